/*
 * Binds the top_item layout: three avatar views, three order labels and a Guideline, all required
 * children of a ConstraintLayout root. inflate builds the root detached, adds it to parent on
 * request and always finishes in bind. bind resolves the seven children in a fixed order and
 * throws a NullPointerException naming the first missing id. The layout field is not a separate
 * child; it is the root again.
 */
package trivia.flow.leaderboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.leaderboard.R;

public final class TopItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Guideline is a View subclass, so it is found by id like the other children even though it only
   * serves as a layout anchor.
   */
  @NonNull
  public final Guideline guideCrownV;

  @NonNull
  public final AppCompatImageView imageAvatar1;

  @NonNull
  public final AppCompatImageView imageAvatar2;

  @NonNull
  public final AppCompatImageView imageAvatar3;

  @NonNull
  public final AppCompatTextView labelOrder1;

  @NonNull
  public final AppCompatTextView labelOrder2;

  @NonNull
  public final AppCompatTextView labelOrder3;

  /**
   * The same object as rootView; bind passes the root to both constructor parameters.
   */
  @NonNull
  public final ConstraintLayout layout;

  public TopItemBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideCrownV,
      @NonNull AppCompatImageView imageAvatar1, @NonNull AppCompatImageView imageAvatar2,
      @NonNull AppCompatImageView imageAvatar3, @NonNull AppCompatTextView labelOrder1,
      @NonNull AppCompatTextView labelOrder2, @NonNull AppCompatTextView labelOrder3,
      @NonNull ConstraintLayout layout) {
    this.rootView = rootView;
    this.guideCrownV = guideCrownV;
    this.imageAvatar1 = imageAvatar1;
    this.imageAvatar2 = imageAvatar2;
    this.imageAvatar3 = imageAvatar3;
    this.labelOrder1 = labelOrder1;
    this.labelOrder2 = labelOrder2;
    this.labelOrder3 = labelOrder3;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it. With
   * false, it only supplies layout params and may be null.
   */
  @NonNull
  public static TopItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.top_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // If, for example, image_avatar_2 and label_order_3 are both missing, the block exits at
    // image_avatar_2 and the later lookups never run.
    missingId: {
      id = R.id.guide_crown_v;
      Guideline guideCrownV = ViewBindings.findChildViewById(rootView, id);
      if (guideCrownV == null) {
        break missingId;
      }

      id = R.id.image_avatar_1;
      AppCompatImageView imageAvatar1 = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatar1 == null) {
        break missingId;
      }

      id = R.id.image_avatar_2;
      AppCompatImageView imageAvatar2 = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatar2 == null) {
        break missingId;
      }

      id = R.id.image_avatar_3;
      AppCompatImageView imageAvatar3 = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatar3 == null) {
        break missingId;
      }

      id = R.id.label_order_1;
      AppCompatTextView labelOrder1 = ViewBindings.findChildViewById(rootView, id);
      if (labelOrder1 == null) {
        break missingId;
      }

      id = R.id.label_order_2;
      AppCompatTextView labelOrder2 = ViewBindings.findChildViewById(rootView, id);
      if (labelOrder2 == null) {
        break missingId;
      }

      id = R.id.label_order_3;
      AppCompatTextView labelOrder3 = ViewBindings.findChildViewById(rootView, id);
      if (labelOrder3 == null) {
        break missingId;
      }

      // The cast comes after all the lookups, so a root of the wrong type passes every lookup
      // before it fails with ClassCastException.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      return new TopItemBinding((ConstraintLayout) rootView, guideCrownV, imageAvatar1, imageAvatar2,
          imageAvatar3, labelOrder1, labelOrder2, labelOrder3, layout);
    }
    // id still holds the value set just before the failing lookup, so the name reported is exactly
    // that view's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
