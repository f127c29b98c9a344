/*
 * Holds typed references to the packages layout's host LinearLayout, progress wheel, scroll view
 * and loading view. inflate places the layout's views directly into the supplied parent and binds
 * that parent, so callers reach the new views through this holder rather than through a returned
 * root. bind requires all four children and throws with the name of the first one it cannot find.
 */
package trivia.flow.shops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.shops.R;

/**
 * @noinspection ALL
 */
public final class ShopPackagesViewBinding implements ViewBinding {
  /**
   * This is the same object that was handed to bind. With inflate it is the caller's parent
   * container.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final LinearLayout layoutPackagesHost;

  @NonNull
  public final ProgressWheel progressWheel;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final View viewLoading;

  public ShopPackagesViewBinding(@NonNull View rootView,
      @NonNull LinearLayout layoutPackagesHost, @NonNull ProgressWheel progressWheel,
      @NonNull ScrollView scrollView, @NonNull View viewLoading) {
    this.rootView = rootView;
    this.layoutPackagesHost = layoutPackagesHost;
    this.progressWheel = progressWheel;
    this.scrollView = scrollView;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShopPackagesViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front because the views are attached to it rather than returned
    // on their own.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflater's return value is not used. The lookups that follow search parent for the
    // children just added.
    inflater.inflate(R.layout.shop_packages_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ShopPackagesViewBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so the exception below names the exact missing child.
    // Lookups run in declaration order and stop at the first failure.
    missingId: {
      id = R.id.layout_packages_host;
      LinearLayout layoutPackagesHost = ViewBindings.findChildViewById(rootView, id);
      if (layoutPackagesHost == null) {
        break missingId;
      }

      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.view_loading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      return new ShopPackagesViewBinding(rootView, layoutPackagesHost, progressWheel, scrollView,
          viewLoading);
    }
    // The numeric id is converted to its resource name so the message identifies which layout view
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
