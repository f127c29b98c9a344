/*
 * Holds typed references to the views of the home_splayer_card layout, so callers read fields
 * instead of searching by id. inflate builds the layout and hands its root to bind. bind looks up
 * each required child by id and either returns a filled binding or throws, naming the first id it
 * could not find. The root must be a ConstraintLayout because bind casts it, and getRoot returns
 * that same view.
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

public final class HomeSplayerCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imageCardBg;

  @NonNull
  public final AppCompatImageView imageInfo;

  @NonNull
  public final AppCompatImageView imageWatchAd;

  /**
   * Same object as rootView: bind casts the one root view and passes it to both constructor slots.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ProgressWheel progressWheel;

  public HomeSplayerCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imageCardBg, @NonNull AppCompatImageView imageInfo,
      @NonNull AppCompatImageView imageWatchAd, @NonNull ConstraintLayout root,
      @NonNull ProgressWheel progressWheel) {
    this.rootView = rootView;
    this.imageCardBg = imageCardBg;
    this.imageInfo = imageInfo;
    this.imageWatchAd = imageWatchAd;
    this.root = root;
    this.progressWheel = progressWheel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeSplayerCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params. The view is added
    // to parent by hand only when asked, so attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.home_splayer_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeSplayerCardBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the view it was seeking, so
    // only the first missing view is reported. For example, a layout lacking imageInfo stops there
    // and the message names imageInfo.
    missingId: {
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

      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.progressWheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      return new HomeSplayerCardBinding((ConstraintLayout) rootView, imageCardBg, imageInfo,
          imageWatchAd, root, progressWheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
