/*
 * Binds the tabbed shop screen to typed fields: a ConstraintLayout root holding an app bar, a tab
 * layout, a tab view, a FrameLayout page container, a progress wheel and a loading view. inflate
 * builds the layout detached from parent and adds it only on request, then binds the layout's
 * root. bind resolves each child by id in a fixed order and throws an exception naming the first
 * missing one. The root also fills contentLayout.
 */
package trivia.flow.shops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.core.widget.HomeAppbarView;
import trivia.flow.shops.R;

/**
 * @noinspection ALL
 */
public final class ShopScreenBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final HomeAppbarView appbarView;

  /**
   * This is the root itself, cast to ConstraintLayout, rather than a child view.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FrameLayout pageParent;

  /**
   * This field is filled from the view with id progress_wheel_parent, so that is the id the layout
   * must carry.
   */
  @NonNull
  public final ProgressWheel progressWheel;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final View tabView;

  /**
   * This field is filled from the view with id view_loading_parent, not view_loading.
   */
  @NonNull
  public final View viewLoading;

  public ShopScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull HomeAppbarView appbarView, @NonNull ConstraintLayout contentLayout,
      @NonNull FrameLayout pageParent, @NonNull ProgressWheel progressWheel,
      @NonNull TabLayout tabLayout, @NonNull View tabView, @NonNull View viewLoading) {
    this.rootView = rootView;
    this.appbarView = appbarView;
    this.contentLayout = contentLayout;
    this.pageParent = pageParent;
    this.progressWheel = progressWheel;
    this.tabLayout = tabLayout;
    this.tabView = tabView;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShopScreenBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root while still using parent for layout
    // parameters. The root is added to parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.shop_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShopScreenBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search so a break leaves the id of the child that was not found.
    missingId: {
      id = R.id.appbar_view;
      HomeAppbarView appbarView = ViewBindings.findChildViewById(rootView, id);
      if (appbarView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails on this cast with ClassCastException, after
      // the app bar check but before any later lookup.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.page_parent;
      FrameLayout pageParent = ViewBindings.findChildViewById(rootView, id);
      if (pageParent == null) {
        break missingId;
      }

      // The lookup uses progress_wheel_parent. Renaming that id in the layout would make bind
      // throw here.
      id = R.id.progress_wheel_parent;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tab_view;
      View tabView = ViewBindings.findChildViewById(rootView, id);
      if (tabView == null) {
        break missingId;
      }

      id = R.id.view_loading_parent;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      return new ShopScreenBinding((ConstraintLayout) rootView, appbarView, contentLayout, pageParent,
          progressWheel, tabLayout, tabView, viewLoading);
    }
    // The failing id's resource name is put into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
