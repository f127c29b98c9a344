/*
 * Wraps the home host layout, a ConstraintLayout root holding several FrameLayout containers:
 * home, about, earning, schedule list, contest placeholder and leveled-up. The same root also
 * holds a bottom menu LinearLayout, a country code card, and coin, wisdom-point and user-count
 * images and texts with two Groups. It also holds a guideline, further images, a dialog background
 * view and two progress wheels. The one-argument inflate forwards to the three-argument one with
 * no parent, which builds the tree and hands its root to bind. bind resolves twenty-two child
 * views by id in a fixed order and adds the root itself as contentLayout. It then returns a holder
 * of non-null views, or throws naming the first id it could not find.
 */
package trivia.flow.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.home.R;

public final class HomeScreenHostBinding implements ViewBinding {
  /**
   * Root of the host layout. contentLayout holds this same object, so the two fields are
   * interchangeable.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout aboutContainer;

  @NonNull
  public final LinearLayout bottomMenu;

  @NonNull
  public final MaterialCardView countryCodeContainer;

  @NonNull
  public final FrameLayout earningContainer;

  /**
   * A Group is a ConstraintLayout helper that applies visibility to the views it references. It is
   * looked up and kept like any other child, and its absence fails bind.
   */
  @NonNull
  public final Group groupCoinPoint;

  @NonNull
  public final Group groupUserCount;

  /**
   * A Guideline is an invisible positioning helper. It is bound like the other views, so code can
   * reach it through this field.
   */
  @NonNull
  public final Guideline guide50;

  @NonNull
  public final FrameLayout homeContainer;

  @NonNull
  public final AppCompatImageView imageBgOverlay;

  @NonNull
  public final AppCompatImageView imageCoin;

  @NonNull
  public final AppCompatImageView imageUserCount;

  @NonNull
  public final AppCompatImageView imageWhatIs;

  @NonNull
  public final AppCompatImageView imageWisdomPoint;

  @NonNull
  public final FrameLayout layoutContestPlaceholder;

  @NonNull
  public final FrameLayout layoutLeveledUp;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * There are two separate progress wheels, found under progress_wheel and progress_wheel_2, and
   * both must exist for bind to succeed.
   */
  @NonNull
  public final ProgressWheel progressWheel;

  @NonNull
  public final ProgressWheel progressWheel2;

  @NonNull
  public final FrameLayout scheduleListContainer;

  @NonNull
  public final AppCompatTextView textCoin;

  @NonNull
  public final AppCompatTextView textUserCount;

  @NonNull
  public final AppCompatTextView textWisdomPoint;

  @NonNull
  public final View viewDialogBackground;

  public HomeScreenHostBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout aboutContainer, @NonNull LinearLayout bottomMenu,
      @NonNull MaterialCardView countryCodeContainer, @NonNull FrameLayout earningContainer,
      @NonNull Group groupCoinPoint, @NonNull Group groupUserCount, @NonNull Guideline guide50,
      @NonNull FrameLayout homeContainer, @NonNull AppCompatImageView imageBgOverlay,
      @NonNull AppCompatImageView imageCoin, @NonNull AppCompatImageView imageUserCount,
      @NonNull AppCompatImageView imageWhatIs, @NonNull AppCompatImageView imageWisdomPoint,
      @NonNull FrameLayout layoutContestPlaceholder, @NonNull FrameLayout layoutLeveledUp,
      @NonNull ConstraintLayout contentLayout, @NonNull ProgressWheel progressWheel,
      @NonNull ProgressWheel progressWheel2, @NonNull FrameLayout scheduleListContainer,
      @NonNull AppCompatTextView textCoin, @NonNull AppCompatTextView textUserCount,
      @NonNull AppCompatTextView textWisdomPoint, @NonNull View viewDialogBackground) {
    this.rootView = rootView;
    this.aboutContainer = aboutContainer;
    this.bottomMenu = bottomMenu;
    this.countryCodeContainer = countryCodeContainer;
    this.earningContainer = earningContainer;
    this.groupCoinPoint = groupCoinPoint;
    this.groupUserCount = groupUserCount;
    this.guide50 = guide50;
    this.homeContainer = homeContainer;
    this.imageBgOverlay = imageBgOverlay;
    this.imageCoin = imageCoin;
    this.imageUserCount = imageUserCount;
    this.imageWhatIs = imageWhatIs;
    this.imageWisdomPoint = imageWisdomPoint;
    this.layoutContestPlaceholder = layoutContestPlaceholder;
    this.layoutLeveledUp = layoutLeveledUp;
    this.contentLayout = contentLayout;
    this.progressWheel = progressWheel;
    this.progressWheel2 = progressWheel2;
    this.scheduleListContainer = scheduleListContainer;
    this.textCoin = textCoin;
    this.textUserCount = textUserCount;
    this.textWisdomPoint = textWisdomPoint;
    this.viewDialogBackground = viewDialogBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no parent-derived layout params and is never attached. The
   * caller has to add getRoot to a window or container itself.
   */
  @NonNull
  public static HomeScreenHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeScreenHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so bind gets the layout's own root even when attachToParent is
    // true. The explicit addView below then attaches that same object.
    View root = inflater.inflate(R.layout.home_screen_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeScreenHostBinding bind(@NonNull View rootView) {
    int id;
    // Each of the twenty-two lookups writes its id first and then searches. On the first null, the
    // break skips all later lookups and lands on the throw with id still naming that view. For
    // example, a layout without home_container fails on the eighth lookup, after about_container
    // through guide_50 succeed, and imageBgOverlay onward are never searched.
    missingId: {
      id = R.id.about_container;
      FrameLayout aboutContainer = ViewBindings.findChildViewById(rootView, id);
      if (aboutContainer == null) {
        break missingId;
      }

      id = R.id.bottom_menu;
      LinearLayout bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.country_code_container;
      // The field is declared as MaterialCardView, and the generic lookup casts on assignment. A
      // view of a different class under this id throws ClassCastException instead of breaking out.
      MaterialCardView countryCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (countryCodeContainer == null) {
        break missingId;
      }

      id = R.id.earning_container;
      FrameLayout earningContainer = ViewBindings.findChildViewById(rootView, id);
      if (earningContainer == null) {
        break missingId;
      }

      id = R.id.groupCoinPoint;
      Group groupCoinPoint = ViewBindings.findChildViewById(rootView, id);
      if (groupCoinPoint == null) {
        break missingId;
      }

      id = R.id.group_user_count;
      Group groupUserCount = ViewBindings.findChildViewById(rootView, id);
      if (groupUserCount == null) {
        break missingId;
      }

      id = R.id.guide_50;
      Guideline guide50 = ViewBindings.findChildViewById(rootView, id);
      if (guide50 == null) {
        break missingId;
      }

      id = R.id.home_container;
      FrameLayout homeContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeContainer == null) {
        break missingId;
      }

      id = R.id.imageBgOverlay;
      AppCompatImageView imageBgOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageBgOverlay == null) {
        break missingId;
      }

      id = R.id.imageCoin;
      AppCompatImageView imageCoin = ViewBindings.findChildViewById(rootView, id);
      if (imageCoin == null) {
        break missingId;
      }

      id = R.id.image_user_count;
      AppCompatImageView imageUserCount = ViewBindings.findChildViewById(rootView, id);
      if (imageUserCount == null) {
        break missingId;
      }

      id = R.id.imageWhatIs;
      AppCompatImageView imageWhatIs = ViewBindings.findChildViewById(rootView, id);
      if (imageWhatIs == null) {
        break missingId;
      }

      id = R.id.imageWisdomPoint;
      AppCompatImageView imageWisdomPoint = ViewBindings.findChildViewById(rootView, id);
      if (imageWisdomPoint == null) {
        break missingId;
      }

      id = R.id.layoutContestPlaceholder;
      FrameLayout layoutContestPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (layoutContestPlaceholder == null) {
        break missingId;
      }

      id = R.id.layoutLeveledUp;
      FrameLayout layoutLeveledUp = ViewBindings.findChildViewById(rootView, id);
      if (layoutLeveledUp == null) {
        break missingId;
      }

      // The root doubles as contentLayout without a lookup, so this step can never be the reported
      // missing id. A root that is not a ConstraintLayout fails this cast after fifteen views were
      // already found.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.progress_wheel_2;
      ProgressWheel progressWheel2 = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel2 == null) {
        break missingId;
      }

      id = R.id.schedule_list_container;
      FrameLayout scheduleListContainer = ViewBindings.findChildViewById(rootView, id);
      if (scheduleListContainer == null) {
        break missingId;
      }

      id = R.id.textCoin;
      AppCompatTextView textCoin = ViewBindings.findChildViewById(rootView, id);
      if (textCoin == null) {
        break missingId;
      }

      id = R.id.text_user_count;
      AppCompatTextView textUserCount = ViewBindings.findChildViewById(rootView, id);
      if (textUserCount == null) {
        break missingId;
      }

      id = R.id.textWisdomPoint;
      AppCompatTextView textWisdomPoint = ViewBindings.findChildViewById(rootView, id);
      if (textWisdomPoint == null) {
        break missingId;
      }

      id = R.id.view_dialog_background;
      // Typed as plain View, so a view of any class under view_dialog_background satisfies the
      // lookup.
      View viewDialogBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewDialogBackground == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, and the root cast repeats the earlier one.
      // Arguments follow constructor order, so adding a view means adding it to the fields, the
      // constructor and this call in the same position.
      return new HomeScreenHostBinding((ConstraintLayout) rootView, aboutContainer, bottomMenu,
          countryCodeContainer, earningContainer, groupCoinPoint, groupUserCount, guide50,
          homeContainer, imageBgOverlay, imageCoin, imageUserCount, imageWhatIs, imageWisdomPoint,
          layoutContestPlaceholder, layoutLeveledUp, contentLayout, progressWheel, progressWheel2,
          scheduleListContainer, textCoin, textUserCount, textWisdomPoint, viewDialogBackground);
    }
    // getResourceName turns the saved numeric id into its package:type/entry form, so the
    // exception message names the layout view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
