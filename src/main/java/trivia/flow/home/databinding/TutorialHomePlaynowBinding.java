/*
 * Holds only the root View handed to the constructor and returns it from getRoot, exposing no
 * child views or inflate.
 */
package trivia.flow.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TutorialHomePlaynowBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public TutorialHomePlaynowBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
