/*
 * Wraps a LinearLayout root for the tutorial schedule list layout; the constructor is private, and
 * getRoot returns the root with its narrowed LinearLayout type.
 */
package trivia.flow.schedule_list.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TutorialScheduleListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private TutorialScheduleListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
