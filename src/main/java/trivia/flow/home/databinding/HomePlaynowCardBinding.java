/*
 * Wraps the play-now card: a background image, an info image, a watch-ad image and a progress
 * wheel, all under a ConstraintLayout root. inflate builds the card detached and hands its root to
 * bind. bind looks up the four child views by id in a fixed order and stops at the first one
 * absent, throwing with that view's resource name. contentLayout is not a separate view; it is the
 * root itself under a second name.
 */
package trivia.flow.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.home.R;

public final class HomePlaynowCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imageCardBg;

  @NonNull
  public final AppCompatImageView imageInfo;

  @NonNull
  public final AppCompatImageView imageWatchAd;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ProgressWheel progressWheel;

  public HomePlaynowCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imageCardBg, @NonNull AppCompatImageView imageInfo,
      @NonNull AppCompatImageView imageWatchAd, @NonNull ConstraintLayout contentLayout,
      @NonNull ProgressWheel progressWheel) {
    this.rootView = rootView;
    this.imageCardBg = imageCardBg;
    this.imageInfo = imageInfo;
    this.imageWatchAd = imageWatchAd;
    this.contentLayout = contentLayout;
    this.progressWheel = progressWheel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomePlaynowCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. When attachToParent is true the root is added
    // afterwards, so bind sees the same object either way.
    View root = inflater.inflate(R.layout.home_playnow_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomePlaynowCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Every lookup writes its id before searching, so a break leaves id naming the failed view
      // for the message below.
      id = R.id.imageCardBg;
      AppCompatImageView imageCardBg = ViewBindings.findChildViewById(rootView, id);
      if (imageCardBg == null) {
        break missingId;
      }

      id = R.id.imageInfo;
      AppCompatImageView imageInfo = ViewBindings.findChildViewById(rootView, id);
      if (imageInfo == null) {
        break missingId;
      }

      id = R.id.imageWatchAd;
      AppCompatImageView imageWatchAd = ViewBindings.findChildViewById(rootView, id);
      if (imageWatchAd == null) {
        break missingId;
      }

      // No lookup happens for contentLayout, so it can never be the reported missing id. It is the
      // same object as rootView. A root that is not a ConstraintLayout fails this cast before
      // progressWheel is searched.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.progressWheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      return new HomePlaynowCardBinding((ConstraintLayout) rootView, imageCardBg, imageInfo,
          imageWatchAd, contentLayout, progressWheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
