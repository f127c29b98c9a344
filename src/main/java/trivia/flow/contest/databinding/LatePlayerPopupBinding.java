/*
 * Binds the late-player popup, a ConstraintLayout root holding an image and three texts: a title,
 * a content text and a continue-watching label. Callers reach bind either directly or through
 * inflate, which can also add the new root to a parent. bind looks the four children up in a fixed
 * order, throws naming the first missing id, and otherwise casts the root and returns a binding
 * over it.
 */
package trivia.flow.contest.databinding;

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

import trivia.flow.contest.R;

public final class LatePlayerPopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Looked up by R.id.image_late. Field names here do not match the ids, so the id mapping is only
   * visible in bind.
   */
  @NonNull
  public final AppCompatImageView lateImage;

  @NonNull
  public final AppCompatTextView continueWatchingLabel;

  @NonNull
  public final AppCompatTextView contentText;

  @NonNull
  public final AppCompatTextView titleText;

  public LatePlayerPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView lateImage, @NonNull AppCompatTextView continueWatchingLabel,
      @NonNull AppCompatTextView contentText, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.lateImage = lateImage;
    this.continueWatchingLabel = continueWatchingLabel;
    this.contentText = contentText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LatePlayerPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LatePlayerPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the popup's own top view. Adding it to parent is left to
    // the flag check below.
    View root = inflater.inflate(R.layout.late_player_popup, parent, false);
    // attachToParent true requires a non-null parent, otherwise addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LatePlayerPopupBinding bind(@NonNull View rootView) {
    // Keeps the id being searched when control leaves the block. If image_late is present but
    // label_izlemeye_devam_et is not, the message names label_izlemeye_devam_et.
    int id;
    missingId: {
      id = R.id.image_late;
      AppCompatImageView lateImage = ViewBindings.findChildViewById(rootView, id);
      if (lateImage == null) {
        break missingId;
      }

      id = R.id.label_izlemeye_devam_et;
      AppCompatTextView continueWatchingLabel = ViewBindings.findChildViewById(rootView, id);
      if (continueWatchingLabel == null) {
        break missingId;
      }

      id = R.id.text_content;
      AppCompatTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.text_title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast, not looked up. A root that is not a ConstraintLayout throws
      // ClassCastException here after all four lookups succeed.
      return new LatePlayerPopupBinding((ConstraintLayout) rootView, lateImage,
          continueWatchingLabel, contentText, titleText);
    }
    // Only reached through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
