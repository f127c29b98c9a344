/*
 * Binds the eliminated popup layout, a ConstraintLayout root with ten required children: title and
 * subtitle, an emoji image, a correct-answer count text, play-again and get-powerups buttons, a
 * continue-to-watch text and a play-again requirement image, text and background view. A caller
 * inflates it, either detached or added to a parent, or binds an existing root. Both routes go
 * through bind, which finds each child in a fixed order, casts the root to ConstraintLayout and
 * builds the binding. The first id that cannot be found stops the process with a
 * NullPointerException naming that id.
 */
package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.contest.R;

public final class EliminatedPopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView continueToWatch;

  @NonNull
  public final AppCompatButton getPowerups;

  @NonNull
  public final AppCompatImageView imageEmoji;

  @NonNull
  public final AppCompatImageView imagePlayAgainRequirement;

  @NonNull
  public final AppCompatButton playAgain;

  @NonNull
  public final AppCompatTextView playAgainRequirement;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView textCorrectAnsweredQCount;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Plain View, so the lookup returns it without any narrower type.
   */
  @NonNull
  public final View viewPlayAgainReqBg;

  public EliminatedPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView continueToWatch, @NonNull AppCompatButton getPowerups,
      @NonNull AppCompatImageView imageEmoji, @NonNull AppCompatImageView imagePlayAgainRequirement,
      @NonNull AppCompatButton playAgain, @NonNull AppCompatTextView playAgainRequirement,
      @NonNull AppCompatTextView subtitle, @NonNull AppCompatTextView textCorrectAnsweredQCount,
      @NonNull AppCompatTextView title, @NonNull View viewPlayAgainReqBg) {
    this.rootView = rootView;
    this.continueToWatch = continueToWatch;
    this.getPowerups = getPowerups;
    this.imageEmoji = imageEmoji;
    this.imagePlayAgainRequirement = imagePlayAgainRequirement;
    this.playAgain = playAgain;
    this.playAgainRequirement = playAgainRequirement;
    this.subtitle = subtitle;
    this.textCorrectAnsweredQCount = textCorrectAnsweredQCount;
    this.title = title;
    this.viewPlayAgainReqBg = viewPlayAgainReqBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EliminatedPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: inflates with no parent and leaves the result unattached, so the
    // caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EliminatedPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent. The parent, if given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.eliminated_popup, parent, false);
    // Attaching is done here by hand. Passing true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding the new root, not the parent, makes getRoot return the popup's own ConstraintLayout.
    return bind(root);
  }

  @NonNull
  public static EliminatedPopupBinding bind(@NonNull View rootView) {
    // Remembers which id was being searched when the labelled block is left. Given that order, a
    // layout missing both playAgain and title reports playAgain, because it is checked first.
    int id;
    missingId: {
      id = R.id.continueToWatch;
      AppCompatTextView continueToWatch = ViewBindings.findChildViewById(rootView, id);
      if (continueToWatch == null) {
        break missingId;
      }

      id = R.id.getPowerups;
      AppCompatButton getPowerups = ViewBindings.findChildViewById(rootView, id);
      if (getPowerups == null) {
        break missingId;
      }

      id = R.id.imageEmoji;
      AppCompatImageView imageEmoji = ViewBindings.findChildViewById(rootView, id);
      if (imageEmoji == null) {
        break missingId;
      }

      id = R.id.imagePlayAgainRequirement;
      AppCompatImageView imagePlayAgainRequirement = ViewBindings.findChildViewById(rootView, id);
      if (imagePlayAgainRequirement == null) {
        break missingId;
      }

      id = R.id.playAgain;
      AppCompatButton playAgain = ViewBindings.findChildViewById(rootView, id);
      if (playAgain == null) {
        break missingId;
      }

      id = R.id.playAgainRequirement;
      AppCompatTextView playAgainRequirement = ViewBindings.findChildViewById(rootView, id);
      if (playAgainRequirement == null) {
        break missingId;
      }

      id = R.id.subtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.textCorrectAnsweredQCount;
      AppCompatTextView textCorrectAnsweredQCount = ViewBindings.findChildViewById(rootView, id);
      if (textCorrectAnsweredQCount == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The last lookup. Once it succeeds, no break can happen, and the root cast below is the
      // only remaining step that can fail.
      id = R.id.viewPlayAgainReqBg;
      View viewPlayAgainReqBg = ViewBindings.findChildViewById(rootView, id);
      if (viewPlayAgainReqBg == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a ConstraintLayout, even when
      // every child was found.
      return new EliminatedPopupBinding((ConstraintLayout) rootView, continueToWatch, getPowerups,
          imageEmoji, imagePlayAgainRequirement, playAgain, playAgainRequirement, subtitle,
          textCorrectAnsweredQCount, title, viewPlayAgainReqBg);
    }
    // Reached only via break. The resource name of the id that failed goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
