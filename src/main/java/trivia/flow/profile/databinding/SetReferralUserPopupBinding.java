/*
 * Links the set_referral_user_popup layout: a ConstraintLayout root holding a ButtonStateful, a
 * close image, a text input and a top image. inflate builds the layout and passes its root to
 * bind. bind finds the four children by ID in order and throws a NullPointerException naming the
 * first absent ID.
 */
package trivia.flow.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import trivia.flow.profile.R;
import trivia.ui_adapter.core.widget.ButtonStateful;

public final class SetReferralUserPopupBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ButtonStateful buttonSet;

  public final AppCompatImageView imageClose;

  public final TextInputEditText inputUsername;

  public final AppCompatImageView viewTopBg;

  public SetReferralUserPopupBinding(ConstraintLayout rootView,
      ButtonStateful buttonSet, AppCompatImageView imageClose,
      TextInputEditText inputUsername, AppCompatImageView viewTopBg) {
    this.rootView = rootView;
    this.buttonSet = buttonSet;
    this.imageClose = imageClose;
    this.inputUsername = inputUsername;
    this.viewTopBg = viewTopBg;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's own layout_width and layout_height
   * are not turned into LayoutParams until a container assigns them.
   */
  public static SetReferralUserPopupBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SetReferralUserPopupBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.set_referral_user_popup, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SetReferralUserPopupBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.buttonSet;
      ButtonStateful buttonSet = ViewBindings.findChildViewById(rootView, id);
      if (buttonSet == null) {
        break missingId;
      }

      id = R.id.imageClose;
      AppCompatImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.inputUsername;
      TextInputEditText inputUsername = ViewBindings.findChildViewById(rootView, id);
      if (inputUsername == null) {
        break missingId;
      }

      id = R.id.viewTopBg;
      AppCompatImageView viewTopBg = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBg == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be the layout's ConstraintLayout root, or it
      // throws ClassCastException.
      return new SetReferralUserPopupBinding((ConstraintLayout) rootView, buttonSet, imageClose,
          inputUsername, viewTopBg);
    }
    // For example, if inputUsername is missing, the first two lookups pass and id still holds
    // R.id.inputUsername at the break, so that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
