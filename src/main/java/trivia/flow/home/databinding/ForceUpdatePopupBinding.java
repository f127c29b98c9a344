/*
 * Gives typed access to the two text views of the force_update_popup layout, a title label and a
 * message label. Callers either inflate the layout, with or without a parent, or bind an existing
 * root; every inflate path ends in bind. bind requires both labels and throws, naming the missing
 * ID, if either is absent.
 */
package trivia.flow.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.home.R;

public final class ForceUpdatePopupBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final AppCompatTextView labelForceUpdate;

  public final AppCompatTextView labelForceUpdateTitle;

  public ForceUpdatePopupBinding(ConstraintLayout rootView,
      AppCompatTextView labelForceUpdate,
      AppCompatTextView labelForceUpdateTitle) {
    this.rootView = rootView;
    this.labelForceUpdate = labelForceUpdate;
    this.labelForceUpdateTitle = labelForceUpdateTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached popup: no parent and no attaching, so the caller adds the root where
   * it is shown.
   */
  public static ForceUpdatePopupBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ForceUpdatePopupBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching, then adds the root itself. A true flag with a null
    // parent throws from addView.
    View root = inflater.inflate(R.layout.force_update_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ForceUpdatePopupBinding bind(View rootView) {
    int id;
    missingId: {
      // The message label is checked before the title, so when both are missing the error names
      // label_force_update.
      id = R.id.label_force_update;
      AppCompatTextView labelForceUpdate = ViewBindings.findChildViewById(rootView, id);
      if (labelForceUpdate == null) {
        break missingId;
      }

      id = R.id.label_force_update_title;
      AppCompatTextView labelForceUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelForceUpdateTitle == null) {
        break missingId;
      }

      // The root view is cast without a check, so a root of any type other than ConstraintLayout
      // throws here.
      return new ForceUpdatePopupBinding((ConstraintLayout) rootView, labelForceUpdate,
          labelForceUpdateTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
