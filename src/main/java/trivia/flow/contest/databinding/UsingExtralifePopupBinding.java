/*
 * Binds the views of the using_extralife_popup layout to typed fields so callers can reach them
 * without repeated lookups. Either inflate overload creates the layout and hands its root to bind.
 * bind finds each of the four required children under that root and builds the binding, or throws
 * if one is absent. The root must be a ConstraintLayout, because bind casts it, and every field is
 * final and set once in the constructor.
 */
package trivia.flow.contest.databinding;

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

import trivia.flow.contest.R;

public final class UsingExtralifePopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView imageHeart;

  @NonNull
  public final AppCompatTextView labelJoker;

  @NonNull
  public final AppCompatTextView labelJokerKullaniliyor;

  @NonNull
  public final AppCompatTextView labelJokerKullaniliyorDesc;

  /**
   * Stores the views as given without checking them; bind is the path that first verifies that
   * each one exists.
   */
  public UsingExtralifePopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView imageHeart, @NonNull AppCompatTextView labelJoker,
      @NonNull AppCompatTextView labelJokerKullaniliyor,
      @NonNull AppCompatTextView labelJokerKullaniliyorDesc) {
    this.rootView = rootView;
    this.imageHeart = imageHeart;
    this.labelJoker = labelJoker;
    this.labelJokerKullaniliyor = labelJokerKullaniliyor;
    this.labelJokerKullaniliyorDesc = labelJokerKullaniliyorDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsingExtralifePopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root comes back detached and the caller must add
    // getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsingExtralifePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attachToParent is true, so parent only supplies
    // layout params here and the root is added on the next lines instead. If attachToParent is
    // true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.using_extralife_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsingExtralifePopupBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.image_heart;
      LottieAnimationView imageHeart = ViewBindings.findChildViewById(rootView, id);
      if (imageHeart == null) {
        break missingId;
      }

      id = R.id.label_joker;
      AppCompatTextView labelJoker = ViewBindings.findChildViewById(rootView, id);
      if (labelJoker == null) {
        break missingId;
      }

      id = R.id.label_joker_kullaniliyor;
      AppCompatTextView labelJokerKullaniliyor = ViewBindings.findChildViewById(rootView, id);
      if (labelJokerKullaniliyor == null) {
        break missingId;
      }

      id = R.id.label_joker_kullaniliyor_desc;
      AppCompatTextView labelJokerKullaniliyorDesc = ViewBindings.findChildViewById(rootView, id);
      if (labelJokerKullaniliyorDesc == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a ConstraintLayout, even when
      // all four children were found.
      return new UsingExtralifePopupBinding((ConstraintLayout) rootView, imageHeart, labelJoker,
          labelJokerKullaniliyor, labelJokerKullaniliyorDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
