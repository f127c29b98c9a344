/*
 * Binds the views of sticky_offer_view, which merges into a supplied parent: the hour, minute and
 * second texts, the two colon labels, one label and a LinearLayout found as layoutRoot. It reuses
 * NextGameInViewBinding's ids for these views but has no Group or second label. Its layoutRoot is
 * a LinearLayout rather than a ConstraintLayout. inflate attaches the views to parent and binds
 * parent; bind needs all seven ids and throws naming the first one not found.
 */
package trivia.flow.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.home.R;

public final class StickyOfferViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AppCompatTextView hourColon;

  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final AppCompatTextView hourText;

  @NonNull
  public final AppCompatTextView label;

  @NonNull
  public final AppCompatTextView minuteColon;

  @NonNull
  public final AppCompatTextView minuteText;

  @NonNull
  public final AppCompatTextView secondText;

  /**
   * minuteColon is the third parameter but is declared later among the fields. Callers must pass
   * arguments in this parameter order, as bind does.
   */
  public StickyOfferViewBinding(@NonNull View rootView, @NonNull AppCompatTextView hourColon,
      @NonNull AppCompatTextView minuteColon, @NonNull LinearLayout layoutRoot,
      @NonNull AppCompatTextView hourText, @NonNull AppCompatTextView label,
      @NonNull AppCompatTextView minuteText, @NonNull AppCompatTextView secondText) {
    this.rootView = rootView;
    this.hourColon = hourColon;
    this.layoutRoot = layoutRoot;
    this.hourText = hourText;
    this.label = label;
    this.minuteColon = minuteColon;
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
  public static StickyOfferViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected with a short message before inflating, since the NonNull
    // annotation is not checked at run time and the merged views need somewhere to go.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.sticky_offer_view, parent);
    return bind(parent);
  }

  @NonNull
  public static StickyOfferViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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
      // next_game_in_view also uses R.id.layout_root, but for a ConstraintLayout. Here the lookup
      // result is assigned to a LinearLayout, so a tree with a different view class under that id
      // fails with a ClassCastException rather than the missing-view exception.
      LinearLayout layoutRoot = ViewBindings.findChildViewById(rootView, id);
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

      return new StickyOfferViewBinding(rootView, hourColon, minuteColon, layoutRoot, hourText,
          label, minuteText, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
