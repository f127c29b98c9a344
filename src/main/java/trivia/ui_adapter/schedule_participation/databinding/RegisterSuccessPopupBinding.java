/*
 * Gives typed access to the six required child views of the register_success_popup layout, which
 * is rooted at a ConstraintLayout. Both inflate overloads inflate that layout and hand the root to
 * bind. bind resolves the children in declaration order and builds the binding only when all are
 * present; otherwise it throws an exception naming the first missing ID.
 */
package trivia.ui_adapter.schedule_participation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.ui_adapter.schedule_participation.R;

public final class RegisterSuccessPopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final AppCompatButton buttonAction;

  @NonNull
  public final AppCompatButton buttonClose;

  @NonNull
  public final AppCompatTextView textCalendarDesc;

  @NonNull
  public final AppCompatTextView textContent;

  /**
   * Typed as a plain View, so only the View API is available on it without a cast.
   */
  @NonNull
  public final View viewBackground;

  public RegisterSuccessPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space bottomSpace, @NonNull AppCompatButton buttonAction,
      @NonNull AppCompatButton buttonClose, @NonNull AppCompatTextView textCalendarDesc,
      @NonNull AppCompatTextView textContent, @NonNull View viewBackground) {
    this.rootView = rootView;
    this.bottomSpace = bottomSpace;
    this.buttonAction = buttonAction;
    this.buttonClose = buttonClose;
    this.textCalendarDesc = textCalendarDesc;
    this.textContent = textContent;
    this.viewBackground = viewBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterSuccessPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root is detached and carries no
    // layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterSuccessPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only for layout params. The root is attached separately by
    // addView when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.register_success_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterSuccessPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // IDs follow the layout's names while fields follow camel case, so bottom_space fills
      // bottomSpace, and text_content fills textContent.
      id = R.id.bottom_space;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.buttonAction;
      AppCompatButton buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      AppCompatButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.textCalendarDesc;
      AppCompatTextView textCalendarDesc = ViewBindings.findChildViewById(rootView, id);
      if (textCalendarDesc == null) {
        break missingId;
      }

      id = R.id.text_content;
      AppCompatTextView textContent = ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.view_background;
      View viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      return new RegisterSuccessPopupBinding((ConstraintLayout) rootView, bottomSpace, buttonAction,
          buttonClose, textCalendarDesc, textContent, viewBackground);
    }
    // Reached only through a break, with id holding the ID that failed; for example, a missing
    // viewBackground gives a message ending with the resource name of R.id.view_background.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
