/*
 * Binds a stake_summary_screen layout, rooted in a ConstraintLayout, to four typed fields: an app
 * bar view, a back image, a title text and a ComposeView that holds the body. inflate creates the
 * tree and passes it to bind. bind checks the four ids in order and throws a NullPointerException
 * naming the first one absent.
 */
package trivia.flow.earning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.earning.R;

public final class StakeSummaryScreenBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final View appBar;

  /**
   * ComposeView hosts Compose UI inside this view tree; no content is set on it here.
   */
  public final ComposeView composeBody;

  public final AppCompatImageView imageBack;

  public final AppCompatTextView textTitle;

  public StakeSummaryScreenBinding(ConstraintLayout rootView, View appBar,
      ComposeView composeBody, AppCompatImageView imageBack,
      AppCompatTextView textTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.composeBody = composeBody;
    this.imageBack = imageBack;
    this.textTitle = textTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static StakeSummaryScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the inflated root, so bind receives
    // the ConstraintLayout and not parent.
    View root = inflater.inflate(R.layout.stake_summary_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StakeSummaryScreenBinding bind(View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      // id is set before each lookup so a break leaves it naming the missing view, for example
      // composeBody when only that view is absent.
      id = R.id.appbar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.composeBody;
      ComposeView composeBody = ViewBindings.findChildViewById(rootView, id);
      if (composeBody == null) {
        break missingId;
      }

      id = R.id.imageBack;
      AppCompatImageView imageBack = ViewBindings.findChildViewById(rootView, id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.textTitle;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new StakeSummaryScreenBinding((ConstraintLayout) rootView, appBar, composeBody,
          imageBack, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
