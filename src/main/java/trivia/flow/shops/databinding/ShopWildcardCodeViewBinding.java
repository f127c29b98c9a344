/*
 * Binds the wildcard code layout's divider, joker image and joker label to typed fields. inflate
 * attaches the layout's views to the given parent and binds that parent. bind throws an exception
 * naming the first of the three ids it cannot find.
 */
package trivia.flow.shops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.shops.R;

/**
 * @noinspection ALL
 */
public final class ShopWildcardCodeViewBinding implements ViewBinding {
  /**
   * After inflate this is the caller's parent, not a root created from the layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView imageJoker;

  @NonNull
  public final AppCompatTextView labelJoker;

  public ShopWildcardCodeViewBinding(@NonNull View rootView, @NonNull View divider,
      @NonNull AppCompatImageView imageJoker, @NonNull AppCompatTextView labelJoker) {
    this.rootView = rootView;
    this.divider = divider;
    this.imageJoker = imageJoker;
    this.labelJoker = labelJoker;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShopWildcardCodeViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before inflating, since the views are added to it and it is then
    // used as the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflater's result is discarded. Binding runs on parent, which now contains the layout's
    // views.
    inflater.inflate(R.layout.shop_wildcard_code_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ShopWildcardCodeViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go divider, then image_joker, then label_joker. id is updated before each one so the
    // message names the first that is absent.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.image_joker;
      AppCompatImageView imageJoker = ViewBindings.findChildViewById(rootView, id);
      if (imageJoker == null) {
        break missingId;
      }

      id = R.id.label_joker;
      AppCompatTextView labelJoker = ViewBindings.findChildViewById(rootView, id);
      if (labelJoker == null) {
        break missingId;
      }

      return new ShopWildcardCodeViewBinding(rootView, divider, imageJoker, labelJoker);
    }
    // The resource name of the missing id goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
