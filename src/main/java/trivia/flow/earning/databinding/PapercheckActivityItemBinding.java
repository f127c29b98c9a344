/*
 * Binds the views of one papercheck_activity_item layout, whose root is a MaterialCardView, into
 * final fields. inflate creates the tree and calls bind, which looks up eleven children by id in a
 * fixed order. bind throws on the first that is missing, naming its resource; otherwise it hands
 * them to the constructor, which only stores them. Nothing is shared between instances, so each
 * item view gets its own binding.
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
 * Every field is final and, when the binding comes from bind, non-null.
 */
public final class PapercheckActivityItemBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final View endDividerPch;

  /**
   * A ConstraintLayout Group, so setting its visibility changes that of every view it references
   * at once.
   */
  @NonNull
  public final Group groupStatusPch;

  @NonNull
  public final AppCompatImageView imageStatusPch;

  @NonNull
  public final AppCompatTextView labelBalancePch;

  @NonNull
  public final AppCompatTextView labelPaidPch;

  @NonNull
  public final IconicsTextView textBalancePch;

  @NonNull
  public final AppCompatTextView textDatePch;

  @NonNull
  public final AppCompatTextView textFullnamePch;

  @NonNull
  public final IconicsTextView textPaidPch;

  @NonNull
  public final IconicsTextView textPayDatePch;

  @NonNull
  public final View topDividerPch;

  public PapercheckActivityItemBinding(@NonNull MaterialCardView rootView, @NonNull View endDividerPch,
      @NonNull Group groupStatusPch, @NonNull AppCompatImageView imageStatusPch,
      @NonNull AppCompatTextView labelBalancePch,
      @NonNull AppCompatTextView labelPaidPch, @NonNull IconicsTextView textBalancePch,
      @NonNull AppCompatTextView textDatePch,
      @NonNull AppCompatTextView textFullnamePch, @NonNull IconicsTextView textPaidPch,
      @NonNull IconicsTextView textPayDatePch,
      @NonNull View topDividerPch) {
    this.rootView = rootView;
    this.endDividerPch = endDividerPch;
    this.groupStatusPch = groupStatusPch;
    this.imageStatusPch = imageStatusPch;
    this.labelBalancePch = labelBalancePch;
    this.labelPaidPch = labelPaidPch;
    this.textBalancePch = textBalancePch;
    this.textDatePch = textDatePch;
    this.textFullnamePch = textFullnamePch;
    this.textPaidPch = textPaidPch;
    this.textPayDatePch = textPayDatePch;
    this.topDividerPch = topDividerPch;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PapercheckActivityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to resolve layout params here; when attachToParent is true it must
    // be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.papercheck_activity_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs no nested bindings; the root is not looked up but cast to MaterialCardView in the
   * return, so a root of another class fails there with ClassCastException after all lookups pass.
   */
  @NonNull
  public static PapercheckActivityItemBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after a break, it names the missing view.
    int id;
    // A missing view leaves this block with its id set for the error message.
    missingId: {
      id = R.id.end_divider_pch;
      View endDividerPch = ViewBindings.findChildViewById(rootView, id);
      if (endDividerPch == null) {
        break missingId;
      }

      id = R.id.group_status_pch;
      Group groupStatusPch = (Group) ViewBindings.findChildViewById(rootView, id);
      if (groupStatusPch == null) {
        break missingId;
      }

      id = R.id.image_status_pch;
      AppCompatImageView imageStatusPch = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageStatusPch == null) {
        break missingId;
      }

      id = R.id.label_balance_pch;
      AppCompatTextView labelBalancePch = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelBalancePch == null) {
        break missingId;
      }

      id = R.id.label_paid_pch;
      AppCompatTextView labelPaidPch = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelPaidPch == null) {
        break missingId;
      }

      id = R.id.text_balance_pch;
      IconicsTextView textBalancePch = (IconicsTextView) ViewBindings.findChildViewById(rootView, id);
      if (textBalancePch == null) {
        break missingId;
      }

      id = R.id.text_date_pch;
      AppCompatTextView textDatePch = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textDatePch == null) {
        break missingId;
      }

      id = R.id.text_fullname_pch;
      AppCompatTextView textFullnamePch = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textFullnamePch == null) {
        break missingId;
      }

      id = R.id.text_paid_pch;
      IconicsTextView textPaidPch = (IconicsTextView) ViewBindings.findChildViewById(rootView, id);
      if (textPaidPch == null) {
        break missingId;
      }

      id = R.id.text_pay_date_pch;
      IconicsTextView textPayDatePch = (IconicsTextView) ViewBindings.findChildViewById(rootView, id);
      if (textPayDatePch == null) {
        break missingId;
      }

      id = R.id.top_divider_pch;
      View topDividerPch = ViewBindings.findChildViewById(rootView, id);
      if (topDividerPch == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found a view.
      return new PapercheckActivityItemBinding((MaterialCardView) rootView, endDividerPch,
          groupStatusPch, imageStatusPch, labelBalancePch, labelPaidPch, textBalancePch, textDatePch, textFullnamePch, textPaidPch, textPayDatePch, topDividerPch);
    }
    // For example, if text_fullname_pch is absent, id still holds R.id.text_fullname_pch, and the
    // exception message ends with a resource name of the form package:id/text_fullname_pch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
