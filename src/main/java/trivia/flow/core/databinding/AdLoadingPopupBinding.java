/*
 * Binds the ad loading popup layout. inflate builds the view tree from the layout resource, and
 * bind then finds the two text labels and the Lottie animation by ID and stores them in final
 * fields. If any child is missing, bind throws instead of returning a partial binding, so callers
 * can use every field without null checks.
 */
package trivia.flow.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import trivia.flow.core.R;

public final class AdLoadingPopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView labelContent;

  @NonNull
  public final AppCompatTextView labelTitle;

  @NonNull
  public final LottieAnimationView loadingLottieView;

  public AdLoadingPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView labelContent, @NonNull AppCompatTextView labelTitle,
      @NonNull LottieAnimationView loadingLottieView) {
    this.rootView = rootView;
    this.labelContent = labelContent;
    this.labelTitle = labelTitle;
    this.loadingLottieView = loadingLottieView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdLoadingPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdLoadingPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the parent only supplies layout params, and any attaching happens below.
    // With the one-argument inflate, parent is null and nothing is attached.
    View root = inflater.inflate(R.layout.ad_loading_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdLoadingPopupBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before the check. Breaking out of this labelled block
    // therefore leaves id holding the first view that was not found.
    missingId: {
      id = R.id.labelContent;
      AppCompatTextView labelContent = ViewBindings.findChildViewById(rootView, id);
      if (labelContent == null) {
        break missingId;
      }

      id = R.id.labelTitle;
      AppCompatTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      id = R.id.loadingLottieView;
      LottieAnimationView loadingLottieView = ViewBindings.findChildViewById(rootView, id);
      if (loadingLottieView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new AdLoadingPopupBinding((ConstraintLayout) rootView, labelContent, labelTitle,
          loadingLottieView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
