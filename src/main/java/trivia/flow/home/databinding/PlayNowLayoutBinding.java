/*
 * Holds just the root View handed to the constructor and returns it from getRoot, exposing no
 * child views or inflate method.
 */
package trivia.flow.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PlayNowLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public PlayNowLayoutBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
