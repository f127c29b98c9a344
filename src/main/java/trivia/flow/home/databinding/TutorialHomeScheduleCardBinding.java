/*
 * Stores just the constructor's root View and returns it from getRoot, with no child views or
 * methods for inflating or binding.
 */
package trivia.flow.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TutorialHomeScheduleCardBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public TutorialHomeScheduleCardBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
