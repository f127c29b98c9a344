/*
 * Wraps an existing view as a ViewBinding; there is no inflate or bind factory, so callers pass
 * the root to the constructor and getRoot returns it.
 */
package trivia.flow.contest.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the root view of its layout.
 */
public final class QuizWildcardStateDoubleAnswerSelectedBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public QuizWildcardStateDoubleAnswerSelectedBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
