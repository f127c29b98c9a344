/*
 * Binds the thirteen views of one card activity row, whose root is a MaterialCardView, to final
 * fields. inflate builds the row, attaches it to the parent if asked, and passes the new root to
 * bind. bind finds twelve children by ID in a fixed order. It builds the binding only when all
 * twelve are found; otherwise it throws, naming the first ID that failed. Every child ID here ends
 * in _crd.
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

public final class CardActivityItemBinding implements ViewBinding {
  /**
   * The card root returned by getRoot; bind sets it from the cast rootView.
   */
  public final MaterialCardView rootCard;

  public final View endDivider;

  /**
   * A ConstraintLayout Group; its visibility applies to each view it references.
   */
  public final Group groupStatus;

  public final AppCompatImageView imageLogo;

  public final AppCompatImageView imageStatus;

  public final AppCompatTextView labelBalance;

  public final AppCompatTextView labelPaid;

  public final IconicsTextView textBalance;

  public final AppCompatTextView textCardNumber;

  public final AppCompatTextView textDate;

  public final IconicsTextView textPaid;

  public final IconicsTextView textPayDate;

  public final View topDivider;

  public CardActivityItemBinding(MaterialCardView rootCard, View endDivider, Group groupStatus,
      AppCompatImageView imageLogo, AppCompatImageView imageStatus, AppCompatTextView labelBalance,
      AppCompatTextView labelPaid, IconicsTextView textBalance, AppCompatTextView textCardNumber,
      AppCompatTextView textDate, IconicsTextView textPaid, IconicsTextView textPayDate,
      View topDivider) {
    this.rootCard = rootCard;
    this.endDivider = endDivider;
    this.groupStatus = groupStatus;
    this.imageLogo = imageLogo;
    this.imageStatus = imageStatus;
    this.labelBalance = labelBalance;
    this.labelPaid = labelPaid;
    this.textBalance = textBalance;
    this.textCardNumber = textCardNumber;
    this.textDate = textDate;
    this.textPaid = textPaid;
    this.textPayDate = textPayDate;
    this.topDivider = topDivider;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootCard;
  }

  /**
   * rootView must be the card root, because the lookups search below it. The cast to
   * MaterialCardView happens only after all twelve children are found.
   */
  public static CardActivityItemBinding bind(View rootView) {
    // id is updated before each lookup so it identifies the failed lookup after a break. For
    // example, if the first four lookups succeed but label_balance_crd returns null, id holds
    // R.id.label_balance_crd.
    int id;
    missingId: {
      id = R.id.end_divider_crd;
      View endDivider = ViewBindings.findChildViewById(rootView, id);
      if (endDivider == null) {
        break missingId;
      }

      id = R.id.group_status_crd;
      Group groupStatus = ViewBindings.findChildViewById(rootView, id);
      if (groupStatus == null) {
        break missingId;
      }

      id = R.id.image_logo_crd;
      AppCompatImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.image_status_crd;
      AppCompatImageView imageStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageStatus == null) {
        break missingId;
      }

      id = R.id.label_balance_crd;
      AppCompatTextView labelBalance = ViewBindings.findChildViewById(rootView, id);
      if (labelBalance == null) {
        break missingId;
      }

      id = R.id.label_paid_crd;
      AppCompatTextView labelPaid = ViewBindings.findChildViewById(rootView, id);
      if (labelPaid == null) {
        break missingId;
      }

      id = R.id.text_balance_crd;
      IconicsTextView textBalance = ViewBindings.findChildViewById(rootView, id);
      if (textBalance == null) {
        break missingId;
      }

      id = R.id.text_card_number_crd;
      AppCompatTextView textCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (textCardNumber == null) {
        break missingId;
      }

      id = R.id.text_date_crd;
      AppCompatTextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_paid_crd;
      IconicsTextView textPaid = ViewBindings.findChildViewById(rootView, id);
      if (textPaid == null) {
        break missingId;
      }

      id = R.id.text_pay_date_crd;
      IconicsTextView textPayDate = ViewBindings.findChildViewById(rootView, id);
      if (textPayDate == null) {
        break missingId;
      }

      id = R.id.top_divider_crd;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null views. A root of another type fails
      // here with ClassCastException.
      return new CardActivityItemBinding((MaterialCardView) rootView, endDivider, groupStatus,
          imageLogo, imageStatus, labelBalance, labelPaid, textBalance, textCardNumber, textDate,
          textPaid, textPayDate, topDivider);
    }
    // getResourceName resolves the ID to its package:type/entry name so the exception names the
    // layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * parent must be non-null when attachToParent is true, because parent.addView is called.
   */
  public static CardActivityItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the row's root instead of parent, which is what
    // bind expects. parent still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.card_activity_item, parent, false);
    // Attaching comes before bind, so if bind throws, the row is already in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
