/*
 * Inflates or wraps the mute-player popup layout and exposes its three text labels as typed
 * fields. Both inflate overloads end in bind, which looks up each label by id and fails when the
 * layout lacks one.
 */
package trivia.ui_adapter.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.ui_adapter.contest.R;

/**
 * Binds the mute-player popup, which has a description and yes and no labels under a
 * ConstraintLayout root.
 */
public final class MutePlayerPopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView labelDesc;

  @NonNull
  public final AppCompatTextView labelNo;

  @NonNull
  public final AppCompatTextView labelYes;

  public MutePlayerPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView labelDesc, @NonNull AppCompatTextView labelNo,
      @NonNull AppCompatTextView labelYes) {
    this.rootView = rootView;
    this.labelDesc = labelDesc;
    this.labelNo = labelNo;
    this.labelYes = labelYes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MutePlayerPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MutePlayerPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater itself. It is added by hand below, so
    // attachToParent being true needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.mute_player_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MutePlayerPopupBinding bind(@NonNull View rootView) {
    // id keeps the id being looked up when a lookup breaks out. The lookups run in the order
    // description, no, yes, so the error names only the first label that is missing.
    int id;
    missingId: {
      id = R.id.label_desc;
      AppCompatTextView labelDesc = ViewBindings.findChildViewById(rootView, id);
      if (labelDesc == null) {
        break missingId;
      }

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

      // The cast expects the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new MutePlayerPopupBinding((ConstraintLayout) rootView, labelDesc, labelNo,
          labelYes);
    }
    // Turns the numeric id into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
