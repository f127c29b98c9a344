/*
 * Binds five child views of the avatar background layout into final fields: two ComposeViews, two
 * text views and an image. inflate places the layout content inside the given parent and binds
 * against that parent. bind can also be called on any already built view that contains these ids.
 * Lookups run in a fixed order, and the first missing id is reported by name in a
 * NullPointerException.
 */
package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.contest.R;

/**
 * The type Avatar bg view binding.
 */
public final class AvatarBgViewBinding implements ViewBinding {
  /**
   * Holds the view bind was given. After inflate it is the caller's parent.
   */
  @NonNull
  public final View rootView;

  /**
   * The Compose autopilot text.
   */
  @NonNull
  public final ComposeView composeAutopilotText;

  /**
   * The Compose bg.
   */
  @NonNull
  public final ComposeView composeBg;

  /**
   * The Count down top.
   */
  @NonNull
  public final AppCompatTextView countdownTop;

  /**
   * The Image winner title.
   */
  @NonNull
  public final AppCompatImageView imageWinnerTitle;

  /**
   * The Text winner count.
   */
  @NonNull
  public final AppCompatTextView textWinnerCount;

  public AvatarBgViewBinding(@NonNull View rootView,
      @NonNull ComposeView composeAutopilotText, @NonNull ComposeView composeBg,
      @NonNull AppCompatTextView countdownTop, @NonNull AppCompatImageView imageWinnerTitle,
      @NonNull AppCompatTextView textWinnerCount) {
    this.rootView = rootView;
    this.composeAutopilotText = composeAutopilotText;
    this.composeBg = composeBg;
    this.countdownTop = countdownTop;
    this.imageWinnerTitle = imageWinnerTitle;
    this.textWinnerCount = textWinnerCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflate avatar bg view binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   *
   * @return the avatar bg view binding
   */
  @NonNull
  public static AvatarBgViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent explicitly, since @NonNull is only a compile-time hint and the layout
    // must be attached somewhere.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This attaching form of inflate makes the created views children of parent, and the returned
    // root is not kept.
    inflater.inflate(R.layout.avatar_bg_view, parent);
    return bind(parent);
  }

  /**
   * Bind avatar bg view binding.
   *
   * @param rootView the root view
   *
   * @return the avatar bg view binding
   */
  @NonNull
  public static AvatarBgViewBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block skips the constructor and leaves id set to the lookup that returned
    // null.
    missingId: {
      id = R.id.composeAutopilotText;
      // ComposeView hosts Compose content inside this view hierarchy. The binding only finds it;
      // setting its content is left to the caller.
      ComposeView composeAutopilotText = ViewBindings.findChildViewById(rootView, id);
      if (composeAutopilotText == null) {
        break missingId;
      }

      id = R.id.composeBg;
      ComposeView composeBg = ViewBindings.findChildViewById(rootView, id);
      if (composeBg == null) {
        break missingId;
      }

      id = R.id.countdownTop;
      AppCompatTextView countdownTop = ViewBindings.findChildViewById(rootView, id);
      if (countdownTop == null) {
        break missingId;
      }

      id = R.id.imageWinnerTitle;
      AppCompatImageView imageWinnerTitle = ViewBindings.findChildViewById(rootView, id);
      if (imageWinnerTitle == null) {
        break missingId;
      }

      id = R.id.textWinnerCount;
      AppCompatTextView textWinnerCount = ViewBindings.findChildViewById(rootView, id);
      if (textWinnerCount == null) {
        break missingId;
      }

      // Built only after all five lookups returned views.
      return new AvatarBgViewBinding(rootView, composeAutopilotText, composeBg, countdownTop,
          imageWinnerTitle, textWinnerCount);
    }
    // Converts the failed id to its resource name so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
