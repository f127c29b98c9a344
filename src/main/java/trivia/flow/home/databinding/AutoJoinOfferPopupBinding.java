/*
 * Holds typed references to the views of the auto_join_offer_popup layout so callers reach them
 * without their own lookups. Both inflate overloads end in bind, and callers can also pass an
 * existing view straight to bind. bind looks up the three required text views by ID and throws if
 * any is absent, so a returned binding has every text view field set.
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

public final class AutoJoinOfferPopupBinding implements ViewBinding {
  public final ConstraintLayout root;

  public final AppCompatTextView labelCancel;

  public final AppCompatTextView labelYes;

  public final AppCompatTextView textDescription;

  public AutoJoinOfferPopupBinding(ConstraintLayout root,
      AppCompatTextView labelCancel, AppCompatTextView labelYes,
      AppCompatTextView textDescription) {
    this.root = root;
    this.labelCancel = labelCancel;
    this.labelYes = labelYes;
    this.textDescription = textDescription;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Builds the popup with no parent, so the caller must add getRoot() to a container itself.
   */
  public static AutoJoinOfferPopupBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AutoJoinOfferPopupBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, so the layout root is returned
    // rather than parent. A non-null parent still lets the inflater build layout params for the
    // root. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.auto_join_offer_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AutoJoinOfferPopupBinding bind(View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. A break out of this block therefore leaves
    // id naming the first missing view for the error message.
    missingId: {
      id = R.id.label_cancel;
      AppCompatTextView labelCancel = ViewBindings.findChildViewById(rootView, id);
      if (labelCancel == null) {
        break missingId;
      }

      id = R.id.label_yes;
      AppCompatTextView labelYes = ViewBindings.findChildViewById(rootView, id);
      if (labelYes == null) {
        break missingId;
      }

      id = R.id.text_description;
      AppCompatTextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type gives a
      // ClassCastException.
      return new AutoJoinOfferPopupBinding((ConstraintLayout) rootView, labelCancel, labelYes,
          textDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
