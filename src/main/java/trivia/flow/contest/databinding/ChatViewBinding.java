/*
 * Binds the chat panel's six children into final fields: a ViewPagerNoSwipe pager, three images, a
 * message EditText and a MaterialCardView around the input. inflate adds the chat layout's content
 * under the given parent and binds against that parent, so the binding's root is the caller's view
 * rather than a newly created one. bind fetches each child by id in a fixed order. It either
 * returns a complete binding or throws a NullPointerException naming the first missing id.
 */
package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import trivia.flow.contest.R;
import trivia.flow.contest.ViewPagerNoSwipe;

/**
 * The type Chat view binding.
 */
public final class ChatViewBinding implements ViewBinding {
  /**
   * After inflate this is the caller's parent. Otherwise it is whatever view bind was handed.
   */
  @NonNull
  public final View rootView;

  /**
   * The Chat pager.
   */
  @NonNull
  public final ViewPagerNoSwipe chatPager;

  /**
   * The Image message.
   */
  @NonNull
  public final AppCompatImageView imageMessage;

  /**
   * The Image scroll down.
   */
  @NonNull
  public final AppCompatImageView imageScrollDown;

  /**
   * The Image send.
   */
  @NonNull
  public final AppCompatImageView imageSend;

  /**
   * The Input message.
   */
  @NonNull
  public final AppCompatEditText inputMessage;

  /**
   * The Layout message input.
   */
  @NonNull
  public final MaterialCardView layoutMessageInput;

  /**
   * Takes views already located by bind and performs no checks of its own.
   */
  public ChatViewBinding(@NonNull View rootView, @NonNull ViewPagerNoSwipe chatPager,
      @NonNull AppCompatImageView imageMessage, @NonNull AppCompatImageView imageScrollDown,
      @NonNull AppCompatImageView imageSend, @NonNull AppCompatEditText inputMessage,
      @NonNull MaterialCardView layoutMessageInput) {
    this.rootView = rootView;
    this.chatPager = chatPager;
    this.imageMessage = imageMessage;
    this.imageScrollDown = imageScrollDown;
    this.imageSend = imageSend;
    this.inputMessage = inputMessage;
    this.layoutMessageInput = layoutMessageInput;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflate chat view binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   *
   * @return the chat view binding
   */
  @NonNull
  public static ChatViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit null check, because @NonNull is not enforced at runtime and the two-argument
    // inflate below needs a parent to attach to.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The content becomes children of parent. The inflate result is discarded because bind
    // searches parent directly.
    inflater.inflate(R.layout.chat_view, parent);
    return bind(parent);
  }

  /**
   * Bind chat view binding.
   *
   * @param rootView the root view
   *
   * @return the chat view binding
   */
  @NonNull
  public static ChatViewBinding bind(@NonNull View rootView) {
    int id;
    // Any break leaves id holding the lookup that failed, which the code after the block turns
    // into the error.
    missingId: {
      id = R.id.chatPager;
      // The implicit cast at assignment fails with ClassCastException if the view with this id is
      // not a ViewPagerNoSwipe.
      ViewPagerNoSwipe chatPager = ViewBindings.findChildViewById(rootView, id);
      if (chatPager == null) {
        break missingId;
      }

      id = R.id.imageMessage;
      AppCompatImageView imageMessage = ViewBindings.findChildViewById(rootView, id);
      if (imageMessage == null) {
        break missingId;
      }

      id = R.id.imageScrollDown;
      AppCompatImageView imageScrollDown = ViewBindings.findChildViewById(rootView, id);
      if (imageScrollDown == null) {
        break missingId;
      }

      id = R.id.imageSend;
      AppCompatImageView imageSend = ViewBindings.findChildViewById(rootView, id);
      if (imageSend == null) {
        break missingId;
      }

      id = R.id.inputMessage;
      AppCompatEditText inputMessage = ViewBindings.findChildViewById(rootView, id);
      if (inputMessage == null) {
        break missingId;
      }

      id = R.id.layoutMessageInput;
      // This lookup runs last, so it is reported missing only when every earlier view was found.
      MaterialCardView layoutMessageInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessageInput == null) {
        break missingId;
      }

      return new ChatViewBinding(rootView, chatPager, imageMessage, imageScrollDown, imageSend,
          inputMessage, layoutMessageInput);
    }
    // getResourceName yields the id's full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
