/*
 * Binds the emulator warning popup: a ConstraintLayout root with an OK label and a title label
 * found by ID. Either inflate overload builds the view tree, and then bind collects the children.
 * If one is missing, bind throws a NullPointerException carrying the resource name of the first
 * missing one.
 */
package trivia.flow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.core.R;

public final class EmulatorWarningPopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView labelOk;

  @NonNull
  public final AppCompatTextView labelTitle;

  public EmulatorWarningPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView labelOk, @NonNull AppCompatTextView labelTitle) {
    this.rootView = rootView;
    this.labelOk = labelOk;
    this.labelTitle = labelTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmulatorWarningPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // This convenience overload has no parent, so the root gets no parent layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmulatorWarningPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.emulator_warning_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmulatorWarningPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the ID that failed. For
      // example, a missing label_title leaves id equal to R.id.label_title.
      id = R.id.label_ok;
      AppCompatTextView labelOk = ViewBindings.findChildViewById(rootView, id);
      if (labelOk == null) {
        break missingId;
      }

      id = R.id.label_title;
      AppCompatTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      return new EmulatorWarningPopupBinding((ConstraintLayout) rootView, labelOk, labelTitle);
    }
    // getResourceName turns the integer ID into its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
