/*
 * Wraps one inflated coin_profile_item row and exposes its root and five looked-up children as
 * final fields. Callers either call inflate, which always finishes in bind, or call bind directly
 * on a view they already hold. bind resolves the children in a fixed order and throws on the first
 * one absent, so a binding that is returned has every field set to a non-null view.
 */
package trivia.flow.leaderboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mikepenz.iconics.view.IconicsTextView;

import trivia.flow.leaderboard.R;

public final class CoinProfileItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView imageAvatar;

  @NonNull
  public final AppCompatImageView imageCurrency;

  /**
   * This is not a separate child: bind sets it to the same object as root.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final IconicsTextView textAmount;

  @NonNull
  public final AppCompatTextView textName;

  @NonNull
  public final AppCompatTextView textOrder;

  public CoinProfileItemBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatImageView imageAvatar, @NonNull AppCompatImageView imageCurrency,
      @NonNull ConstraintLayout layout, @NonNull IconicsTextView textAmount,
      @NonNull AppCompatTextView textName, @NonNull AppCompatTextView textOrder) {
    this.root = root;
    this.imageAvatar = imageAvatar;
    this.imageCurrency = imageCurrency;
    this.layout = layout;
    this.textAmount = textAmount;
    this.textName = textName;
    this.textOrder = textOrder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * The layout is inflated with attachToParent false, so the inflater only borrows parent's layout
   * params, and the row is added to parent here when asked. parent may be null only when
   * attachToParent is false, because addView is called on it otherwise.
   */
  @NonNull
  public static CoinProfileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.coin_profile_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoinProfileItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.image_avatar;
      AppCompatImageView imageAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatar == null) {
        break missingId;
      }

      id = R.id.image_currency;
      AppCompatImageView imageCurrency = ViewBindings.findChildViewById(rootView, id);
      if (imageCurrency == null) {
        break missingId;
      }

      // The root cast sits between lookups. A root that is not a ConstraintLayout but holds
      // image_avatar and image_currency therefore fails here with ClassCastException, not with the
      // missing-view exception.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.text_amount;
      IconicsTextView textAmount = ViewBindings.findChildViewById(rootView, id);
      if (textAmount == null) {
        break missingId;
      }

      id = R.id.text_name;
      AppCompatTextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_order;
      AppCompatTextView textOrder = ViewBindings.findChildViewById(rootView, id);
      if (textOrder == null) {
        break missingId;
      }

      return new CoinProfileItemBinding((ConstraintLayout) rootView, imageAvatar, imageCurrency,
          layout, textAmount, textName, textOrder);
    }
    // Turns the id of the first missing view into its resource name, in the package:id/entry form,
    // for the exception message. When several views are absent, the lookup order decides which one
    // is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
