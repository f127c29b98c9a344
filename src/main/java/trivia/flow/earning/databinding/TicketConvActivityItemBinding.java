/*
 * Binds a ticket_conv_activity_item layout, rooted in a MaterialCardView, to twelve typed child
 * views. It uses the same _a ids and field names as the system item binding, plus text_pay_date_a
 * and text_title_a. A tree lacking either of those two ids therefore cannot be bound here, even if
 * it satisfies the system item binding. inflate creates the tree and passes it to bind. bind
 * either returns a holder with all fields set or throws a NullPointerException naming the first
 * absent id.
 */
package trivia.flow.earning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

import trivia.flow.earning.R;

/**
 * Holds references only; all fields are final and set once by the constructor.
 */
public final class TicketConvActivityItemBinding implements ViewBinding {
  public final MaterialCardView rootView;

  public final View endDividerA;

  /**
   * Group whose visibility applies to all the views it references at once.
   */
  public final Group groupStatusA;

  public final AppCompatImageView imageStatusA;

  public final AppCompatTextView labelBalanceA;

  public final AppCompatTextView labelPaidA;

  public final IconicsTextView textBalanceA;

  public final IconicsTextView textContestTypeA;

  public final AppCompatTextView textDateA;

  public final IconicsTextView textPaidA;

  public final IconicsTextView textPayDateA;

  public final AppCompatTextView textTitleA;

  public final View topDividerA;

  /**
   * Takes arguments in field order and stores them unchecked; bind is what ensures none is null.
   */
  public TicketConvActivityItemBinding(MaterialCardView rootView,
      View endDividerA, Group groupStatusA, AppCompatImageView imageStatusA,
      AppCompatTextView labelBalanceA, AppCompatTextView labelPaidA,
      IconicsTextView textBalanceA, IconicsTextView textContestTypeA,
      AppCompatTextView textDateA, IconicsTextView textPaidA,
      IconicsTextView textPayDateA, AppCompatTextView textTitleA,
      View topDividerA) {
    this.rootView = rootView;
    this.endDividerA = endDividerA;
    this.groupStatusA = groupStatusA;
    this.imageStatusA = imageStatusA;
    this.labelBalanceA = labelBalanceA;
    this.labelPaidA = labelPaidA;
    this.textBalanceA = textBalanceA;
    this.textContestTypeA = textContestTypeA;
    this.textDateA = textDateA;
    this.textPaidA = textPaidA;
    this.textPayDateA = textPayDateA;
    this.textTitleA = textTitleA;
    this.topDividerA = topDividerA;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  public static TicketConvActivityItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the card itself, which bind needs, and attaching happens
    // next by hand. parent may be null only when attachToParent is false, since addView is then
    // skipped.
    View root = inflater.inflate(R.layout.ticket_conv_activity_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view makes bind throw after the card may already be in parent.
    return bind(root);
  }

  public static TicketConvActivityItemBinding bind(View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      // Each id is stored before its lookup, so a break leaves the failed id in place. For
      // example, a tree with every view except text_title_a fails after ten successful lookups and
      // reports text_title_a.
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

      // Reached only after all twelve lookups succeed; the cast throws ClassCastException if the
      // root is not a MaterialCardView.
      return new TicketConvActivityItemBinding((MaterialCardView) rootView, endDividerA,
          groupStatusA, imageStatusA, labelBalanceA, labelPaidA, textBalanceA, textContestTypeA,
          textDateA, textPaidA, textPayDateA, textTitleA, topDividerA);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
