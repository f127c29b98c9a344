/*
 * Binds a system_activity_item layout, rooted in a MaterialCardView, to ten typed child views: two
 * dividers, a status group with its image, balance and paid labels with their values, a
 * contest-type text and a date text. inflate creates the tree and hands it to bind, and bind can
 * also wrap a tree made elsewhere. bind checks each id in a fixed order. It either returns a
 * holder with every field non-null or throws a NullPointerException naming the first missing id.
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

public final class SystemActivityItemBinding implements ViewBinding {
  public final MaterialCardView rootView;

  public final View endDividerA;

  /**
   * A ConstraintLayout Group, so setting its visibility shows or hides every view it references at
   * once.
   */
  public final Group groupStatusA;

  public final AppCompatImageView imageStatusA;

  public final AppCompatTextView labelBalanceA;

  public final AppCompatTextView labelPaidA;

  public final IconicsTextView textBalanceA;

  public final IconicsTextView textContestTypeA;

  public final AppCompatTextView textDateA;

  public final IconicsTextView textPaidA;

  public final View topDividerA;

  /**
   * Performs no checks; only bind guarantees every argument is non-null.
   */
  public SystemActivityItemBinding(MaterialCardView rootView, View endDividerA,
      Group groupStatusA, AppCompatImageView imageStatusA,
      AppCompatTextView labelBalanceA, AppCompatTextView labelPaidA,
      IconicsTextView textBalanceA, IconicsTextView textContestTypeA,
      AppCompatTextView textDateA, IconicsTextView textPaidA,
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
    this.topDividerA = topDividerA;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  public static SystemActivityItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating with false, so the returned root is always
    // the card and never parent; parent may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.system_activity_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws after addView ran, the card stays attached to parent even though no binding
    // is returned.
    return bind(root);
  }

  public static SystemActivityItemBinding bind(View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      // Assigning id first means a break leaves it on the failed id. For example, a layout without
      // text_paid_a passes eight lookups and reports text_paid_a.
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

      id = R.id.top_divider_a;
      View topDividerA = ViewBindings.findChildViewById(rootView, id);
      if (topDividerA == null) {
        break missingId;
      }

      // All ten lookups succeeded here; the cast fails with ClassCastException if the root is not
      // a MaterialCardView.
      return new SystemActivityItemBinding((MaterialCardView) rootView, endDividerA, groupStatusA,
          imageStatusA, labelBalanceA, labelPaidA, textBalanceA, textContestTypeA, textDateA,
          textPaidA, topDividerA);
    }
    // getResourceName gives the readable package:type/entry name of the id that failed, used only
    // to build the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
