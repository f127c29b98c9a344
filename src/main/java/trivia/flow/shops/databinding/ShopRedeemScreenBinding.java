/*
 * Binds the redeem screen layout, whose root must be a ConstraintLayout, to typed fields for the
 * app bar, packages host, progress wheel, scroll view and loading view. inflate creates the layout
 * detached, optionally adds it to the parent, and then binds the layout's own root. bind checks
 * each required child by id and throws an exception naming the first one absent. The root itself
 * serves as both rootView and contentLayout.
 */
package trivia.flow.shops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.core.widget.HomeAppbarView;
import trivia.flow.shops.R;

/**
 * @noinspection ALL
 */
public final class ShopRedeemScreenBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final HomeAppbarView appbarView;

  /**
   * This is the same object as rootView, not a separate child view.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout layoutPackagesHost;

  @NonNull
  public final ProgressWheel progressWheel;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final View viewLoading;

  /**
   * The parameters put layoutPackagesHost before contentLayout, unlike the field order. bind
   * passes its arguments in this parameter order.
   */
  public ShopRedeemScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull HomeAppbarView appbarView, @NonNull LinearLayout layoutPackagesHost,
      @NonNull ConstraintLayout contentLayout, @NonNull ProgressWheel progressWheel,
      @NonNull ScrollView scrollView, @NonNull View viewLoading) {
    this.rootView = rootView;
    this.appbarView = appbarView;
    this.layoutPackagesHost = layoutPackagesHost;
    this.contentLayout = contentLayout;
    this.progressWheel = progressWheel;
    this.scrollView = scrollView;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShopRedeemScreenBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root instead of parent, while
    // parent still supplies layout parameters. The root is added afterwards only when
    // attachToParent is true, so parent must be usable in that case.
    View root = inflater.inflate(R.layout.shop_redeem_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShopRedeemScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves the failing id for the message below.
    // The checks stop at the first missing child.
    missingId: {
      id = R.id.appbar_view;
      HomeAppbarView appbarView = ViewBindings.findChildViewById(rootView, id);
      if (appbarView == null) {
        break missingId;
      }

      id = R.id.layout_packages_host;
      LinearLayout layoutPackagesHost = ViewBindings.findChildViewById(rootView, id);
      if (layoutPackagesHost == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a ConstraintLayout fails
      // here with ClassCastException, not with the missing-view message.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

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

      return new ShopRedeemScreenBinding((ConstraintLayout) rootView, appbarView,
          layoutPackagesHost, contentLayout, progressWheel, scrollView, viewLoading);
    }
    // The resource name of the failing id is put into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
