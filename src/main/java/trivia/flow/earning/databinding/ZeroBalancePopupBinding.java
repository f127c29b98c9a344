/*
 * Keeps typed references to the five child views of the zero_balance_popup layout, whose root is a
 * ConstraintLayout. Both inflate overloads end in bind; the short one passes no parent and no
 * attach. bind looks up the children in a fixed order and returns an instance only when all five
 * are present, otherwise it throws with the name of the first missing id.
 */
package trivia.flow.earning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mikepenz.iconics.view.IconicsTextView;

import trivia.flow.earning.R;

/**
 * The fields are public and final, so the popup's views are read directly and never replaced after
 * construction.
 */
public final class ZeroBalancePopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final AppCompatImageView emojiImage;

  @NonNull
  public final AppCompatTextView closeLabel;

  @NonNull
  public final IconicsTextView zeroBalanceText;

  @NonNull
  public final View background;

  /**
   * The constructor is public and does not validate anything. Calling bind is what ensures the
   * non-null state.
   */
  public ZeroBalancePopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space bottomSpace,
      @NonNull AppCompatImageView emojiImage, @NonNull AppCompatTextView closeLabel,
      @NonNull IconicsTextView zeroBalanceText, @NonNull View background) {
    this.rootView = rootView;
    this.bottomSpace = bottomSpace;
    this.emojiImage = emojiImage;
    this.closeLabel = closeLabel;
    this.zeroBalanceText = zeroBalanceText;
    this.background = background;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZeroBalancePopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached popup root without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZeroBalancePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.zero_balance_popup, parent, false);
    if (attachToParent) {
      // A null parent is allowed only when attachToParent is false, because this line dereferences
      // it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZeroBalancePopupBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one breaks out with its id.
    int id;
    // On a break, id still holds the id whose lookup failed, and the lines after the block use it
    // to name the missing view.
    missingId: {
      id = R.id.bottom_space;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.image_emoji;
      AppCompatImageView emojiImage = ViewBindings.findChildViewById(rootView, id);
      if (emojiImage == null) {
        break missingId;
      }

      // The id here, label_kapat, differs from the field name, so searching layout files for the
      // field name will not find this view.
      id = R.id.label_kapat;
      AppCompatTextView closeLabel = ViewBindings.findChildViewById(rootView, id);
      if (closeLabel == null) {
        break missingId;
      }

      id = R.id.label_zero_balance;
      IconicsTextView zeroBalanceText = ViewBindings.findChildViewById(rootView, id);
      if (zeroBalanceText == null) {
        break missingId;
      }

      id = R.id.view_background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all five children are found. Any other root
      // type throws ClassCastException.
      return new ZeroBalancePopupBinding((ConstraintLayout) rootView, bottomSpace, emojiImage,
          closeLabel, zeroBalanceText, background);
    }
    // Example: if only view_background is missing, four lookups succeed, the fifth returns null,
    // and the message ends with the view_background resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
