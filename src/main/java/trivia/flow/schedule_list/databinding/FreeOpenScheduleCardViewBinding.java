/*
 * Holds typed references to the views of the free open schedule card layout and builds them from a
 * parent supplied by the caller. inflate adds the layout's views directly under that parent and
 * then passes the parent to bind, so the parent itself becomes rootView. bind looks up nine
 * required children in a fixed order and throws on the first one it cannot find. Otherwise it
 * hands them to the constructor, which only stores them in final fields.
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

public final class FreeOpenScheduleCardViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatImageView imageForeground;

  @NonNull
  public final AppCompatImageView imageForeground2;

  @NonNull
  public final AppCompatImageView imageInfo;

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

  /**
   * Every parameter after rootView is passed by position from bind, and several share a type, so
   * reordering them here without changing bind would still compile but wire the wrong views to the
   * fields.
   */
  public FreeOpenScheduleCardViewBinding(@NonNull View rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull AppCompatImageView imageForeground,
      @NonNull AppCompatImageView imageForeground2, @NonNull AppCompatImageView imageInfo,
      @NonNull IconicsTextView textContestAward, @NonNull AppCompatTextView textContestDesc,
      @NonNull AppCompatTextView textContestTime, @NonNull AppCompatTextView textContestTimeTop,
      @NonNull AppCompatTextView textContestTitle) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.imageForeground = imageForeground;
    this.imageForeground2 = imageForeground2;
    this.imageInfo = imageInfo;
    this.textContestAward = textContestAward;
    this.textContestDesc = textContestDesc;
    this.textContestTime = textContestTime;
    this.textContestTimeTop = textContestTimeTop;
    this.textContestTitle = textContestTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FreeOpenScheduleCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // NonNull is not enforced at run time, so this guard makes a null parent fail here with the
    // message parent instead of somewhere inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, the two-argument inflate attaches the new views to parent, which is
    // why bind receives parent and not a separate root.
    inflater.inflate(R.layout.free_open_schedule_card_view, parent);
    return bind(parent);
  }

  @NonNull
  public static FreeOpenScheduleCardViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so a break leaves id naming the missing view. Since
    // the checks run in the listed order, only the first absent view is reported.
    missingId: {
      id = R.id.content_layout;
      // The lookup searches beneath rootView, and the result is cast to the declared type on
      // assignment, so a view of another class under this id throws ClassCastException rather than
      // breaking out.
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

      return new FreeOpenScheduleCardViewBinding(rootView, contentLayout, imageForeground,
          imageForeground2, imageInfo, textContestAward, textContestDesc, textContestTime,
          textContestTimeTop, textContestTitle);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows the
    // layout id instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
