/*
 * Holds a given root view as a ViewBinding with no child view fields. getRoot returns exactly the
 * view passed to the constructor.
 */
package trivia.flow.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogConsentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public DialogConsentBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
