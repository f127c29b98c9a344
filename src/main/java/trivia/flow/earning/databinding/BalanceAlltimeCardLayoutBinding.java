/*
 * Wraps a single root view with no child references. With only a private constructor shown,
 * instances can be created only inside this class.
 */
package trivia.flow.earning.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BalanceAlltimeCardLayoutBinding implements ViewBinding {

  /**
   * The only state kept; getRoot returns it unchanged.
   */
  private final View rootView;

  private BalanceAlltimeCardLayoutBinding(View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootView;
  }
}
