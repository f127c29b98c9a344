/*
 * Holds the views of the daily_login_screen layout: a claim button, a ComposeView for embedded
 * Compose content, close and coin-background images, and a title. inflate creates the layout,
 * optionally adds it to the parent, and hands the root to bind. bind resolves each required child
 * by ID and throws naming the first one it cannot find. Only the three-argument inflate exists, so
 * callers always pass a parent (possibly null) and an attach flag.
 */
package trivia.flow.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import trivia.flow.home.R;

public final class DailyLoginScreenBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final MaterialButton buttonClaim;

  /**
   * A classic view that hosts Compose UI. The binding only finds it; its content must be set on it
   * separately.
   */
  public final ComposeView composeContent;

  public final AppCompatImageView imageClose;

  public final AppCompatImageView imageCoinsBg;

  public final AppCompatTextView textTitle;

  public DailyLoginScreenBinding(ConstraintLayout rootView,
      MaterialButton buttonClaim, ComposeView composeContent,
      AppCompatImageView imageClose, AppCompatImageView imageCoinsBg,
      AppCompatTextView textTitle) {
    this.rootView = rootView;
    this.buttonClaim = buttonClaim;
    this.composeContent = composeContent;
    this.imageClose = imageClose;
    this.imageCoinsBg = imageCoinsBg;
    this.textTitle = textTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static DailyLoginScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added by hand, so the return value stays the layout root rather
    // than parent.
    View root = inflater.inflate(R.layout.daily_login_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's root ConstraintLayout; passing a different view either fails a
   * lookup or fails the cast below.
   */
  public static DailyLoginScreenBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.buttonClaim;
      MaterialButton buttonClaim = ViewBindings.findChildViewById(rootView, id);
      if (buttonClaim == null) {
        break missingId;
      }

      id = R.id.composeContent;
      ComposeView composeContent = ViewBindings.findChildViewById(rootView, id);
      if (composeContent == null) {
        break missingId;
      }

      id = R.id.imageClose;
      AppCompatImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.imageCoinsBg;
      AppCompatImageView imageCoinsBg = ViewBindings.findChildViewById(rootView, id);
      if (imageCoinsBg == null) {
        break missingId;
      }

      id = R.id.textTitle;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new DailyLoginScreenBinding((ConstraintLayout) rootView, buttonClaim, composeContent,
          imageClose, imageCoinsBg, textTitle);
    }
    // Reached only by a break out of the block above; id then still holds the ID that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
