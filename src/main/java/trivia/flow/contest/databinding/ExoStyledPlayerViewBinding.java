/*
 * Wraps a player view layout that exposes only its root, with no child references and no inflate
 * or bind helpers.
 */
package trivia.flow.contest.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ExoStyledPlayerViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public ExoStyledPlayerViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
