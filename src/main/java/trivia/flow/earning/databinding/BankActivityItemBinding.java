/*
 * Binds the fifteen views of one bank activity row, whose root is a MaterialCardView, to final
 * fields so callers can reach them without further lookups. inflate builds the row from its
 * layout, attaches it to the parent if asked, and passes the new root to bind. bind looks up the
 * fourteen child views by ID in a fixed order. It either constructs the binding or throws with the
 * first ID it could not find. Every child ID used here ends in _b.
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

public final class BankActivityItemBinding implements ViewBinding {
  /**
   * The row's root card, returned by getRoot and passed in by bind as the cast rootView.
   */
  public final MaterialCardView rootCard;

  public final View endDivider;

  /**
   * A ConstraintLayout Group: setting its visibility also applies to every view it references in
   * the layout.
   */
  public final Group groupStatus;

  public final AppCompatImageView imageStatus;

  public final AppCompatTextView labelBalance;

  public final AppCompatTextView labelIban;

  public final AppCompatTextView labelPaid;

  public final IconicsTextView textBalance;

  public final AppCompatTextView textDate;

  public final AppCompatTextView textIban;

  public final AppCompatTextView textName;

  public final IconicsTextView textPaid;

  public final IconicsTextView textPayDate;

  public final AppCompatTextView textTitle;

  public final View topDivider;

  public BankActivityItemBinding(MaterialCardView rootCard, View endDivider, Group groupStatus,
      AppCompatImageView imageStatus, AppCompatTextView labelBalance, AppCompatTextView labelIban,
      AppCompatTextView labelPaid, IconicsTextView textBalance, AppCompatTextView textDate,
      AppCompatTextView textIban, AppCompatTextView textName, IconicsTextView textPaid,
      IconicsTextView textPayDate, AppCompatTextView textTitle, View topDivider) {
    this.rootCard = rootCard;
    this.endDivider = endDivider;
    this.groupStatus = groupStatus;
    this.imageStatus = imageStatus;
    this.labelBalance = labelBalance;
    this.labelIban = labelIban;
    this.labelPaid = labelPaid;
    this.textBalance = textBalance;
    this.textDate = textDate;
    this.textIban = textIban;
    this.textName = textName;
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
   * rootView must be the card root itself. It is cast only at the end, after all fourteen lookups
   * succeed, so a root of the wrong type raises ClassCastException only when every child was
   * found.
   */
  public static BankActivityItemBinding bind(View rootView) {
    // id is reassigned before each lookup so that, when a break leaves the block, it names the
    // failed lookup. For example, if endDivider through labelIban are found but labelPaid is not,
    // id holds R.id.label_paid_b.
    int id;
    missingId: {
      id = R.id.end_divider_b;
      View endDivider = ViewBindings.findChildViewById(rootView, id);
      if (endDivider == null) {
        break missingId;
      }

      id = R.id.group_status_b;
      Group groupStatus = ViewBindings.findChildViewById(rootView, id);
      if (groupStatus == null) {
        break missingId;
      }

      id = R.id.image_status_b;
      AppCompatImageView imageStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageStatus == null) {
        break missingId;
      }

      id = R.id.label_balance_b;
      AppCompatTextView labelBalance = ViewBindings.findChildViewById(rootView, id);
      if (labelBalance == null) {
        break missingId;
      }

      id = R.id.label_iban_b;
      AppCompatTextView labelIban = ViewBindings.findChildViewById(rootView, id);
      if (labelIban == null) {
        break missingId;
      }

      id = R.id.label_paid_b;
      AppCompatTextView labelPaid = ViewBindings.findChildViewById(rootView, id);
      if (labelPaid == null) {
        break missingId;
      }

      id = R.id.text_balance_b;
      IconicsTextView textBalance = ViewBindings.findChildViewById(rootView, id);
      if (textBalance == null) {
        break missingId;
      }

      id = R.id.text_date_b;
      AppCompatTextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_iban_b;
      AppCompatTextView textIban = ViewBindings.findChildViewById(rootView, id);
      if (textIban == null) {
        break missingId;
      }

      id = R.id.text_name_b;
      AppCompatTextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_paid_b;
      IconicsTextView textPaid = ViewBindings.findChildViewById(rootView, id);
      if (textPaid == null) {
        break missingId;
      }

      id = R.id.text_pay_date_b;
      IconicsTextView textPayDate = ViewBindings.findChildViewById(rootView, id);
      if (textPayDate == null) {
        break missingId;
      }

      id = R.id.text_title_b;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.top_divider_b;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null views, so every field of the new
      // binding is non-null.
      return new BankActivityItemBinding((MaterialCardView) rootView, endDivider, groupStatus,
          imageStatus, labelBalance, labelIban, labelPaid, textBalance, textDate, textIban, textName,
          textPaid, textPayDate, textTitle, topDivider);
    }
    // getResourceName gives the ID's package:type/entry name, which makes the exception message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it.
   */
  public static BankActivityItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the row's own root instead of parent, and that
    // root is what bind needs. Passing parent still lets the root get layout parameters suited to
    // that parent.
    View root = inflater.inflate(R.layout.bank_activity_item, parent, false);
    // The row is attached before bind runs, so if bind throws, the row has already been added to
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
