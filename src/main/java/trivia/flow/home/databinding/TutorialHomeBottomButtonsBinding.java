/*
 * Stores one root View from the constructor and returns it from getRoot; the class exposes no
 * child views, inflate or bind.
 */
package trivia.flow.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TutorialHomeBottomButtonsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public TutorialHomeBottomButtonsBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
