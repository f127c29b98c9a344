/*
 * Wraps the yes_no_popup layout so callers get its root ConstraintLayout, its two answer labels
 * and its description text as typed fields instead of repeated view lookups. Both inflate
 * overloads build the view tree and pass it to bind, which resolves each child once and then
 * either returns a complete binding or throws.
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

public final class YesNoPopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView labelNo;

  @NonNull
  public final AppCompatTextView labelYes;

  @NonNull
  public final AppCompatTextView textDesc;

  public YesNoPopupBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView labelNo,
      @NonNull AppCompatTextView labelYes, @NonNull AppCompatTextView textDesc) {
    this.rootView = rootView;
    this.labelNo = labelNo;
    this.labelYes = labelYes;
    this.textDesc = textDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YesNoPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YesNoPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so layout params still come from parent when one is given,
    // and the view is added with addView only when attachToParent is true.
    View root = inflater.inflate(R.layout.yes_no_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YesNoPopupBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of the labeled block leaves id
    // naming the first child that was not found, and the error reports that resource name.
    missingId: {
      id = R.id.label_no;
      AppCompatTextView labelNo = ViewBindings.findChildViewById(rootView, id);
      if (labelNo == null) {
        break missingId;
      }

      id = R.id.label_yes;
      AppCompatTextView labelYes = ViewBindings.findChildViewById(rootView, id);
      if (labelYes == null) {
        break missingId;
      }

      id = R.id.text_desc;
      AppCompatTextView textDesc = ViewBindings.findChildViewById(rootView, id);
      if (textDesc == null) {
        break missingId;
      }

      // The root passed in must itself be a ConstraintLayout; any other view type fails this cast.
      return new YesNoPopupBinding((ConstraintLayout) rootView, labelNo, labelYes, textDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
