/*
 * Binds the registration popup's layout to typed fields: a ConstraintLayout root, a stateful
 * create button, a username input and a background view. Either inflate overload builds the view
 * tree and hands its root to bind, which looks each child up by id in declared order and throws a
 * NullPointerException naming the first one absent.
 */
package trivia.ui_adapter.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import trivia.ui_adapter.core.widget.ButtonStateful;
import trivia.ui_adapter.profile.R;

public final class CompleteRegistrationPopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ButtonStateful buttonCreate;

  @NonNull
  public final TextInputEditText inputUsername;

  @NonNull
  public final View viewBackground;

  public CompleteRegistrationPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonStateful buttonCreate, @NonNull TextInputEditText inputUsername,
      @NonNull View viewBackground) {
    this.rootView = rootView;
    this.buttonCreate = buttonCreate;
    this.inputUsername = inputUsername;
    this.viewBackground = viewBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompleteRegistrationPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must place getRoot() somewhere
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompleteRegistrationPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; addView below does that instead, and needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.complete_registration_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompleteRegistrationPopupBinding bind(@NonNull View rootView) {
    // After a break this holds the id of the missing view, e.g. input_username when the button is
    // found but the input is not.
    int id;
    missingId: {
      id = R.id.button_create;
      ButtonStateful buttonCreate = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreate == null) {
        break missingId;
      }

      id = R.id.input_username;
      TextInputEditText inputUsername = ViewBindings.findChildViewById(rootView, id);
      if (inputUsername == null) {
        break missingId;
      }

      id = R.id.view_background;
      View viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      // The root is cast only after all three children are found; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new CompleteRegistrationPopupBinding((ConstraintLayout) rootView, buttonCreate,
          inputUsername, viewBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
