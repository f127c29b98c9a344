/*
 * Binds a chat entry layout whose root is a ConstraintLayout holding an avatar image, a name text
 * and a message text. inflate builds a fresh view tree, optionally adds it to the parent, and
 * passes the new root to bind. bind looks up the three children and reuses the root itself as the
 * container.
 */
package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.contest.R;

/**
 * The type Chat item binding.
 */
public final class ChatItemBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root to that class, and getRoot returns it
   * with that type.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The Container layout.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  /**
   * The Image avatar.
   */
  @NonNull
  public final AppCompatImageView imageAvatar;

  /**
   * The Text message.
   */
  @NonNull
  public final AppCompatTextView textMessage;

  /**
   * The Text name.
   */
  @NonNull
  public final AppCompatTextView textName;

  /**
   * The parameter order puts imageAvatar before containerLayout, unlike the field order, so
   * positional callers must follow this signature.
   */
  public ChatItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imageAvatar, @NonNull ConstraintLayout containerLayout,
      @NonNull AppCompatTextView textMessage, @NonNull AppCompatTextView textName) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.imageAvatar = imageAvatar;
    this.textMessage = textMessage;
    this.textName = textName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate chat item binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   * @param attachToParent  the attach to parent
   *
   * @return the chat item binding
   */
  @NonNull
  public static ChatItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout parameters. Attaching
    // is done separately below, which lets bind receive the new root rather than the parent.
    View root = inflater.inflate(R.layout.chat_item, parent, false);
    if (attachToParent) {
      // Reached only when attaching was requested, and parent must be non-null here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind chat item binding.
   *
   * @param rootView the root view
   *
   * @return the chat item binding
   */
  @NonNull
  public static ChatItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_avatar;
      AppCompatImageView imageAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatar == null) {
        break missingId;
      }

      // The container is the root view itself, not a looked-up child, so containerLayout and
      // rootView are the same object. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.text_message;
      AppCompatTextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.text_name;
      AppCompatTextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      return new ChatItemBinding((ConstraintLayout) rootView, imageAvatar, containerLayout,
          textMessage, textName);
    }
    // Names the first id, in lookup order, that had no matching view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
