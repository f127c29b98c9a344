package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import trivia.flow.contest.R;

/**
 * The type Animation bg view binding.
 */
public final class AnimationBgViewBinding implements ViewBinding {
  /**
   * For this binding the root is the parent passed to inflate, or the view given to bind. It
   * creates no root view of its own.
   */
  @NonNull
  public final View rootView;

  /**
   * The Count down top.
   */
  @NonNull
  public final AppCompatTextView countdownTop;

  /**
   * The Label skip intro.
   */
  @NonNull
  public final AppCompatTextView labelSkipIntro;

  /**
   * The Lottie view.
   */
  @NonNull
  public final LottieAnimationView lottieView;

  public AnimationBgViewBinding(@NonNull View rootView,
      @NonNull AppCompatTextView countdownTop, @NonNull AppCompatTextView labelSkipIntro,
      @NonNull LottieAnimationView lottieView) {
    this.rootView = rootView;
    this.countdownTop = countdownTop;
    this.labelSkipIntro = labelSkipIntro;
    this.lottieView = lottieView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflate animation bg view binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   *
   * @return the animation bg view binding
   */
  @NonNull
  public static AnimationBgViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so a null parent is rejected here before anything is
    // inflated into it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout's views are added straight into parent, so parent is what gets bound as the root.
    inflater.inflate(R.layout.animation_bg_view, parent);
    return bind(parent);
  }

  /**
   * Bind animation bg view binding.
   *
   * @param rootView the root view
   *
   * @return the animation bg view binding
   */
  @NonNull
  public static AnimationBgViewBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being tried, so when a lookup fails the exception names that view.
    // Lookups stop at the first missing view.
    missingId: {
      id = R.id.countdownTop;
      AppCompatTextView countdownTop = ViewBindings.findChildViewById(rootView, id);
      if (countdownTop == null) {
        break missingId;
      }

      id = R.id.labelSkipIntro;
      AppCompatTextView labelSkipIntro = ViewBindings.findChildViewById(rootView, id);
      if (labelSkipIntro == null) {
        break missingId;
      }

      id = R.id.lottieView;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      return new AnimationBgViewBinding(rootView, countdownTop, labelSkipIntro, lottieView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
