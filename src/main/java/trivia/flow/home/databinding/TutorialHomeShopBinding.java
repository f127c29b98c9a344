/*
 * Wraps one root View supplied to the constructor and returns it from getRoot; it has no child
 * fields or inflate method.
 */
package trivia.flow.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TutorialHomeShopBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public TutorialHomeShopBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
