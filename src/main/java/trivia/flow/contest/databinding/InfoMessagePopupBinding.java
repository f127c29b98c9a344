/*
 * Binds the small info message popup: a ConstraintLayout root with a title label and a close
 * label. The inflate overloads create the layout and optionally attach it to a parent, then call
 * bind, which finds both labels, casts the root and throws with the id name if either label is
 * missing.
 */
package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.contest.R;

public final class InfoMessagePopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView closeLabel;

  @NonNull
  public final AppCompatTextView titleLabel;

  public InfoMessagePopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView closeLabel, @NonNull AppCompatTextView titleLabel) {
    this.rootView = rootView;
    this.closeLabel = closeLabel;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoMessagePopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent. The caller must add the returned root somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoMessagePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, because addView below does that only when asked. A true flag
    // with a null parent fails there.
    View root = inflater.inflate(R.layout.info_message_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoMessagePopupBinding bind(@NonNull View rootView) {
    // Set before each lookup so the error names the label that was absent. label_kapat is checked
    // first.
    int id;
    missingId: {
      id = R.id.label_kapat;
      AppCompatTextView closeLabel = ViewBindings.findChildViewById(rootView, id);
      if (closeLabel == null) {
        break missingId;
      }

      id = R.id.label_title;
      AppCompatTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // Both labels found. The root must be a ConstraintLayout, or the cast throws.
      return new InfoMessagePopupBinding((ConstraintLayout) rootView, closeLabel, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
