/*
 * Wraps an inflated present_users_item layout in typed references to its avatar image and name
 * text. inflate builds the tree detached, adds it to the parent only on request, and passes the
 * tree's root to bind. bind checks each required child by id and throws, naming the absent id,
 * before any binding is built.
 */
package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.contest.R;

public final class PresentUsersItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final AppCompatImageView imageAvatar;

  public final ConstraintLayout layout;

  public final AppCompatTextView textName;

  public PresentUsersItemBinding(ConstraintLayout rootView, AppCompatImageView imageAvatar,
      ConstraintLayout layout, AppCompatTextView textName) {
    this.rootView = rootView;
    this.imageAvatar = imageAvatar;
    this.layout = layout;
    this.textName = textName;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PresentUsersItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent, and
    // that root is the view bind expects.
    View root = inflater.inflate(R.layout.present_users_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PresentUsersItemBinding bind(View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.image_avatar;
      AppCompatImageView imageAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatar == null) {
        break missingId;
      }

      // No lookup is done for layout: the root itself fills it, so layout and rootView are the
      // same object. A root that is not a ConstraintLayout throws ClassCastException here instead
      // of the missing-view error.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.text_name;
      AppCompatTextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      return new PresentUsersItemBinding((ConstraintLayout) rootView, imageAvatar, layout, textName
          );
    }
    // Reached only through a break, so id still holds the failing lookup's id; an absent
    // text_name, for example, puts that resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
