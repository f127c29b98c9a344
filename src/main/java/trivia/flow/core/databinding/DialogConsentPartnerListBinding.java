/*
 * Keeps one caller-provided root view as a ViewBinding without any child fields. getRoot returns
 * the exact view given to the constructor.
 */
package trivia.flow.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogConsentPartnerListBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public DialogConsentPartnerListBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
