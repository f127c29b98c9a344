/*
 * Stores a single root View from the constructor and returns it from getRoot, with no child views,
 * inflate or bind.
 */
package trivia.flow.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PracticeModeTimerLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public PracticeModeTimerLayoutBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
