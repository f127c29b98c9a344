/*
 * Gives typed access to the views of the contest_fee_activity_item layout, whose root is a
 * MaterialCardView. inflate creates the tree, and bind then collects thirteen child views by id.
 * bind can also be handed a tree that was inflated already. Only when every lookup finds a view
 * does bind pass them all to the constructor. Otherwise it throws and names the first id it could
 * not find.
 */
package trivia.flow.earning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

import trivia.flow.earning.R;

/**
 * All view references are public final and are assigned once. A binding therefore stays tied to
 * the one tree it was built from.
 */
public final class ContestFeeActivityItemBinding implements ViewBinding {
  /**
   * The card at the root of the layout. bind casts the view it receives to MaterialCardView to
   * fill this.
   */
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final View endDividerA;

  /**
   * A ConstraintLayout Group. It is a View subclass, so bind finds it by id like the other
   * children.
   */
  @NonNull
  public final Group groupStatusA;

  @NonNull
  public final AppCompatImageView imageStatusA;

  @NonNull
  public final AppCompatTextView labelBalanceA;

  @NonNull
  public final AppCompatTextView labelPaidA;

  @NonNull
  public final IconicsTextView textBalanceA;

  @NonNull
  public final IconicsTextView textContestTypeA;

  @NonNull
  public final AppCompatTextView textDateA;

  @NonNull
  public final IconicsTextView textNameA;

  @NonNull
  public final IconicsTextView textPaidA;

  @NonNull
  public final IconicsTextView textPayDateA;

  @NonNull
  public final AppCompatTextView textTitleA;

  @NonNull
  public final View topDividerA;

  /**
   * Copies each view into its field without validation. bind is the caller that guarantees none of
   * them is null.
   */
  public ContestFeeActivityItemBinding(@NonNull MaterialCardView rootView,
      @NonNull View endDividerA, @NonNull Group groupStatusA,
      @NonNull AppCompatImageView imageStatusA, @NonNull AppCompatTextView labelBalanceA,
      @NonNull AppCompatTextView labelPaidA, @NonNull IconicsTextView textBalanceA,
      @NonNull IconicsTextView textContestTypeA, @NonNull AppCompatTextView textDateA,
      @NonNull IconicsTextView textNameA, @NonNull IconicsTextView textPaidA,
      @NonNull IconicsTextView textPayDateA, @NonNull AppCompatTextView textTitleA,
      @NonNull View topDividerA) {
    this.rootView = rootView;
    this.endDividerA = endDividerA;
    this.groupStatusA = groupStatusA;
    this.imageStatusA = imageStatusA;
    this.labelBalanceA = labelBalanceA;
    this.labelPaidA = labelPaidA;
    this.textBalanceA = textBalanceA;
    this.textContestTypeA = textContestTypeA;
    this.textDateA = textDateA;
    this.textNameA = textNameA;
    this.textPaidA = textPaidA;
    this.textPayDateA = textPayDateA;
    this.textTitleA = textTitleA;
    this.topDividerA = topDividerA;
  }

  /**
   * Narrows getRoot to MaterialCardView, so callers need no cast.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates the item layout and binds it. When attachToParent is true, parent must not be null,
   * because it is then used for addView.
   */
  @NonNull
  public static ContestFeeActivityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the card itself rather than parent. parent still
    // supplies layout parameters for it.
    View root = inflater.inflate(R.layout.contest_fee_activity_item, parent, false);
    // The inflated card is added to parent only on request, and only after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the thirteen required children in a fixed order. rootView must be a MaterialCardView,
   * or the final cast throws ClassCastException.
   */
  @NonNull
  public static ContestFeeActivityItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block, skipping the remaining lookups and the constructor
    // call, and leaves id at the failing view's id. For instance, if image_status_a is absent, id
    // is R.id.image_status_a when control reaches the throw.
    missingId: {
      id = R.id.end_divider_a;
      View endDividerA = ViewBindings.findChildViewById(rootView, id);
      if (endDividerA == null) {
        break missingId;
      }

      id = R.id.group_status_a;
      Group groupStatusA = ViewBindings.findChildViewById(rootView, id);
      if (groupStatusA == null) {
        break missingId;
      }

      id = R.id.image_status_a;
      AppCompatImageView imageStatusA = ViewBindings.findChildViewById(rootView, id);
      if (imageStatusA == null) {
        break missingId;
      }

      id = R.id.label_balance_a;
      AppCompatTextView labelBalanceA = ViewBindings.findChildViewById(rootView, id);
      if (labelBalanceA == null) {
        break missingId;
      }

      id = R.id.label_paid_a;
      AppCompatTextView labelPaidA = ViewBindings.findChildViewById(rootView, id);
      if (labelPaidA == null) {
        break missingId;
      }

      id = R.id.text_balance_a;
      IconicsTextView textBalanceA = ViewBindings.findChildViewById(rootView, id);
      if (textBalanceA == null) {
        break missingId;
      }

      id = R.id.text_contest_type_a;
      IconicsTextView textContestTypeA = ViewBindings.findChildViewById(rootView, id);
      if (textContestTypeA == null) {
        break missingId;
      }

      id = R.id.text_date_a;
      AppCompatTextView textDateA = ViewBindings.findChildViewById(rootView, id);
      if (textDateA == null) {
        break missingId;
      }

      id = R.id.text_name_a;
      IconicsTextView textNameA = ViewBindings.findChildViewById(rootView, id);
      if (textNameA == null) {
        break missingId;
      }

      id = R.id.text_paid_a;
      IconicsTextView textPaidA = ViewBindings.findChildViewById(rootView, id);
      if (textPaidA == null) {
        break missingId;
      }

      id = R.id.text_pay_date_a;
      IconicsTextView textPayDateA = ViewBindings.findChildViewById(rootView, id);
      if (textPayDateA == null) {
        break missingId;
      }

      id = R.id.text_title_a;
      AppCompatTextView textTitleA = ViewBindings.findChildViewById(rootView, id);
      if (textTitleA == null) {
        break missingId;
      }

      id = R.id.top_divider_a;
      View topDividerA = ViewBindings.findChildViewById(rootView, id);
      if (topDividerA == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point, so the constructor receives thirteen views plus
      // the root.
      return new ContestFeeActivityItemBinding((MaterialCardView) rootView, endDividerA,
          groupStatusA, imageStatusA, labelBalanceA, labelPaidA, textBalanceA, textContestTypeA,
          textDateA, textNameA, textPaidA, textPayDateA, textTitleA, topDividerA);
    }
    // Converts the failed id into its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the absent view by throwing a NullPointerException that names it, instead of
    // returning a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
