/*
 * Holds only the root View given at construction and returns it from getRoot; the class has no
 * child views, inflate or bind method.
 */
package trivia.flow.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TutorialHomeShopWildcardsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public TutorialHomeShopWildcardsBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
