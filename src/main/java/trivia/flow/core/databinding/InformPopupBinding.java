/*
 * Binds the inform_popup layout, rooted at a ConstraintLayout, to typed fields for its content
 * label and its OK label. inflate creates a detached root, optionally adds it to a parent, and
 * passes it to bind. bind finds both children by ID and fails with a NullPointerException naming
 * the first one absent.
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

import com.mikepenz.iconics.view.IconicsTextView;

import trivia.flow.core.R;

public final class InformPopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final IconicsTextView labelContent;

  @NonNull
  public final AppCompatTextView labelOk;

  public InformPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull IconicsTextView labelContent, @NonNull AppCompatTextView labelOk) {
    this.rootView = rootView;
    this.labelContent = labelContent;
    this.labelOk = labelOk;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InformPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so no parent exists to turn the root's layout attributes
    // into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InformPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached; parent, when given, only supplies layout params.
    // Attaching happens separately below, and attachToParent true with a null parent fails at
    // addView with a NullPointerException.
    View root = inflater.inflate(R.layout.inform_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InformPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.labelContent;
      IconicsTextView labelContent = ViewBindings.findChildViewById(rootView, id);
      if (labelContent == null) {
        break missingId;
      }

      id = R.id.labelOk;
      AppCompatTextView labelOk = ViewBindings.findChildViewById(rootView, id);
      if (labelOk == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a ConstraintLayout. Any other root type
      // throws ClassCastException here, after both lookups have already succeeded.
      return new InformPopupBinding((ConstraintLayout) rootView, labelContent, labelOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
