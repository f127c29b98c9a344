/*
 * Holds typed references to the VIP schedule card layout: the views of the free schedule card plus
 * a VIP ticket image, a ticket count, last seats text, an entrance requirement label and a
 * ConstraintLayout Group. inflate attaches the layout's views directly under the given parent and
 * binds against that parent, which becomes rootView. bind checks nineteen required children in a
 * fixed order and throws on the first absent one, naming it by resource. Otherwise the constructor
 * stores every reference in a final field.
 */
package trivia.flow.schedule_list.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mikepenz.iconics.view.IconicsTextView;

import trivia.flow.schedule_list.R;

public final class VipScheduleCardViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final View buttonAction;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * The field name spells entrance in full, but it is bound to the id group_entance_requirement,
   * so a search by the field's spelling will not find that id.
   */
  @NonNull
  public final Group groupEntranceRequirement;

  @NonNull
  public final AppCompatImageView imageForeground;

  @NonNull
  public final AppCompatImageView imageForeground2;

  @NonNull
  public final AppCompatImageView imageInfo;

  @NonNull
  public final AppCompatImageView imageVipTicket;

  @NonNull
  public final AppCompatImageView imageWatchAd;

  @NonNull
  public final AppCompatTextView labelEntranceRequirement;

  @NonNull
  public final AppCompatTextView labelParticipantCount;

  @NonNull
  public final AppCompatTextView textAction;

  @NonNull
  public final IconicsTextView textContestAward;

  @NonNull
  public final AppCompatTextView textContestDesc;

  @NonNull
  public final AppCompatTextView textContestTime;

  @NonNull
  public final AppCompatTextView textContestTimeTop;

  @NonNull
  public final AppCompatTextView textContestTitle;

  @NonNull
  public final AppCompatTextView textLastSeats;

  @NonNull
  public final AppCompatTextView textParticipantCount;

  @NonNull
  public final AppCompatTextView textVipTicketCount;

  /**
   * Twenty arguments, mostly AppCompatTextView and AppCompatImageView, are matched purely by
   * position. The call in bind must list them in exactly this order, or views get swapped without
   * a compile error.
   */
  public VipScheduleCardViewBinding(@NonNull View rootView,
      @NonNull View buttonAction, @NonNull ConstraintLayout contentLayout,
      @NonNull Group groupEntranceRequirement, @NonNull AppCompatImageView imageForeground,
      @NonNull AppCompatImageView imageForeground2, @NonNull AppCompatImageView imageInfo,
      @NonNull AppCompatImageView imageVipTicket, @NonNull AppCompatImageView imageWatchAd,
      @NonNull AppCompatTextView labelEntranceRequirement,
      @NonNull AppCompatTextView labelParticipantCount, @NonNull AppCompatTextView textAction,
      @NonNull IconicsTextView textContestAward, @NonNull AppCompatTextView textContestDesc,
      @NonNull AppCompatTextView textContestTime, @NonNull AppCompatTextView textContestTimeTop,
      @NonNull AppCompatTextView textContestTitle, @NonNull AppCompatTextView textLastSeats,
      @NonNull AppCompatTextView textParticipantCount,
      @NonNull AppCompatTextView textVipTicketCount) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.contentLayout = contentLayout;
    this.groupEntranceRequirement = groupEntranceRequirement;
    this.imageForeground = imageForeground;
    this.imageForeground2 = imageForeground2;
    this.imageInfo = imageInfo;
    this.imageVipTicket = imageVipTicket;
    this.imageWatchAd = imageWatchAd;
    this.labelEntranceRequirement = labelEntranceRequirement;
    this.labelParticipantCount = labelParticipantCount;
    this.textAction = textAction;
    this.textContestAward = textContestAward;
    this.textContestDesc = textContestDesc;
    this.textContestTime = textContestTime;
    this.textContestTimeTop = textContestTimeTop;
    this.textContestTitle = textContestTitle;
    this.textLastSeats = textLastSeats;
    this.textParticipantCount = textParticipantCount;
    this.textVipTicketCount = textVipTicketCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VipScheduleCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check exists because NonNull is only an annotation; without it, a null parent
    // would reach the inflater and bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null parent and no attach flag attaches the card's views to parent, and
    // parent is then used as the binding's root.
    inflater.inflate(R.layout.vip_schedule_card_view, parent);
    return bind(parent);
  }

  @NonNull
  public static VipScheduleCardViewBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so on a break it names the missing view. Lookups run top
    // to bottom and stop at the first failure, so a layout missing several views reports only the
    // earliest in this order.
    missingId: {
      id = R.id.button_action;
      // buttonAction accepts any View subclass. The other lookups cast to their declared widget
      // types on assignment and throw ClassCastException for a different class under the same id.
      View buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.group_entance_requirement;
      // Group is a ConstraintLayout helper, so the layout must declare this id as
      // androidx.constraintlayout.widget.Group for the cast to succeed.
      Group groupEntranceRequirement = ViewBindings.findChildViewById(rootView, id);
      if (groupEntranceRequirement == null) {
        break missingId;
      }

      id = R.id.image_foreground;
      AppCompatImageView imageForeground = ViewBindings.findChildViewById(rootView, id);
      if (imageForeground == null) {
        break missingId;
      }

      id = R.id.image_foreground_2;
      AppCompatImageView imageForeground2 = ViewBindings.findChildViewById(rootView, id);
      if (imageForeground2 == null) {
        break missingId;
      }

      id = R.id.image_info;
      AppCompatImageView imageInfo = ViewBindings.findChildViewById(rootView, id);
      if (imageInfo == null) {
        break missingId;
      }

      id = R.id.image_vip_ticket;
      AppCompatImageView imageVipTicket = ViewBindings.findChildViewById(rootView, id);
      if (imageVipTicket == null) {
        break missingId;
      }

      // The camel-case id must be referenced exactly as R.id.imageWatchAd; it is the same constant
      // the free card binding looks up.
      id = R.id.imageWatchAd;
      AppCompatImageView imageWatchAd = ViewBindings.findChildViewById(rootView, id);
      if (imageWatchAd == null) {
        break missingId;
      }

      id = R.id.label_entrance_requirement;
      AppCompatTextView labelEntranceRequirement = ViewBindings.findChildViewById(rootView, id);
      if (labelEntranceRequirement == null) {
        break missingId;
      }

      id = R.id.label_participant_count;
      AppCompatTextView labelParticipantCount = ViewBindings.findChildViewById(rootView, id);
      if (labelParticipantCount == null) {
        break missingId;
      }

      id = R.id.text_action;
      AppCompatTextView textAction = ViewBindings.findChildViewById(rootView, id);
      if (textAction == null) {
        break missingId;
      }

      id = R.id.text_contest_award;
      IconicsTextView textContestAward = ViewBindings.findChildViewById(rootView, id);
      if (textContestAward == null) {
        break missingId;
      }

      id = R.id.text_contest_desc;
      AppCompatTextView textContestDesc = ViewBindings.findChildViewById(rootView, id);
      if (textContestDesc == null) {
        break missingId;
      }

      id = R.id.text_contest_time;
      AppCompatTextView textContestTime = ViewBindings.findChildViewById(rootView, id);
      if (textContestTime == null) {
        break missingId;
      }

      id = R.id.text_contest_time_top;
      AppCompatTextView textContestTimeTop = ViewBindings.findChildViewById(rootView, id);
      if (textContestTimeTop == null) {
        break missingId;
      }

      id = R.id.text_contest_title;
      AppCompatTextView textContestTitle = ViewBindings.findChildViewById(rootView, id);
      if (textContestTitle == null) {
        break missingId;
      }

      id = R.id.text_last_seats;
      AppCompatTextView textLastSeats = ViewBindings.findChildViewById(rootView, id);
      if (textLastSeats == null) {
        break missingId;
      }

      id = R.id.text_participant_count;
      AppCompatTextView textParticipantCount = ViewBindings.findChildViewById(rootView, id);
      if (textParticipantCount == null) {
        break missingId;
      }

      id = R.id.text_vip_ticket_count;
      AppCompatTextView textVipTicketCount = ViewBindings.findChildViewById(rootView, id);
      if (textVipTicketCount == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeed, so the resulting binding never holds a
      // null view reference.
      return new VipScheduleCardViewBinding(rootView, buttonAction, contentLayout, groupEntranceRequirement, imageForeground, imageForeground2, imageInfo, imageVipTicket, imageWatchAd, labelEntranceRequirement, labelParticipantCount, textAction, textContestAward, textContestDesc, textContestTime, textContestTimeTop, textContestTitle, textLastSeats, textParticipantCount, textVipTicketCount);
    }
    // getResourceName converts the failed numeric id into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
