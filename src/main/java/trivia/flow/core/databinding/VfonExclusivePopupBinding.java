/*
 * Binds the vfon_exclusive_popup layout, rooted at a ConstraintLayout, to fields for a logo image,
 * a content text and two action labels. inflate creates the root detached, optionally adds it to a
 * parent, then passes it to bind. bind finds each child by ID in a fixed order and casts the root
 * to ConstraintLayout.
 */
package trivia.flow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.core.R;

public final class VfonExclusivePopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imageLogo;

  /**
   * The layout IDs behind cancelLabel and subscribeLabel differ from these field names. Match
   * fields to the layout by the IDs used in bind.
   */
  @NonNull
  public final AppCompatTextView cancelLabel;

  @NonNull
  public final AppCompatTextView subscribeLabel;

  @NonNull
  public final AppCompatTextView contentText;

  public VfonExclusivePopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imageLogo, @NonNull AppCompatTextView cancelLabel,
      @NonNull AppCompatTextView subscribeLabel, @NonNull AppCompatTextView contentText) {
    this.rootView = rootView;
    this.imageLogo = imageLogo;
    this.cancelLabel = cancelLabel;
    this.subscribeLabel = subscribeLabel;
    this.contentText = contentText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VfonExclusivePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VfonExclusivePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the caller's attachToParent alone decides attachment,
    // through addView below. A non-null parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.vfon_exclusive_popup, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VfonExclusivePopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_logo;
      AppCompatImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.label_vazgec;
      AppCompatTextView cancelLabel = ViewBindings.findChildViewById(rootView, id);
      if (cancelLabel == null) {
        break missingId;
      }

      id = R.id.label_vodafonlu_ol;
      AppCompatTextView subscribeLabel = ViewBindings.findChildViewById(rootView, id);
      if (subscribeLabel == null) {
        break missingId;
      }

      id = R.id.text_content;
      AppCompatTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed, so a root that is not a ConstraintLayout
      // fails with ClassCastException rather than the missing-ID error.
      return new VfonExclusivePopupBinding((ConstraintLayout) rootView, imageLogo, cancelLabel,
          subscribeLabel, contentText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
