/*
 * Holds only the root View supplied at construction and returns it from getRoot, with no child
 * views or bind method.
 */
package trivia.flow.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SinglePlayerLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public SinglePlayerLayoutBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
