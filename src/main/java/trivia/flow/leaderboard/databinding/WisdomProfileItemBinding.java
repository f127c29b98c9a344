/*
 * Binds a wisdom_profile_item row: a ConstraintLayout root with a divider, avatar, league and wp
 * images, and amount, league, name and order texts. It uses several of the same ids as the coin
 * row binding (image_avatar, text_amount, text_name and text_order). Each binding searches only
 * beneath its own root, so the shared ids do not mix rows. inflate and bind follow the same
 * pattern as the other bindings: inflate detached, optionally add to parent, then bind, which
 * fails fast on the first missing child.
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

public final class WisdomProfileItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so any view type with the divider id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView imageAvatar;

  @NonNull
  public final AppCompatImageView imageLeague;

  @NonNull
  public final AppCompatImageView imageWp;

  /**
   * This is not a child: bind sets it to the root itself.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final IconicsTextView textAmount;

  @NonNull
  public final IconicsTextView textLeague;

  @NonNull
  public final AppCompatTextView textName;

  @NonNull
  public final AppCompatTextView textOrder;

  public WisdomProfileItemBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull AppCompatImageView imageAvatar, @NonNull AppCompatImageView imageLeague,
      @NonNull AppCompatImageView imageWp, @NonNull ConstraintLayout layout,
      @NonNull IconicsTextView textAmount, @NonNull IconicsTextView textLeague,
      @NonNull AppCompatTextView textName, @NonNull AppCompatTextView textOrder) {
    this.rootView = rootView;
    this.divider = divider;
    this.imageAvatar = imageAvatar;
    this.imageLeague = imageLeague;
    this.imageWp = imageWp;
    this.layout = layout;
    this.textAmount = textAmount;
    this.textLeague = textLeague;
    this.textName = textName;
    this.textOrder = textOrder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null. The root is added after inflation and
   * before any children are checked.
   */
  @NonNull
  public static WisdomProfileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wisdom_profile_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WisdomProfileItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // Children are checked in declaration order. The first null leaves id at that view's value and
    // jumps past the return.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.image_avatar;
      AppCompatImageView imageAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatar == null) {
        break missingId;
      }

      id = R.id.image_league;
      AppCompatImageView imageLeague = ViewBindings.findChildViewById(rootView, id);
      if (imageLeague == null) {
        break missingId;
      }

      id = R.id.image_wp;
      AppCompatImageView imageWp = ViewBindings.findChildViewById(rootView, id);
      if (imageWp == null) {
        break missingId;
      }

      // The cast sits after the image_wp lookup. A non-ConstraintLayout root that holds the first
      // four children fails here with ClassCastException before text_amount is checked.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.text_amount;
      IconicsTextView textAmount = ViewBindings.findChildViewById(rootView, id);
      if (textAmount == null) {
        break missingId;
      }

      id = R.id.text_league;
      IconicsTextView textLeague = ViewBindings.findChildViewById(rootView, id);
      if (textLeague == null) {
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

      // rootView is cast again here for the root field; it is the same object as layout.
      return new WisdomProfileItemBinding((ConstraintLayout) rootView, divider, imageAvatar,
          imageLeague, imageWp, layout, textAmount, textLeague, textName, textOrder);
    }
    // Builds the exception message from the resource name of the last assigned id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
