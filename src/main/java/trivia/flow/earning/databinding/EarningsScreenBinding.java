/*
 * Holds typed references to the views of the earnings_screen layout, so callers reach them without
 * repeated lookups. inflate builds the view tree from the layout and hands its root to bind. bind
 * looks up each required child by id, wraps two included sub-layouts in their own binding classes,
 * and passes everything to the constructor. bind stops at the first child it cannot find and
 * throws with that id's name, so a binding object exists only when every lookup succeeded. The
 * root must be a CoordinatorLayout, and getRoot returns it.
 */
package trivia.flow.earning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.mikepenz.iconics.view.IconicsTextView;

import trivia.flow.earning.R;

/**
 * Every field is final and set once by the constructor, and when built through bind none of them
 * is null.
 */
public final class EarningsScreenBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * A nested binding rather than a view, built by AccountActivitiesScreenBinding.bind from the
   * child found under R.id.accountActivitiesLayout, so the views of that included layout are
   * reached through it.
   */
  @NonNull
  public final AccountActivitiesScreenBinding accountActivitiesLayout;

  @NonNull
  public final FrameLayout accountActivitiesOverlayParent;

  @NonNull
  public final View appbar;

  /**
   * Also a nested binding, built by BalanceCardLayoutBinding.bind from the child with id
   * balanceCard after that child was found non-null.
   */
  @NonNull
  public final BalanceCardLayoutBinding balanceCard;

  @NonNull
  public final MaterialTextView buttonDisconnect;

  @NonNull
  public final MaterialCardView cardCashout;

  @NonNull
  public final MaterialCardView cardDeposit;

  @NonNull
  public final MaterialCardView cardShop;

  /**
   * A ComposeView hosts Jetpack Compose content; this binding only keeps the reference and sets no
   * content on it.
   */
  @NonNull
  public final ComposeView composeBalanceInReview;

  @NonNull
  public final ComposeView composeStakingInfo;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so changing it
   * shows or hides those views together.
   */
  @NonNull
  public final Group groupNinja;

  @NonNull
  public final AppCompatImageView imageBack;

  @NonNull
  public final AppCompatImageView imageCashout;

  @NonNull
  public final AppCompatImageView imageConnection;

  @NonNull
  public final AppCompatImageView imageDeposit;

  @NonNull
  public final AppCompatImageView imageShopredeem;

  @NonNull
  public final AppCompatTextView labelCashoutDesc;

  @NonNull
  public final AppCompatTextView labelCashoutTitle;

  @NonNull
  public final AppCompatTextView labelDepositDesc;

  @NonNull
  public final AppCompatTextView labelDepositTitle;

  @NonNull
  public final AppCompatTextView labelShopredeemDesc;

  @NonNull
  public final AppCompatTextView labelShopredeemTitle;

  /**
   * The same object as rootView: bind does not look it up but casts the root itself to
   * CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout rootLayout;

  @NonNull
  public final View screenOverlay;

  @NonNull
  public final IconicsTextView textMinRequirement;

  @NonNull
  public final IconicsTextView textMinRequirement2;

  @NonNull
  public final IconicsTextView textTitle;

  @NonNull
  public final View viewOverlay;

  public EarningsScreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AccountActivitiesScreenBinding accountActivitiesLayout,
      @NonNull FrameLayout accountActivitiesOverlayParent, @NonNull View appbar,
      @NonNull BalanceCardLayoutBinding balanceCard, @NonNull MaterialTextView buttonDisconnect,
      @NonNull MaterialCardView cardCashout, @NonNull MaterialCardView cardDeposit,
      @NonNull MaterialCardView cardShop,
      @NonNull ComposeView composeBalanceInReview, @NonNull ComposeView composeStakingInfo,
      @NonNull Group groupNinja,
      @NonNull AppCompatImageView imageBack, @NonNull AppCompatImageView imageCashout,
      @NonNull AppCompatImageView imageConnection,
      @NonNull AppCompatImageView imageDeposit, @NonNull AppCompatImageView imageShopredeem,
      @NonNull AppCompatTextView labelCashoutDesc,
      @NonNull AppCompatTextView labelCashoutTitle, @NonNull AppCompatTextView labelDepositDesc,
      @NonNull AppCompatTextView labelDepositTitle,
      @NonNull AppCompatTextView labelShopredeemDesc,
      @NonNull AppCompatTextView labelShopredeemTitle,
      @NonNull CoordinatorLayout rootLayout, @NonNull View screenOverlay,
      @NonNull IconicsTextView textMinRequirement,
      @NonNull IconicsTextView textMinRequirement2, @NonNull IconicsTextView textTitle,
      @NonNull View viewOverlay) {
    this.rootView = rootView;
    this.accountActivitiesLayout = accountActivitiesLayout;
    this.accountActivitiesOverlayParent = accountActivitiesOverlayParent;
    this.appbar = appbar;
    this.balanceCard = balanceCard;
    this.buttonDisconnect = buttonDisconnect;
    this.cardCashout = cardCashout;
    this.cardDeposit = cardDeposit;
    this.cardShop = cardShop;
    this.composeBalanceInReview = composeBalanceInReview;
    this.composeStakingInfo = composeStakingInfo;
    this.groupNinja = groupNinja;
    this.imageBack = imageBack;
    this.imageCashout = imageCashout;
    this.imageConnection = imageConnection;
    this.imageDeposit = imageDeposit;
    this.imageShopredeem = imageShopredeem;
    this.labelCashoutDesc = labelCashoutDesc;
    this.labelCashoutTitle = labelCashoutTitle;
    this.labelDepositDesc = labelDepositDesc;
    this.labelDepositTitle = labelDepositTitle;
    this.labelShopredeemDesc = labelShopredeemDesc;
    this.labelShopredeemTitle = labelShopredeemTitle;
    this.rootLayout = rootLayout;
    this.screenOverlay = screenOverlay;
    this.textMinRequirement = textMinRequirement;
    this.textMinRequirement2 = textMinRequirement2;
    this.textTitle = textTitle;
    this.viewOverlay = viewOverlay;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with parent but attach false lets the layout's params be resolved against parent
   * while this method decides on attaching; when attachToParent is true parent must be non-null,
   * or addView throws a NullPointerException.
   */
  @NonNull
  public static EarningsScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.earnings_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the required children of rootView in a fixed order, casting each to its declared
   * type, and builds the binding only when all are present; a view of another class than expected
   * fails with ClassCastException at its cast.
   */
  @NonNull
  public static EarningsScreenBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still names the view that was not found.
    int id;
    // A missing view leaves this block with its id set for the error message.
    missingId: {
      id = R.id.accountActivitiesLayout;
      View accountActivitiesLayout = ViewBindings.findChildViewById(rootView, id);
      // Unlike the later checks, this one wraps all the remaining lookups: a null here skips the
      // block with id still R.id.accountActivitiesLayout, the same effect a break would have.
      if (accountActivitiesLayout != null) {
        // This nested bind runs before any later child is checked, so any failure raised inside it
        // surfaces from this call first.
        AccountActivitiesScreenBinding accountActivitiesLayoutBinding = AccountActivitiesScreenBinding.bind(accountActivitiesLayout);
        id = R.id.account_activities_overlay_parent;
        FrameLayout accountActivitiesOverlayParent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (accountActivitiesOverlayParent == null) {
          break missingId;
        }

        id = R.id.appbar;
        View appbar = ViewBindings.findChildViewById(rootView, id);
        if (appbar == null) {
          break missingId;
        }

        id = R.id.balanceCard;
        View balanceCard = ViewBindings.findChildViewById(rootView, id);
        if (balanceCard == null) {
          break missingId;
        }
        // Runs only after the null check above, so the nested bind always receives a real view.
        BalanceCardLayoutBinding balanceCardBinding = BalanceCardLayoutBinding.bind(balanceCard);

        id = R.id.buttonDisconnect;
        MaterialTextView buttonDisconnect = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
        if (buttonDisconnect == null) {
          break missingId;
        }

        id = R.id.card_cashout;
        MaterialCardView cardCashout = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
        if (cardCashout == null) {
          break missingId;
        }

        id = R.id.card_deposit;
        MaterialCardView cardDeposit = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
        if (cardDeposit == null) {
          break missingId;
        }

        id = R.id.card_shop;
        MaterialCardView cardShop = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
        if (cardShop == null) {
          break missingId;
        }

        id = R.id.composeBalanceInReview;
        ComposeView composeBalanceInReview = (ComposeView) ViewBindings.findChildViewById(rootView, id);
        if (composeBalanceInReview == null) {
          break missingId;
        }

        id = R.id.composeStakingInfo;
        ComposeView composeStakingInfo = (ComposeView) ViewBindings.findChildViewById(rootView, id);
        if (composeStakingInfo == null) {
          break missingId;
        }

        id = R.id.groupNinja;
        Group groupNinja = (Group) ViewBindings.findChildViewById(rootView, id);
        if (groupNinja == null) {
          break missingId;
        }

        id = R.id.image_back;
        AppCompatImageView imageBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageBack == null) {
          break missingId;
        }

        id = R.id.image_cashout;
        AppCompatImageView imageCashout = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageCashout == null) {
          break missingId;
        }

        id = R.id.imageConnection;
        AppCompatImageView imageConnection = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageConnection == null) {
          break missingId;
        }

        id = R.id.image_deposit;
        AppCompatImageView imageDeposit = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageDeposit == null) {
          break missingId;
        }

        id = R.id.image_shopredeem;
        AppCompatImageView imageShopredeem = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageShopredeem == null) {
          break missingId;
        }

        id = R.id.label_cashout_desc;
        AppCompatTextView labelCashoutDesc = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (labelCashoutDesc == null) {
          break missingId;
        }

        id = R.id.label_cashout_title;
        AppCompatTextView labelCashoutTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (labelCashoutTitle == null) {
          break missingId;
        }

        id = R.id.label_deposit_desc;
        AppCompatTextView labelDepositDesc = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (labelDepositDesc == null) {
          break missingId;
        }

        id = R.id.label_deposit_title;
        AppCompatTextView labelDepositTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (labelDepositTitle == null) {
          break missingId;
        }

        id = R.id.label_shopredeem_desc;
        AppCompatTextView labelShopredeemDesc = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (labelShopredeemDesc == null) {
          break missingId;
        }

        id = R.id.label_shopredeem_title;
        AppCompatTextView labelShopredeemTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (labelShopredeemTitle == null) {
          break missingId;
        }

        // No lookup is done here; a root that is not a CoordinatorLayout fails at this cast with
        // ClassCastException, even though all earlier lookups succeeded.
        CoordinatorLayout rootLayout = (CoordinatorLayout) rootView;

        id = R.id.screen_overlay;
        View screenOverlay = ViewBindings.findChildViewById(rootView, id);
        if (screenOverlay == null) {
          break missingId;
        }

        id = R.id.text_min_requirement;
        IconicsTextView textMinRequirement = (IconicsTextView) ViewBindings.findChildViewById(rootView, id);
        if (textMinRequirement == null) {
          break missingId;
        }

        id = R.id.text_min_requirement_2;
        IconicsTextView textMinRequirement2 = (IconicsTextView) ViewBindings.findChildViewById(rootView, id);
        if (textMinRequirement2 == null) {
          break missingId;
        }

        id = R.id.textTitle;
        IconicsTextView textTitle = (IconicsTextView) ViewBindings.findChildViewById(rootView, id);
        if (textTitle == null) {
          break missingId;
        }

        id = R.id.view_overlay;
        View viewOverlay = ViewBindings.findChildViewById(rootView, id);
        if (viewOverlay == null) {
          break missingId;
        }

        // Reached only when every lookup succeeded; the root is cast again for the rootView field,
        // so rootView and rootLayout hold the same object.
        return new EarningsScreenBinding((CoordinatorLayout) rootView, accountActivitiesLayoutBinding, accountActivitiesOverlayParent, appbar, balanceCardBinding, buttonDisconnect, cardCashout, cardDeposit, cardShop, composeBalanceInReview, composeStakingInfo, groupNinja, imageBack, imageCashout, imageConnection, imageDeposit, imageShopredeem, labelCashoutDesc, labelCashoutTitle, labelDepositDesc, labelDepositTitle, labelShopredeemDesc, labelShopredeemTitle, rootLayout, screenOverlay, textMinRequirement, textMinRequirement2, textTitle, viewOverlay);
      }
    }
    // For example, if appbar is absent, id still holds R.id.appbar and getResourceName gives a
    // name of the form package:id/appbar, which is appended to the message below.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches the exception, so it reaches whoever called bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
