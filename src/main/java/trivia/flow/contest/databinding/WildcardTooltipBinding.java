/*
 * Binds the views of the wildcard_tooltip layout, whose children are inflated straight into a
 * caller-supplied parent rather than under a root of their own. inflate adds the layout's views to
 * parent and then binds parent itself, so rootView is that container and getRoot returns it. bind
 * requires four children and throws naming the first absent one.
 */
package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.contest.R;

public final class WildcardTooltipBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AppCompatImageView backgroundImage;

  @NonNull
  public final AppCompatImageView closeImage;

  @NonNull
  public final AppCompatTextView buyWildcardLabel;

  @NonNull
  public final AppCompatTextView descriptionText;

  public WildcardTooltipBinding(@NonNull View rootView,
      @NonNull AppCompatImageView backgroundImage, @NonNull AppCompatImageView closeImage,
      @NonNull AppCompatTextView buyWildcardLabel, @NonNull AppCompatTextView descriptionText) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.closeImage = closeImage;
    this.buyWildcardLabel = buyWildcardLabel;
    this.descriptionText = descriptionText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WildcardTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parameter is annotated non-null, but a Java caller can still pass null, so this reports
    // it by name before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the inflated views to parent, so no addView is needed,
    // and the lookups in bind run against parent's children.
    inflater.inflate(R.layout.wildcard_tooltip, parent);
    return bind(parent);
  }

  @NonNull
  public static WildcardTooltipBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.image_background;
      // Because the lookup is generic, a child with this id but a different view class fails here
      // with ClassCastException, not with the missing-view message.
      AppCompatImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.imageClose;
      AppCompatImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.label_buy_wildcard;
      AppCompatTextView buyWildcardLabel = ViewBindings.findChildViewById(rootView, id);
      if (buyWildcardLabel == null) {
        break missingId;
      }

      id = R.id.text_wildcard_description;
      AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      return new WildcardTooltipBinding(rootView, backgroundImage, closeImage, buyWildcardLabel,
          descriptionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
