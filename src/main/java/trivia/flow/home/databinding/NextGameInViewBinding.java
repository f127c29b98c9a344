/*
 * Collects the views of next_game_in_view, which merges into a caller's parent. These are the
 * hour, minute and second texts, the two colon labels, two label texts, a Group and an inner
 * ConstraintLayout. inflate attaches the layout to parent and binds parent, so getRoot is the
 * caller's view while layoutRoot is a separate child found by id. bind checks all nine ids in a
 * fixed order and throws naming the first one absent.
 */
package trivia.flow.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.home.R;

public final class NextGameInViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  /**
   * Found under R.id.group_timer. Several field names here differ from their layout ids (hourColon
   * is label_hour_colon, hourText is text_hour), so search the layout by the ids used in bind, not
   * by these names.
   */
  @NonNull
  public final Group timerGroup;

  @NonNull
  public final AppCompatTextView hourColon;

  @NonNull
  public final AppCompatTextView minuteColon;

  /**
   * Distinct from rootView: rootView is the parent passed to bind, while this is a child found
   * under R.id.layout_root.
   */
  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final AppCompatTextView hourText;

  @NonNull
  public final AppCompatTextView label;

  @NonNull
  public final AppCompatTextView label2;

  @NonNull
  public final AppCompatTextView minuteText;

  @NonNull
  public final AppCompatTextView secondText;

  /**
   * Parameters follow the order in which bind looks views up, sorted by layout id; callers passing
   * views by hand must keep this order.
   */
  public NextGameInViewBinding(@NonNull View rootView, @NonNull Group timerGroup,
      @NonNull AppCompatTextView hourColon, @NonNull AppCompatTextView minuteColon,
      @NonNull ConstraintLayout layoutRoot, @NonNull AppCompatTextView hourText,
      @NonNull AppCompatTextView label, @NonNull AppCompatTextView label2,
      @NonNull AppCompatTextView minuteText, @NonNull AppCompatTextView secondText) {
    this.rootView = rootView;
    this.timerGroup = timerGroup;
    this.hourColon = hourColon;
    this.minuteColon = minuteColon;
    this.layoutRoot = layoutRoot;
    this.hourText = hourText;
    this.label = label;
    this.label2 = label2;
    this.minuteText = minuteText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  // The layout is merged straight into the given parent.
  @SuppressWarnings("ConstantConditions")
  @NonNull
  public static NextGameInViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parameter is annotated NonNull, but a null can still arrive at run time. It is rejected
    // here with a short message, because the merged views need a parent to land in.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.next_game_in_view, parent);
    return bind(parent);
  }

  @NonNull
  public static NextGameInViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Example: if text_minute is absent, the seven earlier lookups succeed, the eighth breaks
      // out with id equal to R.id.text_minute, and the exception names that resource. text_second
      // is never checked in that case.
      id = R.id.group_timer;
      Group timerGroup = ViewBindings.findChildViewById(rootView, id);
      if (timerGroup == null) {
        break missingId;
      }

      id = R.id.label_hour_colon;
      AppCompatTextView hourColon = ViewBindings.findChildViewById(rootView, id);
      if (hourColon == null) {
        break missingId;
      }

      id = R.id.label_minute_colon;
      AppCompatTextView minuteColon = ViewBindings.findChildViewById(rootView, id);
      if (minuteColon == null) {
        break missingId;
      }

      id = R.id.layout_root;
      ConstraintLayout layoutRoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutRoot == null) {
        break missingId;
      }

      id = R.id.text_hour;
      AppCompatTextView hourText = ViewBindings.findChildViewById(rootView, id);
      if (hourText == null) {
        break missingId;
      }

      id = R.id.text_label;
      AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.text_label_2;
      AppCompatTextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.text_minute;
      AppCompatTextView minuteText = ViewBindings.findChildViewById(rootView, id);
      if (minuteText == null) {
        break missingId;
      }

      id = R.id.text_second;
      AppCompatTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      return new NextGameInViewBinding(rootView, timerGroup, hourColon, minuteColon, layoutRoot,
          hourText, label, label2, minuteText, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
