/*
 * Binds one award activity list item whose root is a MaterialCardView holding labels, values, a
 * status image, a status group and two dividers. inflate creates the item under a required parent
 * container and then calls bind. bind resolves fourteen children by id in a fixed order, roughly
 * alphabetical by id, and returns a binding only if every one is found. If any is absent, it stops
 * at that one and throws with its resource name. Several value fields are IconicsTextView, a text
 * view from the Iconics library that can render icon glyphs inside text.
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

/** Binding implementation for {@link trivia.flow.earning.R.layout#award_activity_item}. */
public final class AwardActivityItemBinding implements ViewBinding {

  /** The non-null root view of this binding. */
  public final MaterialCardView rootLayout;

  /**
   * Top and bottom divider views are plain Views found by id like the others, so a missing divider
   * fails binding just as a missing text would.
   */
  public final View endDividerA;

  /**
   * A ConstraintLayout Group, whose visibility setting is applied to every view it references.
   * This lets several status views be shown or hidden in one call.
   */
  public final Group groupStatusA;

  public final AppCompatImageView imageStatusA;

  public final AppCompatTextView labelBalanceA;

  public final IconicsTextView labelContestA;

  public final AppCompatTextView labelPaidA;

  public final IconicsTextView textBalanceA;

  public final IconicsTextView textContestTypeA;

  public final AppCompatTextView textDateA;

  public final IconicsTextView textNameA;

  public final IconicsTextView textPaidA;

  public final IconicsTextView textPayDateA;

  public final AppCompatTextView textTitleA;

  public final View topDividerA;

  public AwardActivityItemBinding(
      MaterialCardView rootLayout,
      View endDividerA,
      Group groupStatusA,
      AppCompatImageView imageStatusA,
      AppCompatTextView labelBalanceA,
      IconicsTextView labelContestA,
      AppCompatTextView labelPaidA,
      IconicsTextView textBalanceA,
      IconicsTextView textContestTypeA,
      AppCompatTextView textDateA,
      IconicsTextView textNameA,
      IconicsTextView textPaidA,
      IconicsTextView textPayDateA,
      AppCompatTextView textTitleA,
      View topDividerA
  ) {
    // Fields are stored in the same order as the constructor parameters. The call in bind must
    // pass the views in exactly this order, because most share a type and a swap would compile
    // silently.
    this.rootLayout = rootLayout;
    this.endDividerA = endDividerA;
    this.groupStatusA = groupStatusA;
    this.imageStatusA = imageStatusA;
    this.labelBalanceA = labelBalanceA;
    this.labelContestA = labelContestA;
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

  @NonNull
  @Override
  public MaterialCardView getRoot() {
    return rootLayout;
  }

  /**
   * Inflates a binding from an inflater, root container and attached flag.
   */
  @NonNull
  public static AwardActivityItemBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull 
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so the item root comes back for bind. Here parent is @NonNull,
    // so addView below needs no null handling.
    View root = layoutInflater.inflate(R.layout.award_activity_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AwardActivityItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, and the first null breaks out. For example, if label_paid_a is absent,
    // the eight lookups after it never run, and id still holds label_paid_a's id for the message.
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

      id = R.id.label_contest_a;
      IconicsTextView labelContestA = ViewBindings.findChildViewById(rootView, id);
      if (labelContestA == null) {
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

      // The root must be a MaterialCardView for this cast to succeed.
      return new AwardActivityItemBinding((MaterialCardView) rootView, endDividerA, groupStatusA,
          imageStatusA, labelBalanceA, labelContestA, labelPaidA, textBalanceA, textContestTypeA,
          textDateA, textNameA, textPaidA, textPayDateA, textTitleA, topDividerA);
    }
    // Builds the exception text from the id left by the failed lookup, giving a name of the form
    // package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
