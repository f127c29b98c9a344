/*
 * Holds direct references to the child views of the tosla_activity_item card layout, so a caller
 * can fill one list row without repeated id lookups. A caller gets an instance either from
 * inflate, which builds the view tree from the layout and may add it to a parent, or from bind,
 * which takes a tree that already exists. inflate always ends by calling bind. bind resolves all
 * twelve child ids in a fixed order and stops at the first one that is absent, so every field of a
 * returned instance is non-null.
 */
package trivia.flow.earning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

import trivia.flow.earning.R;

/**
 * Every field is public and final, so the view references are set once in the constructor and
 * callers read them directly.
 */
public final class ToslaActivityItemBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final View endDivider;

  /**
   * This is a ConstraintLayout Group, so changing its visibility also changes the visibility of
   * each view it references in the layout.
   */
  @NonNull
  public final Group statusGroup;

  @NonNull
  public final AppCompatImageView statusImage;

  @NonNull
  public final AppCompatTextView balanceLabel;

  @NonNull
  public final AppCompatTextView paidLabel;

  @NonNull
  public final IconicsTextView balanceText;

  @NonNull
  public final AppCompatTextView dateText;

  @NonNull
  public final IconicsTextView paidText;

  @NonNull
  public final IconicsTextView payDateText;

  @NonNull
  public final AppCompatTextView phoneText;

  @NonNull
  public final AppCompatImageView titleImage;

  @NonNull
  public final View topDivider;

  /**
   * Does no checking of its own. bind is the path that ensures each argument is non-null and was
   * found under the same root.
   */
  public ToslaActivityItemBinding(@NonNull MaterialCardView rootView,
      @NonNull View endDivider, @NonNull Group statusGroup, @NonNull AppCompatImageView statusImage,
      @NonNull AppCompatTextView balanceLabel, @NonNull AppCompatTextView paidLabel,
      @NonNull IconicsTextView balanceText, @NonNull AppCompatTextView dateText,
      @NonNull IconicsTextView paidText, @NonNull IconicsTextView payDateText,
      @NonNull AppCompatTextView phoneText, @NonNull AppCompatImageView titleImage,
      @NonNull View topDivider) {
    this.rootView = rootView;
    this.endDivider = endDivider;
    this.statusGroup = statusGroup;
    this.statusImage = statusImage;
    this.balanceLabel = balanceLabel;
    this.paidLabel = paidLabel;
    this.balanceText = balanceText;
    this.dateText = dateText;
    this.paidText = paidText;
    this.payDateText = payDateText;
    this.phoneText = phoneText;
    this.titleImage = titleImage;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ToslaActivityItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing false still lets the inflater use parent to build layout parameters for the root;
    // attaching is done by hand below. This overload needs a non-null parent, and the class has no
    // one-argument overload.
    View root = inflater.inflate(R.layout.tosla_activity_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a child view is missing, the exception is thrown
    // after the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ToslaActivityItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one breaks out with its id.
    int id;
    // Any failed lookup leaves the block with id still holding the id that failed, and the code
    // after the block turns it into a resource name. The return inside the block skips the throw.
    missingId: {
      id = R.id.end_divider_t;
      View endDivider = ViewBindings.findChildViewById(rootView, id);
      if (endDivider == null) {
        break missingId;
      }

      id = R.id.group_status_t;
      Group statusGroup = ViewBindings.findChildViewById(rootView, id);
      if (statusGroup == null) {
        break missingId;
      }

      id = R.id.image_status_t;
      AppCompatImageView statusImage = ViewBindings.findChildViewById(rootView, id);
      if (statusImage == null) {
        break missingId;
      }

      id = R.id.label_balance_t;
      AppCompatTextView balanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (balanceLabel == null) {
        break missingId;
      }

      id = R.id.label_paid_t;
      AppCompatTextView paidLabel = ViewBindings.findChildViewById(rootView, id);
      if (paidLabel == null) {
        break missingId;
      }

      id = R.id.text_balance_t;
      IconicsTextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.text_date_t;
      AppCompatTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.text_paid_t;
      IconicsTextView paidText = ViewBindings.findChildViewById(rootView, id);
      if (paidText == null) {
        break missingId;
      }

      id = R.id.text_pay_date_t;
      IconicsTextView payDateText = ViewBindings.findChildViewById(rootView, id);
      if (payDateText == null) {
        break missingId;
      }

      id = R.id.text_phone_t;
      AppCompatTextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.text_title_t;
      AppCompatImageView titleImage = ViewBindings.findChildViewById(rootView, id);
      if (titleImage == null) {
        break missingId;
      }

      id = R.id.top_divider_t;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // The cast runs only after all twelve children are found. A root of another type throws
      // ClassCastException here instead of the missing-view error.
      return new ToslaActivityItemBinding((MaterialCardView) rootView, endDivider, statusGroup,
          statusImage, balanceLabel, paidLabel, balanceText, dateText, paidText, payDateText,
          phoneText, titleImage, topDivider);
    }
    // Example: if text_paid_t is the first absent id, the seven lookups before it succeed, id
    // equals R.id.text_paid_t, and the message is the fixed prefix followed by that id's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
