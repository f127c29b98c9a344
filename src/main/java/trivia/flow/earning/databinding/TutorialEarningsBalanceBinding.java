/*
 * Wraps the root FrameLayout of the tutorial_earnings_balance layout and keeps no child
 * references. The one-argument inflate calls the three-argument one with no parent and no attach.
 * That one inflates the layout and passes the root to bind, which only casts it.
 */
package trivia.flow.earning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import trivia.flow.earning.R;

public final class TutorialEarningsBalanceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private TutorialEarningsBalanceBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialEarningsBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root gets no layout parameters from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialEarningsBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_earnings_balance, parent, false);
    if (attachToParent) {
      // parent may be null only when attachToParent is false, because this line dereferences it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialEarningsBalanceBinding bind(@NonNull View rootView) {

    // No lookup happens here. Any root that is a FrameLayout binds, and any other root type throws
    // ClassCastException.
    return new TutorialEarningsBalanceBinding((FrameLayout) rootView);
  }
}
