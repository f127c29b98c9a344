/*
 * Wraps a single root View given to the constructor; getRoot returns it, and there are no child
 * fields or bind method.
 */
package trivia.flow.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TutorialHomeInfobarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public TutorialHomeInfobarBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
