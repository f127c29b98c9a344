/*
 * Keeps only the root View supplied at construction, returned by getRoot; it has no child fields
 * or lookup methods.
 */
package trivia.flow.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TutorialHomeBalanceBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public TutorialHomeBalanceBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
