/*
 * Binds the extra-life offer popup: a ConstraintLayout root with a heart image, three labels, a
 * progress bar, a count text and a timer text. inflate creates the layout and may add it to a
 * parent, then always hands the new root to bind. bind looks each child up in a fixed order,
 * throws naming the first missing id, and otherwise casts the root and fills all seven fields. The
 * field names differ from the ids, so changing an id in the layout means changing the matching
 * lookup in bind.
 */
package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.contest.R;

public final class OfferExtralifePopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView heartImage;

  /**
   * Filled from R.id.label_hemen_kullan.
   */
  @NonNull
  public final AppCompatTextView useNowLabel;

  @NonNull
  public final AppCompatTextView jokerLabel;

  /**
   * Filled from R.id.label_simdi_kullanma.
   */
  @NonNull
  public final AppCompatTextView useLaterLabel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final AppCompatTextView timerText;

  public OfferExtralifePopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView heartImage, @NonNull AppCompatTextView useNowLabel,
      @NonNull AppCompatTextView jokerLabel, @NonNull AppCompatTextView useLaterLabel,
      @NonNull ProgressBar progressBar, @NonNull AppCompatTextView countText,
      @NonNull AppCompatTextView timerText) {
    this.rootView = rootView;
    this.heartImage = heartImage;
    this.useNowLabel = useNowLabel;
    this.jokerLabel = jokerLabel;
    this.useLaterLabel = useLaterLabel;
    this.progressBar = progressBar;
    this.countText = countText;
    this.timerText = timerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfferExtralifePopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OfferExtralifePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so root is the popup's own view and not the parent. A null
    // parent is allowed unless attachToParent is true.
    View root = inflater.inflate(R.layout.offer_extralife_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfferExtralifePopupBinding bind(@NonNull View rootView) {
    // Updated before every lookup so a break carries the failing id out of the block. With all
    // views present except text_timer, the message names text_timer, because it is checked last.
    int id;
    missingId: {
      id = R.id.image_heart;
      AppCompatImageView heartImage = ViewBindings.findChildViewById(rootView, id);
      if (heartImage == null) {
        break missingId;
      }

      id = R.id.label_hemen_kullan;
      AppCompatTextView useNowLabel = ViewBindings.findChildViewById(rootView, id);
      if (useNowLabel == null) {
        break missingId;
      }

      id = R.id.label_joker_var;
      AppCompatTextView jokerLabel = ViewBindings.findChildViewById(rootView, id);
      if (jokerLabel == null) {
        break missingId;
      }

      id = R.id.label_simdi_kullanma;
      AppCompatTextView useLaterLabel = ViewBindings.findChildViewById(rootView, id);
      if (useLaterLabel == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_count;
      AppCompatTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.text_timer;
      AppCompatTextView timerText = ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      // Runs only after all seven lookups succeed. The ConstraintLayout cast is the last thing
      // that can fail.
      return new OfferExtralifePopupBinding((ConstraintLayout) rootView, heartImage, useNowLabel,
          jokerLabel, useLaterLabel, progressBar, countText, timerText);
    }
    // The id still set at the break is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
