/*
 * Binds the shedule_info_popup layout, whose root is a MaterialCardView, and exposes an award
 * image, a close image and a ProgressWheel. inflate builds the view tree and passes its root to
 * bind, which requires all three children and throws otherwise.
 */
package trivia.ui_adapter.schedule_participation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.ui_adapter.schedule_participation.R;

public final class SheduleInfoPopupBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView imageAward;

  @NonNull
  public final AppCompatImageView imageClose;

  @NonNull
  public final ProgressWheel progressWheel;

  public SheduleInfoPopupBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView imageAward, @NonNull AppCompatImageView imageClose,
      @NonNull ProgressWheel progressWheel) {
    this.rootView = rootView;
    this.imageAward = imageAward;
    this.imageClose = imageClose;
    this.progressWheel = progressWheel;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SheduleInfoPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheduleInfoPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Follows the same inflate contract as the other popup bindings: parent supplies layout params
    // only, and attaching happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.shedule_info_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheduleInfoPopupBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives one shared failure path. Any null lookup breaks out with id set to
    // that lookup's ID, so image_close is reported only when image_award was found.
    missingId: {
      id = R.id.image_award;
      AppCompatImageView imageAward = ViewBindings.findChildViewById(rootView, id);
      if (imageAward == null) {
        break missingId;
      }

      id = R.id.image_close;
      AppCompatImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      // Casting to MaterialCardView means bind accepts only roots of that type; getRoot then
      // returns that type with no further casts.
      return new SheduleInfoPopupBinding((MaterialCardView) rootView, imageAward, imageClose,
          progressWheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
