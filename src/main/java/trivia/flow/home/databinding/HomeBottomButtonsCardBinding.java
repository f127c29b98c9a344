/*
 * Wraps the home bottom card's three text buttons (feedback, how-to-play and invite) for direct
 * access. inflate turns the card layout into a view tree and passes its root to bind. bind finds
 * each button by id and returns them together with the root in one holder of final fields, or it
 * throws an exception naming the first id it could not find.
 */
package trivia.flow.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import trivia.flow.home.R;

public final class HomeBottomButtonsCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView buttonFeedback;

  @NonNull
  public final MaterialTextView buttonHowToPlay;

  @NonNull
  public final MaterialTextView buttonInvite;

  public HomeBottomButtonsCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView buttonFeedback, @NonNull MaterialTextView buttonHowToPlay,
      @NonNull MaterialTextView buttonInvite) {
    this.rootView = rootView;
    this.buttonFeedback = buttonFeedback;
    this.buttonHowToPlay = buttonHowToPlay;
    this.buttonInvite = buttonInvite;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBottomButtonsCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params that suit
    // parent without adding the view. Any attaching happens explicitly just below, so bind
    // receives the same root object either way.
    View root = inflater.inflate(R.layout.home_bottom_buttons_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBottomButtonsCardBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so after a break the id still names the view that
    // was absent. For example, if button_how_to_play is missing, the message carries that id's
    // resource name and button_invite is never searched.
    missingId: {
      id = R.id.button_feedback;
      MaterialTextView buttonFeedback = ViewBindings.findChildViewById(rootView, id);
      if (buttonFeedback == null) {
        break missingId;
      }

      id = R.id.button_how_to_play;
      MaterialTextView buttonHowToPlay = ViewBindings.findChildViewById(rootView, id);
      if (buttonHowToPlay == null) {
        break missingId;
      }

      id = R.id.button_invite;
      MaterialTextView buttonInvite = ViewBindings.findChildViewById(rootView, id);
      if (buttonInvite == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout. Any other root type fails this cast with a
      // ClassCastException instead of the missing-view exception.
      return new HomeBottomButtonsCardBinding((ConstraintLayout) rootView, buttonFeedback,
          buttonHowToPlay, buttonInvite);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
