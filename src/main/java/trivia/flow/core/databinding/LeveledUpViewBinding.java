/*
 * Gives typed access to the leveled_up_view layout: two Lottie animation views, a background view,
 * a close image and a WisdomPointView. inflate adds the layout into the given parent and binds
 * against that parent, so the binding's root is the caller's container. bind can also be called on
 * any view that already holds these children. Lookups run in a fixed order, and the first missing
 * ID ends in a NullPointerException naming it.
 */
package trivia.flow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import trivia.flow.core.R;
import trivia.flow.core.widget.WisdomPointView;

public final class LeveledUpViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  /**
   * The binding only holds this LottieAnimationView; starting or stopping its animation is left to
   * the caller.
   */
  @NonNull
  public final LottieAnimationView confettiAnimationView;

  @NonNull
  public final AppCompatImageView imageClose;

  @NonNull
  public final View leveledUpAnimationBg;

  @NonNull
  public final LottieAnimationView leveledUpAnimationView;

  @NonNull
  public final WisdomPointView wisdomPointView;

  public LeveledUpViewBinding(@NonNull View rootView,
      @NonNull LottieAnimationView confettiAnimationView, @NonNull AppCompatImageView imageClose,
      @NonNull View leveledUpAnimationBg, @NonNull LottieAnimationView leveledUpAnimationView,
      @NonNull WisdomPointView wisdomPointView) {
    this.rootView = rootView;
    this.confettiAnimationView = confettiAnimationView;
    this.imageClose = imageClose;
    this.leveledUpAnimationBg = leveledUpAnimationBg;
    this.leveledUpAnimationView = leveledUpAnimationView;
    this.wisdomPointView = wisdomPointView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LeveledUpViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejected early because parent becomes the binding's root and is the view bind searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The returned view is discarded. With a non-null root, this overload attaches the inflated
    // content to parent.
    inflater.inflate(R.layout.leveled_up_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LeveledUpViewBinding bind(@NonNull View rootView) {
    int id;
    // Each break jumps past the return to the error path, with id still set to the lookup that
    // failed.
    missingId: {
      id = R.id.confettiAnimationView;
      LottieAnimationView confettiAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (confettiAnimationView == null) {
        break missingId;
      }

      id = R.id.imageClose;
      AppCompatImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.leveledUpAnimationBg;
      View leveledUpAnimationBg = ViewBindings.findChildViewById(rootView, id);
      if (leveledUpAnimationBg == null) {
        break missingId;
      }

      id = R.id.leveledUpAnimationView;
      LottieAnimationView leveledUpAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (leveledUpAnimationView == null) {
        break missingId;
      }

      id = R.id.wisdomPointView;
      WisdomPointView wisdomPointView = ViewBindings.findChildViewById(rootView, id);
      if (wisdomPointView == null) {
        break missingId;
      }

      return new LeveledUpViewBinding(rootView, confettiAnimationView, imageClose,
          leveledUpAnimationBg, leveledUpAnimationView, wisdomPointView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
