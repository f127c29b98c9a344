/*
 * Binds the views of one paypal_activity_item layout, whose root is a MaterialCardView, into final
 * fields. inflate creates the tree and calls bind, which looks up twelve children by id in a fixed
 * order. bind throws on the first one missing, naming its resource; otherwise the constructor just
 * stores the references. Each item view needs its own binding, since no state is shared between
 * instances.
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
 * Every field is final and, when built through bind, non-null.
 */
public final class PaypalActivityItemBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final View endDividerPp;

  /**
   * A ConstraintLayout Group, so its visibility applies to all views it references together.
   */
  @NonNull
  public final Group groupStatusPp;

  @NonNull
  public final AppCompatImageView imageStatusPp;

  @NonNull
  public final AppCompatTextView labelBalancePp;

  @NonNull
  public final AppCompatTextView labelPaidPp;

  @NonNull
  public final IconicsTextView textBalancePp;

  @NonNull
  public final AppCompatTextView textDatePp;

  @NonNull
  public final AppCompatTextView textEmailVm;

  @NonNull
  public final IconicsTextView textPaidPp;

  @NonNull
  public final IconicsTextView textPayDatePp;

  /**
   * Typed as AppCompatImageView, so the child under R.id.text_title_pp must be an image view or
   * the cast in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView textTitlePp;

  @NonNull
  public final View topDividerPp;

  public PaypalActivityItemBinding(@NonNull MaterialCardView rootView, @NonNull View endDividerPp,
      @NonNull Group groupStatusPp, @NonNull AppCompatImageView imageStatusPp,
      @NonNull AppCompatTextView labelBalancePp,
      @NonNull AppCompatTextView labelPaidPp, @NonNull IconicsTextView textBalancePp,
      @NonNull AppCompatTextView textDatePp,
      @NonNull AppCompatTextView textEmailVm, @NonNull IconicsTextView textPaidPp,
      @NonNull IconicsTextView textPayDatePp,
      @NonNull AppCompatImageView textTitlePp, @NonNull View topDividerPp) {
    this.rootView = rootView;
    this.endDividerPp = endDividerPp;
    this.groupStatusPp = groupStatusPp;
    this.imageStatusPp = imageStatusPp;
    this.labelBalancePp = labelBalancePp;
    this.labelPaidPp = labelPaidPp;
    this.textBalancePp = textBalancePp;
    this.textDatePp = textDatePp;
    this.textEmailVm = textEmailVm;
    this.textPaidPp = textPaidPp;
    this.textPayDatePp = textPayDatePp;
    this.textTitlePp = textTitlePp;
    this.topDividerPp = topDividerPp;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PaypalActivityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends its layout params here; with attachToParent true it must be non-null,
    // or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.paypal_activity_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Uses no nested bindings; the root itself is not looked up but cast to MaterialCardView in the
   * return, so a root of another class fails there after all lookups pass.
   */
  @NonNull
  public static PaypalActivityItemBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still identifies the missing view.
    int id;
    // A missing view leaves this block with its id set for the error message.
    missingId: {
      id = R.id.end_divider_pp;
      View endDividerPp = ViewBindings.findChildViewById(rootView, id);
      if (endDividerPp == null) {
        break missingId;
      }

      id = R.id.group_status_pp;
      Group groupStatusPp = (Group) ViewBindings.findChildViewById(rootView, id);
      if (groupStatusPp == null) {
        break missingId;
      }

      id = R.id.image_status_pp;
      AppCompatImageView imageStatusPp = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageStatusPp == null) {
        break missingId;
      }

      id = R.id.label_balance_pp;
      AppCompatTextView labelBalancePp = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelBalancePp == null) {
        break missingId;
      }

      id = R.id.label_paid_pp;
      AppCompatTextView labelPaidPp = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelPaidPp == null) {
        break missingId;
      }

      id = R.id.text_balance_pp;
      IconicsTextView textBalancePp = (IconicsTextView) ViewBindings.findChildViewById(rootView, id);
      if (textBalancePp == null) {
        break missingId;
      }

      id = R.id.text_date_pp;
      AppCompatTextView textDatePp = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textDatePp == null) {
        break missingId;
      }

      // Looked up under its own id, text_email_vm, which the constructor stores in textEmailVm.
      id = R.id.text_email_vm;
      AppCompatTextView textEmailVm = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textEmailVm == null) {
        break missingId;
      }

      id = R.id.text_paid_pp;
      IconicsTextView textPaidPp = (IconicsTextView) ViewBindings.findChildViewById(rootView, id);
      if (textPaidPp == null) {
        break missingId;
      }

      id = R.id.text_pay_date_pp;
      IconicsTextView textPayDatePp = (IconicsTextView) ViewBindings.findChildViewById(rootView, id);
      if (textPayDatePp == null) {
        break missingId;
      }

      id = R.id.text_title_pp;
      AppCompatImageView textTitlePp = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (textTitlePp == null) {
        break missingId;
      }

      id = R.id.top_divider_pp;
      View topDividerPp = ViewBindings.findChildViewById(rootView, id);
      if (topDividerPp == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view.
      return new PaypalActivityItemBinding((MaterialCardView) rootView, endDividerPp, groupStatusPp,
          imageStatusPp, labelBalancePp, labelPaidPp, textBalancePp, textDatePp, textEmailVm, textPaidPp, textPayDatePp, textTitlePp, topDividerPp);
    }
    // For example, if top_divider_pp is absent, id still holds R.id.top_divider_pp, so the message
    // ends with a resource name of the form package:id/top_divider_pp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
