/*
 * Binds the wildcard_offer_middle_view layout the same way WildcardOfferBottomViewBinding binds
 * its own. It has a FrameLayout root and one card child found under wildcardOfferView, and that
 * card's views are reached through a nested WildcardOfferViewBinding. inflate creates the view,
 * adds it to parent only when asked, then binds it.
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
public final class WildcardOfferMiddleViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final WildcardOfferViewBinding wildcardOfferBinding;

  public WildcardOfferMiddleViewBinding(@NonNull FrameLayout rootView,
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
  public static WildcardOfferMiddleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here lets parent supply layout params without yet adding the view; a null
    // parent is only acceptable when attachToParent is false.
    View view = inflater.inflate(R.layout.wildcard_offer_middle_view, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static WildcardOfferMiddleViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.wildcardOfferView;
      // Only the card view is checked here; its eleven children are checked by the nested bind,
      // which reports its own missing id.
      View wildcardOfferView = ViewBindings.findChildViewById(rootView, id);
      if (wildcardOfferView == null) {
        break missingId;
      }
      WildcardOfferViewBinding wildcardOfferBinding = WildcardOfferViewBinding.bind(wildcardOfferView);

      return new WildcardOfferMiddleViewBinding((FrameLayout) rootView, wildcardOfferBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
