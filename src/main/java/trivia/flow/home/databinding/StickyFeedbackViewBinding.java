/*
 * Keeps the constructor's root View and returns it from getRoot; it declares no child fields and
 * no inflate or bind.
 */
package trivia.flow.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class StickyFeedbackViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public StickyFeedbackViewBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
