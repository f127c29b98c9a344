/*
 * Binds a FrameLayout layout that wraps one offer card, exposing the card through a nested
 * WildcardOfferViewBinding. inflate builds the layout, optionally adds it to parent, and passes
 * the new view to bind. bind finds the card by id and delegates the card's own lookups to
 * WildcardOfferViewBinding.bind.
 */
package trivia.flow.shops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.shops.R;

/**
 * A view binding class for a FrameLayout root holding the wildcard offer card.
 */
public final class WildcardOfferBottomViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final WildcardOfferViewBinding wildcardOfferBinding;

  public WildcardOfferBottomViewBinding(@NonNull FrameLayout rootView,
      @NonNull WildcardOfferViewBinding wildcardOfferBinding) {
    this.rootView = rootView;
    this.wildcardOfferBinding = wildcardOfferBinding;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WildcardOfferBottomViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the inflater can create fitting layout params; attaching happens
    // below, so attachToParent true requires a non-null parent.
    View view = inflater.inflate(R.layout.wildcard_offer_bottom_view, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static WildcardOfferBottomViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.wildcardOfferView;
      View wildcardOfferView = ViewBindings.findChildViewById(rootView, id);
      if (wildcardOfferView == null) {
        break missingId;
      }
      // A child missing inside the card throws from this nested bind, naming the inner id.
      WildcardOfferViewBinding wildcardOfferBinding = WildcardOfferViewBinding.bind(wildcardOfferView);

      // rootView must be a FrameLayout or this cast throws ClassCastException.
      return new WildcardOfferBottomViewBinding((FrameLayout) rootView, wildcardOfferBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
