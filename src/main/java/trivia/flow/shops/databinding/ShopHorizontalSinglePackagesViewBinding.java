/*
 * Binds the page indicator and the discrete scroll view of the
 * shop_horizontal_single_packages_view layout to final fields. inflate attaches the layout into a
 * caller's parent and hands that parent to bind as the root. bind returns the binding only when
 * both views exist, and otherwise throws, naming the first missing id.
 */
package trivia.flow.shops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rd.PageIndicatorView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import trivia.flow.shops.R;

public final class ShopHorizontalSinglePackagesViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final PageIndicatorView pageIndicator;

  /**
   * Despite the name viewPager, the field is typed DiscreteScrollView, so use that class's API on
   * it.
   */
  @NonNull
  public final DiscreteScrollView viewPager;

  public ShopHorizontalSinglePackagesViewBinding(@NonNull View rootView,
      @NonNull PageIndicatorView pageIndicator, @NonNull DiscreteScrollView viewPager) {
    this.rootView = rootView;
    this.pageIndicator = pageIndicator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent becomes the root, and repeated calls on one parent stack duplicate children under
   * it.
   */
  @NonNull
  public static ShopHorizontalSinglePackagesViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.shop_horizontal_single_packages_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ShopHorizontalSinglePackagesViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // page_indicator is checked before view_pager, so when both are missing the message names
    // page_indicator.
    missingId: {
      id = R.id.page_indicator;
      PageIndicatorView pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.view_pager;
      DiscreteScrollView viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ShopHorizontalSinglePackagesViewBinding(rootView, pageIndicator, viewPager);
    }
    // Only reached through a break, with id still holding the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
