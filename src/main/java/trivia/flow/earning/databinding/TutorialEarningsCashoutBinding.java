/*
 * Wraps only the root FrameLayout of the tutorial_earnings_cashout layout. The calls go in one
 * line: the short inflate fills in a null parent and no attach, the full inflate builds the tree
 * and may attach it, and bind casts the root into a new instance.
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

public final class TutorialEarningsCashoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private TutorialEarningsCashoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialEarningsCashoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view detached. The caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialEarningsCashoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_earnings_cashout, parent, false);
    // This is the only place parent is dereferenced, so a null parent is allowed only when
    // attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialEarningsCashoutBinding bind(@NonNull View rootView) {

    // Binding checks nothing but the root's type. A root that is not a FrameLayout fails here with
    // ClassCastException.
    return new TutorialEarningsCashoutBinding((FrameLayout) rootView);
  }
}
