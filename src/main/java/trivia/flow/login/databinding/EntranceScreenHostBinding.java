/*
 * Wraps the entrance_screen_host layout's root and its child views with ids in one object with
 * typed final fields. Each inflate overload inflates the layout and passes the root to bind. bind
 * looks up each required child by id and builds the binding, or throws if any child is absent.
 * Callers get the root back through getRoot so they can attach it or set it as content.
 */
package trivia.flow.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import trivia.flow.login.R;

public final class EntranceScreenHostBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView countryCodeContainer;

  @NonNull
  public final FrameLayout entranceContainer;

  @NonNull
  public final Guideline guide50;

  @NonNull
  public final AppCompatImageView imageBack;

  @NonNull
  public final AppCompatImageView imageBackground;

  /**
   * bind fills layoutRoot from the same object as rootView, so both fields refer to one
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final FrameLayout splashContainer;

  @NonNull
  public final View viewDialogBackground;

  public EntranceScreenHostBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView countryCodeContainer, @NonNull FrameLayout entranceContainer,
      @NonNull Guideline guide50, @NonNull AppCompatImageView imageBack,
      @NonNull AppCompatImageView imageBackground, @NonNull ConstraintLayout layoutRoot,
      @NonNull FrameLayout splashContainer, @NonNull View viewDialogBackground) {
    this.rootView = rootView;
    this.countryCodeContainer = countryCodeContainer;
    this.entranceContainer = entranceContainer;
    this.guide50 = guide50;
    this.imageBack = imageBack;
    this.imageBackground = imageBackground;
    this.layoutRoot = layoutRoot;
    this.splashContainer = splashContainer;
    this.viewDialogBackground = viewDialogBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a container
   * and the caller must add it somewhere itself.
   */
  @NonNull
  public static EntranceScreenHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EntranceScreenHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params suited to it. Attaching is
    // left to the explicit addView below, which needs a non-null parent whenever attachToParent is
    // true, or a NullPointerException follows.
    View root = inflater.inflate(R.layout.entrance_screen_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EntranceScreenHostBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    // Each lookup stores its id in id before searching, so when one returns null and breaks out,
    // id holds the first missing view's id. For example, if country_code_container is found but
    // entrance_container is not, the error names entrance_container and the later views are never
    // searched.
    missingId: {
      id = R.id.country_code_container;
      MaterialCardView countryCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (countryCodeContainer == null) {
        break missingId;
      }

      id = R.id.entrance_container;
      FrameLayout entranceContainer = ViewBindings.findChildViewById(rootView, id);
      if (entranceContainer == null) {
        break missingId;
      }

      id = R.id.guide_50;
      Guideline guide50 = ViewBindings.findChildViewById(rootView, id);
      if (guide50 == null) {
        break missingId;
      }

      id = R.id.image_back;
      AppCompatImageView imageBack = ViewBindings.findChildViewById(rootView, id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.image_background;
      AppCompatImageView imageBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageBackground == null) {
        break missingId;
      }

      // The root itself serves as layoutRoot rather than being looked up by id. The cast throws
      // ClassCastException if the inflated root is not a ConstraintLayout.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      id = R.id.splash_container;
      FrameLayout splashContainer = ViewBindings.findChildViewById(rootView, id);
      if (splashContainer == null) {
        break missingId;
      }

      id = R.id.view_dialog_background;
      View viewDialogBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewDialogBackground == null) {
        break missingId;
      }

      return new EntranceScreenHostBinding((ConstraintLayout) rootView, countryCodeContainer,
          entranceContainer, guide50, imageBack, imageBackground, layoutRoot, splashContainer,
          viewDialogBackground);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows the
    // package, type and entry name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
