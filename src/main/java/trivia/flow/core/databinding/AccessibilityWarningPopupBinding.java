/*
 * Wraps a root view the caller has already inflated as a ViewBinding with no child fields. getRoot
 * returns that same view.
 */
package trivia.flow.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AccessibilityWarningPopupBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public AccessibilityWarningPopupBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
