/*
 * Keeps a single root View from the constructor and returns it from getRoot, exposing no child
 * fields or lookup methods.
 */
package trivia.flow.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TutorialHomeWisdomBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public TutorialHomeWisdomBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
