/*
 * Keeps only the root View given to its constructor, returned by getRoot; there are no child
 * fields or lookup methods.
 */
package trivia.flow.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PlayNowTimerLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public PlayNowTimerLayoutBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
