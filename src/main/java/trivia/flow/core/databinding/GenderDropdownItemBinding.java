/*
 * Wraps a root view inflated elsewhere as a ViewBinding with no child fields. getRoot returns the
 * view passed to the constructor.
 */
package trivia.flow.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class GenderDropdownItemBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public GenderDropdownItemBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
