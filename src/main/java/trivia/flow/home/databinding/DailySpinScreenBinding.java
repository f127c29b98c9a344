/*
 * Binds the daily_spin_screen layout. It uses the same close image, coin background, title and
 * claim button IDs as the daily login screen, and adds a spin button and a ComposeView for the
 * spin content. inflate builds the layout detached, attaches it to parent only when asked, and
 * passes the root to bind. bind resolves the six required children in order and either returns a
 * fully populated binding or throws a NullPointerException carrying the resource name of the first
 * missing ID.
 */
package trivia.flow.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import trivia.flow.home.R;

public final class DailySpinScreenBinding implements ViewBinding {
  /**
   * Kept as the layout root and returned by getRoot. It is the view to add to a container when
   * inflate was called without attaching.
   */
  public final ConstraintLayout rootView;

  public final MaterialButton buttonClaim;

  public final MaterialButton buttonSpin;

  public final ComposeView composeDailySpin;

  public final AppCompatImageView imageClose;

  public final AppCompatImageView imageCoinsBg;

  public final AppCompatTextView textTitle;

  public DailySpinScreenBinding(ConstraintLayout rootView,
      MaterialButton buttonClaim, MaterialButton buttonSpin,
      ComposeView composeDailySpin, AppCompatImageView imageClose,
      AppCompatImageView imageCoinsBg, AppCompatTextView textTitle) {
    this.rootView = rootView;
    this.buttonClaim = buttonClaim;
    this.buttonSpin = buttonSpin;
    this.composeDailySpin = composeDailySpin;
    this.imageClose = imageClose;
    this.imageCoinsBg = imageCoinsBg;
    this.textTitle = textTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DailySpinScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent here still lets the inflater build layout params for the root from that
    // parent's type, even though attaching is deferred.
    View root = inflater.inflate(R.layout.daily_spin_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DailySpinScreenBinding bind(View rootView) {
    int id;
    // Labelled block used for early exit: every failed lookup breaks to the error path with id set
    // to the view it was looking for. For example, a missing buttonSpin gives a message with the
    // resource name of R.id.buttonSpin.
    missingId: {
      id = R.id.buttonClaim;
      MaterialButton buttonClaim = ViewBindings.findChildViewById(rootView, id);
      if (buttonClaim == null) {
        break missingId;
      }

      id = R.id.buttonSpin;
      MaterialButton buttonSpin = ViewBindings.findChildViewById(rootView, id);
      if (buttonSpin == null) {
        break missingId;
      }

      id = R.id.composeDailySpin;
      ComposeView composeDailySpin = ViewBindings.findChildViewById(rootView, id);
      if (composeDailySpin == null) {
        break missingId;
      }

      id = R.id.imageClose;
      AppCompatImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.imageCoinsBg;
      AppCompatImageView imageCoinsBg = ViewBindings.findChildViewById(rootView, id);
      if (imageCoinsBg == null) {
        break missingId;
      }

      id = R.id.textTitle;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the unchecked root cast ties this binding to a
      // ConstraintLayout root.
      return new DailySpinScreenBinding((ConstraintLayout) rootView, buttonClaim, buttonSpin,
          composeDailySpin, imageClose, imageCoinsBg, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
