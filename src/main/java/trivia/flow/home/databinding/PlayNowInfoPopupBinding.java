/*
 * Binds play_now_info_popup, whose root view is a MaterialCardView holding an award image, a close
 * image and a ProgressWheel. The one-argument inflate passes a null parent and no attachment. The
 * three-argument form creates the view detached and adds it to parent only when attachToParent is
 * true. Both end in bind, which returns the binding after all three children are found and
 * otherwise throws on the first missing one.
 */
package trivia.flow.home.databinding;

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

import trivia.flow.home.R;

public final class PlayNowInfoPopupBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView awardImage;

  @NonNull
  public final AppCompatImageView closeImage;

  @NonNull
  public final ProgressWheel progressWheel;

  public PlayNowInfoPopupBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView awardImage, @NonNull AppCompatImageView closeImage,
      @NonNull ProgressWheel progressWheel) {
    this.rootView = rootView;
    this.awardImage = awardImage;
    this.closeImage = closeImage;
    this.progressWheel = progressWheel;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayNowInfoPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Suited to a view that has no parent yet. With a null parent, the inflater has nothing to
    // generate layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayNowInfoPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching is done below only on request, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.play_now_info_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayNowInfoPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_award;
      AppCompatImageView awardImage = ViewBindings.findChildViewById(rootView, id);
      if (awardImage == null) {
        break missingId;
      }

      id = R.id.image_close;
      AppCompatImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      // The cast requires the layout root to be a MaterialCardView, and it runs only after all
      // three children were found.
      return new PlayNowInfoPopupBinding((MaterialCardView) rootView, awardImage, closeImage,
          progressWheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
