/*
 * Wraps the main home screen layout, whose ConstraintLayout root holds twelve child views found by
 * id. These are the app bar image and app bar view, a balance tooltip, the info bar background and
 * its overlay, the instant contest RecyclerView, a next-game view, a progress wheel, screen and
 * loading overlays, a constraint Barrier and a sticky offer view. inflate builds the screen
 * detached from any parent and passes its root to bind. bind checks the ids one by one and either
 * returns a holder whose fields are all non-null or throws naming the first missing id. Callers
 * then reach every part of the screen through the holder's public final fields.
 */
package trivia.flow.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.core.widget.HomeAppbarView;
import trivia.flow.home.R;
import trivia.flow.home.popup.BalanceTooltip;
import trivia.flow.home.sticky_views.NextGameInView;
import trivia.flow.home.sticky_views.StickyOfferView;

public final class HomeScreenBinding implements ViewBinding {
  /**
   * This is the screen's top view; contentLayout refers to this same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView appbarBg;

  @NonNull
  public final HomeAppbarView appbarView;

  @NonNull
  public final BalanceTooltip balanceTooltip;

  @NonNull
  public final AppCompatImageView infobarBg;

  @NonNull
  public final View infobarBgOverlay;

  @NonNull
  public final RecyclerView instantContestList;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final NextGameInView nextGameInViewHome;

  @NonNull
  public final ProgressWheel progressWheel;

  @NonNull
  public final View screenOverlay;

  /**
   * A Barrier is a ConstraintLayout helper that gives other views a shared edge to constrain
   * against. It is still looked up by id and must exist like any other view.
   */
  @NonNull
  public final Barrier stickyBarBottomBarrier;

  @NonNull
  public final StickyOfferView stickyOfferView;

  @NonNull
  public final View viewLoading;

  public HomeScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView appbarBg, @NonNull HomeAppbarView appbarView,
      @NonNull BalanceTooltip balanceTooltip, @NonNull AppCompatImageView infobarBg,
      @NonNull View infobarBgOverlay, @NonNull RecyclerView instantContestList,
      @NonNull ConstraintLayout contentLayout, @NonNull NextGameInView nextGameInViewHome,
      @NonNull ProgressWheel progressWheel, @NonNull View screenOverlay,
      @NonNull Barrier stickyBarBottomBarrier, @NonNull StickyOfferView stickyOfferView,
      @NonNull View viewLoading) {
    this.rootView = rootView;
    this.appbarBg = appbarBg;
    this.appbarView = appbarView;
    this.balanceTooltip = balanceTooltip;
    this.infobarBg = infobarBg;
    this.infobarBgOverlay = infobarBgOverlay;
    this.instantContestList = instantContestList;
    this.contentLayout = contentLayout;
    this.nextGameInViewHome = nextGameInViewHome;
    this.progressWheel = progressWheel;
    this.screenOverlay = screenOverlay;
    this.stickyBarBottomBarrier = stickyBarBottomBarrier;
    this.stickyOfferView = stickyOfferView;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false, so the returned view is the layout's own root. The
    // parent, if any, only decides its layout params.
    View root = inflater.inflate(R.layout.home_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeScreenBinding bind(@NonNull View rootView) {
    int id;
    // The twelve lookups run in the order below, and each sets id first. A break therefore leaves
    // id naming the first absent view. For example, a layout lacking both balance_tooltip and
    // view_loading reports balance_tooltip, because the search stops there.
    missingId: {
      id = R.id.appbarBg;
      AppCompatImageView appbarBg = ViewBindings.findChildViewById(rootView, id);
      if (appbarBg == null) {
        break missingId;
      }

      id = R.id.appbar_view;
      HomeAppbarView appbarView = ViewBindings.findChildViewById(rootView, id);
      if (appbarView == null) {
        break missingId;
      }

      id = R.id.balance_tooltip;
      BalanceTooltip balanceTooltip = ViewBindings.findChildViewById(rootView, id);
      if (balanceTooltip == null) {
        break missingId;
      }

      id = R.id.infobarBg;
      AppCompatImageView infobarBg = ViewBindings.findChildViewById(rootView, id);
      if (infobarBg == null) {
        break missingId;
      }

      id = R.id.infobarBgOverlay;
      // infobarBgOverlay is typed as plain View, so a view of any class under that id passes; only
      // its presence is checked.
      View infobarBgOverlay = ViewBindings.findChildViewById(rootView, id);
      if (infobarBgOverlay == null) {
        break missingId;
      }

      id = R.id.instantContestList;
      RecyclerView instantContestList = ViewBindings.findChildViewById(rootView, id);
      if (instantContestList == null) {
        break missingId;
      }

      // There is no lookup here because the root is reused as contentLayout. A layout whose root
      // is not a ConstraintLayout fails at this cast with a ClassCastException, after the first
      // six views were found.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.next_game_in_view_home;
      NextGameInView nextGameInViewHome = ViewBindings.findChildViewById(rootView, id);
      if (nextGameInViewHome == null) {
        break missingId;
      }

      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.screen_overlay;
      View screenOverlay = ViewBindings.findChildViewById(rootView, id);
      if (screenOverlay == null) {
        break missingId;
      }

      id = R.id.sticky_bar_bottom_barrier;
      // findChildViewById is generic, so the result is cast to Barrier on assignment. A view of
      // another class under this id throws ClassCastException rather than yielding null.
      Barrier stickyBarBottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (stickyBarBottomBarrier == null) {
        break missingId;
      }

      id = R.id.sticky_offer_view;
      StickyOfferView stickyOfferView = ViewBindings.findChildViewById(rootView, id);
      if (stickyOfferView == null) {
        break missingId;
      }

      id = R.id.view_loading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      return new HomeScreenBinding((ConstraintLayout) rootView, appbarBg, appbarView, balanceTooltip,
          infobarBg, infobarBgOverlay, instantContestList, contentLayout, nextGameInViewHome,
          progressWheel, screenOverlay, stickyBarBottomBarrier, stickyOfferView, viewLoading);
    }
    // Reached only through a break. getResourceName turns the saved numeric id into its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
