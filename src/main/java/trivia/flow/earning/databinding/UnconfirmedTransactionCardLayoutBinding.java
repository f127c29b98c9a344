/*
 * Wraps only the root MaterialCardView of the unconfirmed_transaction_card_layout layout and keeps
 * no child views. The one-argument inflate calls the full one with no parent and no attach. The
 * full one inflates, adds the card to parent only on request, and then calls bind, which casts the
 * root and builds the instance.
 */
package trivia.flow.earning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import trivia.flow.earning.R;

public final class UnconfirmedTransactionCardLayoutBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  private UnconfirmedTransactionCardLayoutBinding(@NonNull MaterialCardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static UnconfirmedTransactionCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The card comes back detached and without parent-based layout parameters, so the caller must
    // place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnconfirmedTransactionCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.unconfirmed_transaction_card_layout, parent, false);
    // parent is used only here, so a null parent is fine only when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnconfirmedTransactionCardLayoutBinding bind(@NonNull View rootView) {

    // No child lookups happen. Only the root type is checked, and a root that is not a
    // MaterialCardView throws ClassCastException.
    return new UnconfirmedTransactionCardLayoutBinding((MaterialCardView) rootView);
  }
}
