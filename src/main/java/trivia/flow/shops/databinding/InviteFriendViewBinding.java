/*
 * Gives typed access to the invite-friend row: a divider, a logo image, a right-side image, and
 * title and description labels. inflate does not create a standalone root. It places the layout's
 * contents straight into the caller's parent and binds that parent, so the parent becomes the
 * binding's root. bind then finds each child under that root by ID, in a fixed order, and throws
 * an exception naming the first one that is missing.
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

public final class InviteFriendViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView logoImage;

  @NonNull
  public final AppCompatImageView rightImage;

  @NonNull
  public final AppCompatTextView descriptionLabel;

  @NonNull
  public final AppCompatTextView titleLabel;

  public InviteFriendViewBinding(@NonNull View rootView, @NonNull View divider,
      @NonNull AppCompatImageView logoImage, @NonNull AppCompatImageView rightImage,
      @NonNull AppCompatTextView descriptionLabel, @NonNull AppCompatTextView titleLabel) {
    this.rootView = rootView;
    this.divider = divider;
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
  public static InviteFriendViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is only an annotation and is not enforced at run time, so a null parent is rejected
    // here with a named exception before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null root attaches the contents to parent. Binding parent afterwards
    // makes rootView equal to parent, and the lookups search parent's subtree.
    inflater.inflate(R.layout.invite_friend_view, parent);
    return bind(parent);
  }

  @NonNull
  public static InviteFriendViewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is left on the first null lookup. id then holds that view's ID, and the
    // lines after the block turn it into the exception message.
    missingId: {
      id = R.id.divider_friend;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.image_logo_friend;
      AppCompatImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.image_right_friend;
      AppCompatImageView rightImage = ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      id = R.id.label_description_friend;
      AppCompatTextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.label_title_friend;
      AppCompatTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      return new InviteFriendViewBinding(rootView, divider, logoImage, rightImage, descriptionLabel,
          titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
