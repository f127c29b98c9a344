/*
 * Gives typed access to the background image and description text of the balance_tooltip layout.
 * Unlike the detached inflate used elsewhere, inflate here adds the layout's contents directly
 * into the given parent and then binds against that parent, so the binding's root is the parent
 * itself. bind fails with an exception naming the first required view it cannot find.
 */
package trivia.flow.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.flow.home.R;

public final class BalanceTooltipBinding implements ViewBinding {
  /**
   * Typed as plain View because, after inflate, it is the caller's parent rather than a view from
   * the layout.
   */
  public final View rootView;

  public final AppCompatImageView imageBackground;

  public final AppCompatTextView textWildcardDescription;

  public BalanceTooltipBinding(View rootView,
      AppCompatImageView imageBackground,
      AppCompatTextView textWildcardDescription) {
    this.rootView = rootView;
    this.imageBackground = imageBackground;
    this.textWildcardDescription = textWildcardDescription;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static BalanceTooltipBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // A null parent is rejected up front because the layout is inflated into it and it becomes the
    // binding root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, and its return value is ignored. parent is
    // bound instead, so the lookups run over every descendant of parent, including views that were
    // there before this call.
    inflater.inflate(R.layout.balance_tooltip, parent);
    return bind(parent);
  }

  public static BalanceTooltipBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.image_background;
      AppCompatImageView imageBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageBackground == null) {
        break missingId;
      }

      id = R.id.text_wildcard_description;
      AppCompatTextView textWildcardDescription = ViewBindings.findChildViewById(rootView, id);
      if (textWildcardDescription == null) {
        break missingId;
      }

      return new BalanceTooltipBinding(rootView, imageBackground, textWildcardDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
