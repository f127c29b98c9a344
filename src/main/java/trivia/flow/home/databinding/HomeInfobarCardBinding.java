/*
 * Wraps the home info bar: a DiscreteScrollView pager, left and right images, a text page
 * indicator, a Space and a constraint Group. Unlike the other cards it has no root of its own.
 * inflate adds the layout's views straight into the caller's parent, and bind then treats that
 * parent as the root, finding all six views among its descendants. The holder therefore points at
 * the parent, so getRoot returns the container the views were placed in rather than a view from
 * the card's layout.
 */
package trivia.flow.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import trivia.flow.home.R;

public final class HomeInfobarCardBinding implements ViewBinding {
  /**
   * Holds whatever view was handed to bind. After inflate, this is the caller's parent container.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final Group infobarGroup;

  @NonNull
  public final ImageView imageInfoLeft;

  @NonNull
  public final ImageView imageInfoRight;

  @NonNull
  public final Space infoBarSpace;

  @NonNull
  public final MaterialTextView textPagerIndicator;

  @NonNull
  public final DiscreteScrollView viewPager;

  public HomeInfobarCardBinding(@NonNull View rootView, @NonNull Group infobarGroup,
      @NonNull ImageView imageInfoLeft, @NonNull ImageView imageInfoRight,
      @NonNull Space infoBarSpace, @NonNull MaterialTextView textPagerIndicator,
      @NonNull DiscreteScrollView viewPager) {
    this.rootView = rootView;
    this.infobarGroup = infobarGroup;
    this.imageInfoLeft = imageInfoLeft;
    this.imageInfoRight = imageInfoRight;
    this.infoBarSpace = infoBarSpace;
    this.textPagerIndicator = textPagerIndicator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeInfobarCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required because the card's views are attached into it and it becomes the root.
    // A null parent is rejected here by name before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent at once. That is why there is
    // no attachToParent choice, and why parent itself is bound right after.
    inflater.inflate(R.layout.home_infobar_card, parent);
    return bind(parent);
  }

  @NonNull
  public static HomeInfobarCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The six lookups run in the order written, each setting id first, so the first absent view
      // ends the search. For example, a parent without info_bar_space reports that id, and
      // textPagerIndicator and view_pager are never looked up.
      id = R.id.group_infobar;
      Group infobarGroup = ViewBindings.findChildViewById(rootView, id);
      if (infobarGroup == null) {
        break missingId;
      }

      id = R.id.imageInfoLeft;
      ImageView imageInfoLeft = ViewBindings.findChildViewById(rootView, id);
      if (imageInfoLeft == null) {
        break missingId;
      }

      id = R.id.imageInfoRight;
      ImageView imageInfoRight = ViewBindings.findChildViewById(rootView, id);
      if (imageInfoRight == null) {
        break missingId;
      }

      id = R.id.info_bar_space;
      Space infoBarSpace = ViewBindings.findChildViewById(rootView, id);
      if (infoBarSpace == null) {
        break missingId;
      }

      id = R.id.textPagerIndicator;
      MaterialTextView textPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (textPagerIndicator == null) {
        break missingId;
      }

      id = R.id.view_pager;
      DiscreteScrollView viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new HomeInfobarCardBinding(rootView, infobarGroup, imageInfoLeft, imageInfoRight,
          infoBarSpace, textPagerIndicator, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
