/*
 * Connects a purchase_activity_item layout, whose root is a MaterialCardView, to one typed public
 * field per required child view. A caller can inflate the layout through inflate, which creates
 * the view tree and hands it to bind, or can pass an existing tree straight to bind. bind looks up
 * all twenty-eight child ids in a fixed order and builds the holder only when every one is found.
 * Otherwise it throws a NullPointerException naming the first id that is absent. The instance
 * holds only references to those views and no other state.
 */
package trivia.flow.earning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

import trivia.flow.earning.R;

/**
 * Implements ViewBinding so generic code can reach the card through getRoot without knowing this
 * concrete type; every field is final and set once in the constructor.
 */
public final class PurchaseActivityItemBinding implements ViewBinding {
  /**
   * The layout root; bind casts the tree it gets to MaterialCardView, so the layout must have a
   * card at its root.
   */
  public final MaterialCardView rootView;

  public final View endDividerPr;

  /**
   * A ConstraintLayout Group: setting its visibility shows or hides every view it references
   * together.
   */
  public final Group groupDoubleAnswer;

  public final Group groupExtraHealth;

  public final Group groupPass;

  public final Group groupPlaynow;

  public final Group groupStatusPr;

  public final Group groupVip;

  /**
   * A Space takes room in the layout but draws nothing.
   */
  public final Space guideWildcardTop;

  public final AppCompatImageView imageDoubleAnswer;

  public final AppCompatImageView imageExtraHealth;

  public final AppCompatImageView imagePass;

  public final AppCompatImageView imagePlaynow;

  public final AppCompatImageView imageStatusPr;

  public final AppCompatImageView imageVip;

  public final AppCompatTextView labelBalancePr;

  public final AppCompatTextView labelPaidPr;

  public final IconicsTextView textBalancePr;

  public final AppCompatTextView textDatePr;

  public final AppCompatTextView textDoubleAnswerCount;

  public final AppCompatTextView textExtraHealthCount;

  public final IconicsTextView textNamePr;

  public final IconicsTextView textPaidPr;

  public final AppCompatTextView textPassCount;

  public final IconicsTextView textPayDatePr;

  public final AppCompatTextView textPlaynowCount;

  public final AppCompatTextView textTitlePr;

  public final AppCompatTextView textVipCount;

  public final View topDividerPr;

  /**
   * Stores the given views without checking them; bind is the path that guarantees each argument
   * is non-null, so a direct caller must give the same guarantee. Arguments follow field order,
   * the same order bind passes them in.
   */
  public PurchaseActivityItemBinding(MaterialCardView rootView, View endDividerPr,
      Group groupDoubleAnswer, Group groupExtraHealth, Group groupPass,
      Group groupPlaynow, Group groupStatusPr, Group groupVip,
      Space guideWildcardTop, AppCompatImageView imageDoubleAnswer,
      AppCompatImageView imageExtraHealth, AppCompatImageView imagePass,
      AppCompatImageView imagePlaynow, AppCompatImageView imageStatusPr,
      AppCompatImageView imageVip, AppCompatTextView labelBalancePr,
      AppCompatTextView labelPaidPr, IconicsTextView textBalancePr,
      AppCompatTextView textDatePr, AppCompatTextView textDoubleAnswerCount,
      AppCompatTextView textExtraHealthCount, IconicsTextView textNamePr,
      IconicsTextView textPaidPr, AppCompatTextView textPassCount,
      IconicsTextView textPayDatePr, AppCompatTextView textPlaynowCount,
      AppCompatTextView textTitlePr, AppCompatTextView textVipCount,
      View topDividerPr) {
    this.rootView = rootView;
    this.endDividerPr = endDividerPr;
    this.groupDoubleAnswer = groupDoubleAnswer;
    this.groupExtraHealth = groupExtraHealth;
    this.groupPass = groupPass;
    this.groupPlaynow = groupPlaynow;
    this.groupStatusPr = groupStatusPr;
    this.groupVip = groupVip;
    this.guideWildcardTop = guideWildcardTop;
    this.imageDoubleAnswer = imageDoubleAnswer;
    this.imageExtraHealth = imageExtraHealth;
    this.imagePass = imagePass;
    this.imagePlaynow = imagePlaynow;
    this.imageStatusPr = imageStatusPr;
    this.imageVip = imageVip;
    this.labelBalancePr = labelBalancePr;
    this.labelPaidPr = labelPaidPr;
    this.textBalancePr = textBalancePr;
    this.textDatePr = textDatePr;
    this.textDoubleAnswerCount = textDoubleAnswerCount;
    this.textExtraHealthCount = textExtraHealthCount;
    this.textNamePr = textNamePr;
    this.textPaidPr = textPaidPr;
    this.textPassCount = textPassCount;
    this.textPayDatePr = textPayDatePr;
    this.textPlaynowCount = textPlaynowCount;
    this.textTitlePr = textTitlePr;
    this.textVipCount = textVipCount;
    this.topDividerPr = topDividerPr;
  }

  /**
   * Returns the root as MaterialCardView, narrowing the View type declared by ViewBinding, so
   * callers get card methods without a cast.
   */
  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and binds it in one call; attachToParent decides whether parent also gets
   * the new card as a child.
   */
  public static PurchaseActivityItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the inflated card rather than parent, which bind needs;
    // parent still supplies the card's layout params, and may be null when attachToParent is
    // false.
    View root = inflater.inflate(R.layout.purchase_activity_item, parent, false);
    // Attaching by hand keeps root pointing at the card. With attachToParent true and a null
    // parent, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required view is missing, bind throws after the card may already have been added to
    // parent, and no binding is returned.
    return bind(root);
  }

  /**
   * Also accepts a tree inflated elsewhere; rootView must be non-null and its layout must contain
   * every required id.
   */
  public static PurchaseActivityItemBinding bind(View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call straight to the
    // error code, with id still holding the id that failed.
    missingId: {
      // id is set before each lookup so that, after a break, it names the exact view not found.
      id = R.id.end_divider_pr;
      // findChildViewById returns null when nothing under rootView has this id. The local's
      // declared type fixes the expected view type, so a view of another type throws
      // ClassCastException at the assignment rather than reaching the break.
      View endDividerPr = ViewBindings.findChildViewById(rootView, id);
      if (endDividerPr == null) {
        break missingId;
      }

      // Lookups run in field order and the first miss wins. For example, if both group_pass and
      // image_vip are absent, only group_pass is reported, since its break skips every later
      // lookup.
      id = R.id.group_double_answer;
      Group groupDoubleAnswer = ViewBindings.findChildViewById(rootView, id);
      if (groupDoubleAnswer == null) {
        break missingId;
      }

      id = R.id.group_extra_health;
      Group groupExtraHealth = ViewBindings.findChildViewById(rootView, id);
      if (groupExtraHealth == null) {
        break missingId;
      }

      id = R.id.group_pass;
      Group groupPass = ViewBindings.findChildViewById(rootView, id);
      if (groupPass == null) {
        break missingId;
      }

      id = R.id.group_playnow;
      Group groupPlaynow = ViewBindings.findChildViewById(rootView, id);
      if (groupPlaynow == null) {
        break missingId;
      }

      id = R.id.group_status_pr;
      Group groupStatusPr = ViewBindings.findChildViewById(rootView, id);
      if (groupStatusPr == null) {
        break missingId;
      }

      id = R.id.group_vip;
      Group groupVip = ViewBindings.findChildViewById(rootView, id);
      if (groupVip == null) {
        break missingId;
      }

      id = R.id.guide_wildcard_top;
      Space guideWildcardTop = ViewBindings.findChildViewById(rootView, id);
      if (guideWildcardTop == null) {
        break missingId;
      }

      id = R.id.image_double_answer;
      AppCompatImageView imageDoubleAnswer = ViewBindings.findChildViewById(rootView, id);
      if (imageDoubleAnswer == null) {
        break missingId;
      }

      id = R.id.image_extra_health;
      AppCompatImageView imageExtraHealth = ViewBindings.findChildViewById(rootView, id);
      if (imageExtraHealth == null) {
        break missingId;
      }

      id = R.id.image_pass;
      AppCompatImageView imagePass = ViewBindings.findChildViewById(rootView, id);
      if (imagePass == null) {
        break missingId;
      }

      id = R.id.image_playnow;
      AppCompatImageView imagePlaynow = ViewBindings.findChildViewById(rootView, id);
      if (imagePlaynow == null) {
        break missingId;
      }

      id = R.id.image_status_pr;
      AppCompatImageView imageStatusPr = ViewBindings.findChildViewById(rootView, id);
      if (imageStatusPr == null) {
        break missingId;
      }

      id = R.id.image_vip;
      AppCompatImageView imageVip = ViewBindings.findChildViewById(rootView, id);
      if (imageVip == null) {
        break missingId;
      }

      id = R.id.label_balance_pr;
      AppCompatTextView labelBalancePr = ViewBindings.findChildViewById(rootView, id);
      if (labelBalancePr == null) {
        break missingId;
      }

      id = R.id.label_paid_pr;
      AppCompatTextView labelPaidPr = ViewBindings.findChildViewById(rootView, id);
      if (labelPaidPr == null) {
        break missingId;
      }

      id = R.id.text_balance_pr;
      IconicsTextView textBalancePr = ViewBindings.findChildViewById(rootView, id);
      if (textBalancePr == null) {
        break missingId;
      }

      id = R.id.text_date_pr;
      AppCompatTextView textDatePr = ViewBindings.findChildViewById(rootView, id);
      if (textDatePr == null) {
        break missingId;
      }

      id = R.id.text_double_answer_count;
      AppCompatTextView textDoubleAnswerCount = ViewBindings.findChildViewById(rootView, id);
      if (textDoubleAnswerCount == null) {
        break missingId;
      }

      id = R.id.text_extra_health_count;
      AppCompatTextView textExtraHealthCount = ViewBindings.findChildViewById(rootView, id);
      if (textExtraHealthCount == null) {
        break missingId;
      }

      id = R.id.text_name_pr;
      IconicsTextView textNamePr = ViewBindings.findChildViewById(rootView, id);
      if (textNamePr == null) {
        break missingId;
      }

      id = R.id.text_paid_pr;
      IconicsTextView textPaidPr = ViewBindings.findChildViewById(rootView, id);
      if (textPaidPr == null) {
        break missingId;
      }

      id = R.id.text_pass_count;
      AppCompatTextView textPassCount = ViewBindings.findChildViewById(rootView, id);
      if (textPassCount == null) {
        break missingId;
      }

      id = R.id.text_pay_date_pr;
      IconicsTextView textPayDatePr = ViewBindings.findChildViewById(rootView, id);
      if (textPayDatePr == null) {
        break missingId;
      }

      id = R.id.text_playnow_count;
      AppCompatTextView textPlaynowCount = ViewBindings.findChildViewById(rootView, id);
      if (textPlaynowCount == null) {
        break missingId;
      }

      id = R.id.text_title_pr;
      AppCompatTextView textTitlePr = ViewBindings.findChildViewById(rootView, id);
      if (textTitlePr == null) {
        break missingId;
      }

      id = R.id.text_vip_count;
      AppCompatTextView textVipCount = ViewBindings.findChildViewById(rootView, id);
      if (textVipCount == null) {
        break missingId;
      }

      id = R.id.top_divider_pr;
      View topDividerPr = ViewBindings.findChildViewById(rootView, id);
      if (topDividerPr == null) {
        break missingId;
      }

      // Reached only when all 28 lookups found a view, so each constructor argument is non-null;
      // the cast throws ClassCastException if the root is not a MaterialCardView.
      return new PurchaseActivityItemBinding((MaterialCardView) rootView, endDividerPr,
          groupDoubleAnswer, groupExtraHealth, groupPass, groupPlaynow, groupStatusPr, groupVip,
          guideWildcardTop, imageDoubleAnswer, imageExtraHealth, imagePass, imagePlaynow,
          imageStatusPr, imageVip, labelBalancePr, labelPaidPr, textBalancePr, textDatePr,
          textDoubleAnswerCount, textExtraHealthCount, textNamePr, textPaidPr, textPassCount,
          textPayDatePr, textPlaynowCount, textTitlePr, textVipCount, topDividerPr);
    }
    // getResourceName turns the int id into its package:type/entry name, for example one ending in
    // id/group_pass, so the message shows the layout id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on this path; the caller gets the exception instead of a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
