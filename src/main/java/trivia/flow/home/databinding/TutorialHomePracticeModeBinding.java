/*
 * Keeps the root View passed at construction and returns it from getRoot; the class declares no
 * child fields, inflate or bind.
 */
package trivia.flow.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TutorialHomePracticeModeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public TutorialHomePracticeModeBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
