/*
 * Binds the leaderboard_screen layout: a ConstraintLayout root with nine required children, among
 * them a ViewPager, a SmartTabLayout, an RMSwitch and a ScrollingImageView. inflate creates the
 * root unattached, optionally adds it to parent, then delegates to bind. bind looks up each child
 * in a fixed order and throws a NullPointerException naming the first absent id. All fields are
 * final and set once, so a binding stays tied to the views it was built from.
 */
package trivia.flow.leaderboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.q42.android.scrollingimageview.ScrollingImageView;
import com.rm.rmswitch.RMSwitch;

import trivia.flow.leaderboard.R;

public final class LeaderboardScreenBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, so bind casts its argument. getRoot returns this same object with
   * the narrower type.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imageSwitchDisabledCoin;

  @NonNull
  public final AppCompatImageView imageSwitchDisabledPoint;

  /**
   * Declared as the framework ImageView, not AppCompatImageView. The lookup is generic, so if the
   * view in the layout did not match the declared type, the assignment in bind would throw
   * ClassCastException.
   */
  @NonNull
  public final ImageView imageTopBg;

  @NonNull
  public final AppCompatTextView labelScreenTitle;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final Space spaceSwitchHalf;

  @NonNull
  public final RMSwitch switchCoin;

  @NonNull
  public final SmartTabLayout tabLayout;

  @NonNull
  public final ScrollingImageView viewTopBg;

  public LeaderboardScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imageSwitchDisabledCoin,
      @NonNull AppCompatImageView imageSwitchDisabledPoint, @NonNull ImageView imageTopBg,
      @NonNull AppCompatTextView labelScreenTitle, @NonNull ViewPager pager,
      @NonNull Space spaceSwitchHalf, @NonNull RMSwitch switchCoin,
      @NonNull SmartTabLayout tabLayout, @NonNull ScrollingImageView viewTopBg) {
    this.rootView = rootView;
    this.imageSwitchDisabledCoin = imageSwitchDisabledCoin;
    this.imageSwitchDisabledPoint = imageSwitchDisabledPoint;
    this.imageTopBg = imageTopBg;
    this.labelScreenTitle = labelScreenTitle;
    this.pager = pager;
    this.spaceSwitchHalf = spaceSwitchHalf;
    this.switchCoin = switchCoin;
    this.tabLayout = tabLayout;
    this.viewTopBg = viewTopBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing false to the inflater keeps the new root detached so it can be added explicitly.
   * parent may be null only when attachToParent is false.
   */
  @NonNull
  public static LeaderboardScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.leaderboard_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView, so a missing-view error still leaves the root attached to
    // parent.
    return bind(root);
  }

  @NonNull
  public static LeaderboardScreenBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // With pager and tabLayout both absent, id is left at R.id.pager when the block breaks, so the
    // message names pager.
    missingId: {
      id = R.id.imageSwitchDisabledCoin;
      AppCompatImageView imageSwitchDisabledCoin = ViewBindings.findChildViewById(rootView, id);
      if (imageSwitchDisabledCoin == null) {
        break missingId;
      }

      id = R.id.imageSwitchDisabledPoint;
      AppCompatImageView imageSwitchDisabledPoint = ViewBindings.findChildViewById(rootView, id);
      if (imageSwitchDisabledPoint == null) {
        break missingId;
      }

      id = R.id.imageTopBg;
      ImageView imageTopBg = ViewBindings.findChildViewById(rootView, id);
      if (imageTopBg == null) {
        break missingId;
      }

      id = R.id.labelScreenTitle;
      AppCompatTextView labelScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelScreenTitle == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.spaceSwitchHalf;
      Space spaceSwitchHalf = ViewBindings.findChildViewById(rootView, id);
      if (spaceSwitchHalf == null) {
        break missingId;
      }

      id = R.id.switchCoin;
      RMSwitch switchCoin = ViewBindings.findChildViewById(rootView, id);
      if (switchCoin == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      SmartTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewTopBg;
      ScrollingImageView viewTopBg = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBg == null) {
        break missingId;
      }

      // The root is cast only here, after all nine lookups pass. A root of another type therefore
      // fails with ClassCastException, not with the missing-view exception.
      return new LeaderboardScreenBinding((ConstraintLayout) rootView, imageSwitchDisabledCoin,
          imageSwitchDisabledPoint, imageTopBg, labelScreenTitle, pager, spaceSwitchHalf,
          switchCoin, tabLayout, viewTopBg);
    }
    // Uses the last id assigned before the break to build a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
