/*
 * Binds the fourteen views of one bonus activity row, whose root is a MaterialCardView, to final
 * fields. inflate creates the row from its layout, attaches it to the parent if asked, then calls
 * bind on the new root. bind finds thirteen children by ID in a fixed order. It stops at the first
 * lookup that returns null and throws with that ID's resource name. Most child IDs end in _a, and
 * bind in the cashout row binding looks up the same constants, along with barrierEnd. A change to
 * one of these IDs in either layout therefore affects both bindings.
 */
package trivia.flow.earning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

import trivia.flow.earning.R;

public final class BonusActivityItemBinding implements ViewBinding {
  public final MaterialCardView rootCard;

  /**
   * A ConstraintLayout Barrier, whose position follows the views it references. bind still
   * requires it to be present like any other child.
   */
  public final Barrier barrierEnd;

  public final View endDivider;

  /**
   * A ConstraintLayout Group; its visibility applies to all the views it references.
   */
  public final Group groupStatus;

  public final AppCompatImageView imageStatus;

  public final AppCompatTextView labelBalance;

  public final AppCompatTextView labelPaid;

  public final IconicsTextView textBalance;

  public final IconicsTextView textContestType;

  public final AppCompatTextView textDate;

  public final IconicsTextView textPaid;

  public final IconicsTextView textPayDate;

  public final AppCompatTextView textTitle;

  public final View topDivider;

  public BonusActivityItemBinding(MaterialCardView rootCard, Barrier barrierEnd, View endDivider,
      Group groupStatus, AppCompatImageView imageStatus, AppCompatTextView labelBalance,
      AppCompatTextView labelPaid, IconicsTextView textBalance, IconicsTextView textContestType,
      AppCompatTextView textDate, IconicsTextView textPaid, IconicsTextView textPayDate,
      AppCompatTextView textTitle, View topDivider) {
    this.rootCard = rootCard;
    this.barrierEnd = barrierEnd;
    this.endDivider = endDivider;
    this.groupStatus = groupStatus;
    this.imageStatus = imageStatus;
    this.labelBalance = labelBalance;
    this.labelPaid = labelPaid;
    this.textBalance = textBalance;
    this.textContestType = textContestType;
    this.textDate = textDate;
    this.textPaid = textPaid;
    this.textPayDate = textPayDate;
    this.textTitle = textTitle;
    this.topDivider = topDivider;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootCard;
  }

  /**
   * rootView must be the card root. It is cast only in the final constructor call, after all
   * thirteen lookups succeed.
   */
  public static BonusActivityItemBinding bind(View rootView) {
    // id is reassigned before each lookup so that it names the failed lookup after a break. For
    // example, if barrierEnd, endDivider and groupStatus are found but imageStatus is not, id
    // holds R.id.image_status_a at the throw.
    int id;
    missingId: {
      id = R.id.barrierEnd;
      Barrier barrierEnd = ViewBindings.findChildViewById(rootView, id);
      if (barrierEnd == null) {
        break missingId;
      }

      id = R.id.end_divider_a;
      View endDivider = ViewBindings.findChildViewById(rootView, id);
      if (endDivider == null) {
        break missingId;
      }

      id = R.id.group_status_a;
      Group groupStatus = ViewBindings.findChildViewById(rootView, id);
      if (groupStatus == null) {
        break missingId;
      }

      id = R.id.image_status_a;
      AppCompatImageView imageStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageStatus == null) {
        break missingId;
      }

      id = R.id.label_balance_a;
      AppCompatTextView labelBalance = ViewBindings.findChildViewById(rootView, id);
      if (labelBalance == null) {
        break missingId;
      }

      id = R.id.label_paid_a;
      AppCompatTextView labelPaid = ViewBindings.findChildViewById(rootView, id);
      if (labelPaid == null) {
        break missingId;
      }

      id = R.id.text_balance_a;
      IconicsTextView textBalance = ViewBindings.findChildViewById(rootView, id);
      if (textBalance == null) {
        break missingId;
      }

      id = R.id.text_contest_type_a;
      IconicsTextView textContestType = ViewBindings.findChildViewById(rootView, id);
      if (textContestType == null) {
        break missingId;
      }

      id = R.id.text_date_a;
      AppCompatTextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_paid_a;
      IconicsTextView textPaid = ViewBindings.findChildViewById(rootView, id);
      if (textPaid == null) {
        break missingId;
      }

      id = R.id.text_pay_date_a;
      IconicsTextView textPayDate = ViewBindings.findChildViewById(rootView, id);
      if (textPayDate == null) {
        break missingId;
      }

      id = R.id.text_title_a;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.top_divider_a;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // Reached only when every lookup returned a non-null view. A root that is not a
      // MaterialCardView fails here with ClassCastException.
      return new BonusActivityItemBinding((MaterialCardView) rootView, barrierEnd, endDivider,
          groupStatus, imageStatus, labelBalance, labelPaid, textBalance, textContestType, textDate,
          textPaid, textPayDate, textTitle, topDivider);
    }
    // getResourceName turns the ID into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it.
   */
  public static BonusActivityItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the row's own root rather than parent. parent
    // still provides the layout parameters.
    View root = inflater.inflate(R.layout.bonus_activity_item, parent, false);
    // The row is added to parent before bind runs, so a bind failure leaves the row attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
