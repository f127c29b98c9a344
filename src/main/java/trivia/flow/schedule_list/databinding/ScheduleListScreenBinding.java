/*
 * Holds typed references to the schedule list screen, whose root must be a CoordinatorLayout, and
 * to its six required children such as the pager, tab layout and toolbar views. Unlike the card
 * bindings, inflate creates a separate root and adds it to parent only when asked. bind then
 * searches that root.
 */
package trivia.flow.schedule_list.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import trivia.flow.schedule_list.R;

public final class ScheduleListScreenBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatImageView imageBack;

  @NonNull
  public final AppCompatTextView labelToolbar;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final View screenOverlay;

  @NonNull
  public final SmartTabLayout tabLayout;

  @NonNull
  public final View viewToolbar;

  public ScheduleListScreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatImageView imageBack, @NonNull AppCompatTextView labelToolbar,
      @NonNull ViewPager pager, @NonNull View screenOverlay, @NonNull SmartTabLayout tabLayout,
      @NonNull View viewToolbar) {
    this.rootView = rootView;
    this.imageBack = imageBack;
    this.labelToolbar = labelToolbar;
    this.pager = pager;
    this.screenOverlay = screenOverlay;
    this.tabLayout = tabLayout;
    this.viewToolbar = viewToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the new tree detached, while a non-null parent still supplies layout
    // parameters. The returned view is the layout's own root, not parent.
    View root = inflater.inflate(R.layout.schedule_list_screen, parent, false);
    // parent may be null only when attachToParent is false, because with true addView is called on
    // it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleListScreenBinding bind(@NonNull View rootView) {
    int id;
    // As in the card bindings, id is set before each lookup, so the failure message names the
    // first missing child in this order.
    missingId: {
      id = R.id.image_back;
      AppCompatImageView imageBack = ViewBindings.findChildViewById(rootView, id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.label_toolbar;
      AppCompatTextView labelToolbar = ViewBindings.findChildViewById(rootView, id);
      if (labelToolbar == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.screen_overlay;
      View screenOverlay = ViewBindings.findChildViewById(rootView, id);
      if (screenOverlay == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      SmartTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_toolbar;
      View viewToolbar = ViewBindings.findChildViewById(rootView, id);
      if (viewToolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CoordinatorLayout. Any other root class throws
      // ClassCastException here, after all children were found.
      return new ScheduleListScreenBinding((CoordinatorLayout) rootView, imageBack, labelToolbar,
          pager, screenOverlay, tabLayout, viewToolbar);
    }
    // The numeric id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
