/*
 * Binds the shop_redeem_button layout's divider, two images, title label and description label to
 * final fields. inflate puts the layout's views into a required parent and binds against it, so
 * getRoot returns that parent. bind works on any view containing the children and aborts with a
 * NullPointerException naming the first missing ID.
 */
package trivia.flow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.core.R;

public final class ShopRedeemButtonBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final AppCompatImageView logoImage;

  @NonNull
  public final AppCompatImageView rightImage;

  @NonNull
  public final AppCompatTextView descriptionLabel;

  @NonNull
  public final AppCompatTextView titleLabel;

  /**
   * Plain assignment with no checks. When called from bind, every argument has already been found
   * non-null.
   */
  public ShopRedeemButtonBinding(@NonNull View rootView, @NonNull View dividerView,
      @NonNull AppCompatImageView logoImage, @NonNull AppCompatImageView rightImage,
      @NonNull AppCompatTextView descriptionLabel, @NonNull AppCompatTextView titleLabel) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.logoImage = logoImage;
    this.rightImage = rightImage;
    this.descriptionLabel = descriptionLabel;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShopRedeemButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is refused at once, since parent is both the inflation target and the root
    // that bind searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.shop_redeem_button, parent);
    // bind scans every child of parent, not only the views just inflated. The IDs must be unique
    // within parent for the fields to refer to this layout's views.
    return bind(parent);
  }

  @NonNull
  public static ShopRedeemButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.divider_shop;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.image_logo_shop;
      AppCompatImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.image_right_shop;
      AppCompatImageView rightImage = ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      id = R.id.label_description_shop;
      AppCompatTextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.label_title_shop;
      AppCompatTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      return new ShopRedeemButtonBinding(rootView, dividerView, logoImage, rightImage,
          descriptionLabel, titleLabel);
    }
    // getResourceName gives the full resource name; for example, a missing title label yields a
    // name ending in id/label_title_shop.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
