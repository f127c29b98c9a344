/*
 * Holds typed references to the fourteen required child views of the free schedule card layout.
 * Compared with the open card, it adds buttonAction, textAction, imageWatchAd and two participant
 * count views. inflate attaches the layout's views directly to the given parent and then binds
 * against that parent, which becomes rootView. bind resolves the children one at a time in a fixed
 * order, stops at the first missing one and throws with its resource name. When all are present,
 * the constructor just stores them in final fields.
 */
package trivia.flow.schedule_list.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mikepenz.iconics.view.IconicsTextView;

import trivia.flow.schedule_list.R;

public final class FreeScheduleCardViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final View buttonAction;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatImageView imageForeground;

  @NonNull
  public final AppCompatImageView imageForeground2;

  @NonNull
  public final AppCompatImageView imageInfo;

  @NonNull
  public final AppCompatImageView imageWatchAd;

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
  public final AppCompatTextView textParticipantCount;

  /**
   * Fifteen arguments, most of them AppCompatTextView, are matched by position alone, so the order
   * here and in the call at the end of bind must change together.
   */
  public FreeScheduleCardViewBinding(@NonNull View rootView,
      @NonNull View buttonAction, @NonNull ConstraintLayout contentLayout,
      @NonNull AppCompatImageView imageForeground, @NonNull AppCompatImageView imageForeground2,
      @NonNull AppCompatImageView imageInfo, @NonNull AppCompatImageView imageWatchAd,
      @NonNull AppCompatTextView labelParticipantCount, @NonNull AppCompatTextView textAction,
      @NonNull IconicsTextView textContestAward, @NonNull AppCompatTextView textContestDesc,
      @NonNull AppCompatTextView textContestTime, @NonNull AppCompatTextView textContestTimeTop,
      @NonNull AppCompatTextView textContestTitle,
      @NonNull AppCompatTextView textParticipantCount) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.contentLayout = contentLayout;
    this.imageForeground = imageForeground;
    this.imageForeground2 = imageForeground2;
    this.imageInfo = imageInfo;
    this.imageWatchAd = imageWatchAd;
    this.labelParticipantCount = labelParticipantCount;
    this.textAction = textAction;
    this.textContestAward = textContestAward;
    this.textContestDesc = textContestDesc;
    this.textContestTime = textContestTime;
    this.textContestTimeTop = textContestTimeTop;
    this.textContestTitle = textContestTitle;
    this.textParticipantCount = textParticipantCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FreeScheduleCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected explicitly because the NonNull annotation does not stop one at run
    // time, and the later call bind(parent) depends on parent holding the inflated views.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the views and returns parent, so
    // its return value is not needed here.
    inflater.inflate(R.layout.free_schedule_card_view, parent);
    return bind(parent);
  }

  @NonNull
  public static FreeScheduleCardViewBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup so that, after any break, it holds the first id in this
    // order whose view was absent.
    missingId: {
      // buttonAction is typed as plain View, so any view class under this id satisfies the lookup.
      // The other children must be castable to their declared widget types, or the assignment
      // throws ClassCastException.
      id = R.id.button_action;
      View buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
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

      // This id is spelled in camel case, unlike its neighbours, and must be referenced exactly as
      // R.id.imageWatchAd.
      id = R.id.imageWatchAd;
      AppCompatImageView imageWatchAd = ViewBindings.findChildViewById(rootView, id);
      if (imageWatchAd == null) {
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

      id = R.id.text_participant_count;
      AppCompatTextView textParticipantCount = ViewBindings.findChildViewById(rootView, id);
      if (textParticipantCount == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded, so every field of the new binding is
      // non-null.
      return new FreeScheduleCardViewBinding(rootView, buttonAction, contentLayout, imageForeground, imageForeground2, imageInfo, imageWatchAd, labelParticipantCount, textAction, textContestAward, textContestDesc, textContestTime, textContestTimeTop, textContestTitle, textParticipantCount);
    }
    // The numeric id from the failed step is converted to its resource name, so the exception
    // identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
