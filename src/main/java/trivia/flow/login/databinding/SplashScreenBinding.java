/*
 * Binds the splash_screen layout, where image_bg is the only child looked up by id. inflate builds
 * the tree, and bind either wraps it or throws naming the missing id.
 */
package trivia.flow.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.login.R;

public final class SplashScreenBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageBg;

  @NonNull
  public final ConstraintLayout layoutRoot;

  public SplashScreenBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageBg,
      @NonNull ConstraintLayout layoutRoot) {
    this.rootView = rootView;
    this.imageBg = imageBg;
    this.layoutRoot = layoutRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only shapes the layout params. Attaching happens in the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashScreenBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    // There is only one lookup, so a break here always means image_bg is missing and the error
    // always names image_bg.
    missingId: {
      id = R.id.image_bg;
      ImageView imageBg = ViewBindings.findChildViewById(rootView, id);
      if (imageBg == null) {
        break missingId;
      }

      // rootView, cast to ConstraintLayout, serves as both rootView and layoutRoot in the new
      // binding, and the cast throws ClassCastException if the root is of another type.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      return new SplashScreenBinding((ConstraintLayout) rootView, imageBg, layoutRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
