/*
 * Wraps a single AppCompatEditText as a ViewBinding. getRoot returns whatever amountEditText
 * currently holds, and nothing here assigns it.
 */
package trivia.flow.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

public final class TransferAmountPopupBinding implements ViewBinding {
  @NonNull
  public AppCompatEditText amountEditText;

  @Override
  @NonNull
  public View getRoot() {
    return amountEditText;
  }
}
