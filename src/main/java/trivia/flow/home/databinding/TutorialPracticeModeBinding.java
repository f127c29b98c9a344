package trivia.flow.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Declares no view fields and no inflate or bind factory of its own: it holds only the root view.
 */
public final class TutorialPracticeModeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public TutorialPracticeModeBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
