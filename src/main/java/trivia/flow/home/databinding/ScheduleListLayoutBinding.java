/*
 * Wraps one root View passed to the constructor; getRoot returns it, and the class has no child
 * fields or inflate method.
 */
package trivia.flow.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ScheduleListLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public ScheduleListLayoutBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
