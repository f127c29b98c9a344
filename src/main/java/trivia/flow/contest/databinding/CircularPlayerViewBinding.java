/*
 * Binds a player layout whose root is a FrameLayout, exposing its circular progress indicator, a
 * small card, a counter text and a background view. Only bind is offered, so the caller supplies
 * an already inflated view. bind finds the four children in order, casts the root to FrameLayout,
 * and throws naming the first missing id.
 */
package trivia.flow.contest.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import trivia.flow.contest.R;

/**
 * The type Circular player view binding.
 */
public final class CircularPlayerViewBinding implements ViewBinding {
  /**
   * Typed FrameLayout because bind casts the root to it. A root of another class throws
   * ClassCastException at that cast.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * The Circular progress.
   */
  @NonNull
  public final CircularProgressIndicator circularProgress;

  /**
   * The Layout player small.
   */
  @NonNull
  public final CardView layoutPlayerSmall;

  /**
   * The Text counter small.
   */
  @NonNull
  public final AppCompatTextView textCounterSmall;

  /**
   * The View avatar background.
   */
  @NonNull
  public final View viewAvatarBackground;

  public CircularPlayerViewBinding(@NonNull FrameLayout rootView,
      @NonNull CircularProgressIndicator circularProgress, @NonNull CardView layoutPlayerSmall,
      @NonNull AppCompatTextView textCounterSmall, @NonNull View viewAvatarBackground) {
    this.rootView = rootView;
    this.circularProgress = circularProgress;
    this.layoutPlayerSmall = layoutPlayerSmall;
    this.textCounterSmall = textCounterSmall;
    this.viewAvatarBackground = viewAvatarBackground;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Bind circular player view binding.
   *
   * @param rootView the root view
   *
   * @return the circular player view binding
   */
  @NonNull
  public static CircularPlayerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.circular_progress;
      // CircularProgressIndicator comes from an external library. The view with this id must be
      // that class for the implicit cast to succeed.
      CircularProgressIndicator circularProgress = ViewBindings.findChildViewById(rootView, id);
      if (circularProgress == null) {
        break missingId;
      }

      id = R.id.layout_player_small;
      CardView layoutPlayerSmall = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayerSmall == null) {
        break missingId;
      }

      id = R.id.text_counter_small;
      AppCompatTextView textCounterSmall = ViewBindings.findChildViewById(rootView, id);
      if (textCounterSmall == null) {
        break missingId;
      }

      id = R.id.view_avatar_background;
      // Declared as plain View, so any view class with this id is accepted.
      View viewAvatarBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewAvatarBackground == null) {
        break missingId;
      }

      // The root cast happens only after all four lookups succeed, so a missing child is reported
      // before a wrong root type.
      return new CircularPlayerViewBinding((FrameLayout) rootView, circularProgress,
          layoutPlayerSmall, textCounterSmall, viewAvatarBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
