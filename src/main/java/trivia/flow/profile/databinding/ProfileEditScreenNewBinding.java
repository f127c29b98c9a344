/*
 * Links each ID'd child of the profile_edit_screen_new layout to a typed, final field, so callers
 * reach every child without their own findViewById calls. A caller either lets inflate build the
 * layout and then bind it, or passes an already inflated tree straight to bind. bind looks up each
 * child by its R.id in a fixed order and constructs the binding only once all of them are found.
 * The first absent ID stops the process with a NullPointerException that names that resource.
 */
package trivia.flow.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.q42.android.scrollingimageview.ScrollingImageView;

import trivia.flow.core.widget.WisdomPointView;
import trivia.flow.profile.R;

/**
 * Holds one final reference per ID'd child plus the ScrollView root. The fields are public and
 * never reassigned, so a binding keeps pointing at the tree it was built from.
 */
public final class ProfileEditScreenNewBinding implements ViewBinding {
  /**
   * Root of the layout, typed as ScrollView because bind casts the view it receives to that class;
   * getRoot returns this same object.
   */
  public final ScrollView rootView;

  public final View bottomBg;

  /**
   * Each count card is matched below by an image and a text view of similar name; this class only
   * links them and sets no values on them.
   */
  public final MaterialCardView cardDiamondCount;

  public final MaterialCardView cardDoubleAnswerCount;

  public final MaterialCardView cardExtraLifeCount;

  public final MaterialCardView cardPassCount;

  public final MaterialCardView cardVipCount;

  public final ConstraintLayout cardVipTicket;

  public final View discordBg;

  public final View dividerNotification;

  public final View genderDivider;

  /**
   * ConstraintLayout Group helpers apply their visibility to the views they reference in the
   * layout, so changing one of these affects several children at once even though the group itself
   * draws nothing.
   */
  public final Group groupDiamond;

  public final Group groupLoggedInDetails;

  public final Group groupTicket;

  /**
   * Space views draw nothing, but they are bound like every other ID'd child, so deleting one from
   * the layout makes bind throw even if no code reads the field.
   */
  public final Space guideImageDiamond;

  public final Space guideImageDoubleAnswer;

  public final Space guideImageExtraLife;

  public final Space guideImagePass;

  public final Space guideVip;

  public final AppCompatImageView imageAvatar;

  public final ShapeableImageView imageAvatarCountry;

  public final AppCompatImageView imageCoin;

  public final ShapeableImageView imageCountry;

  public final AppCompatImageView imageDiamond;

  public final AppCompatImageView imageDoubleAnswer;

  public final AppCompatImageView imageExtraLife;

  public final AppCompatImageView imageGender;

  public final AppCompatImageView imagePass;

  public final AppCompatImageView imageReferral;

  public final AppCompatTextView inputLocale;

  public final MaterialTextView labelAbout;

  public final AppCompatTextView labelDiscord;

  public final AppCompatTextView labelDiscordDesc;

  public final AppCompatTextView labelEdit;

  public final MaterialTextView labelFeedback;

  public final AppCompatTextView labelLocale;

  public final MaterialTextView labelLogout;

  public final AppCompatTextView labelNotification;

  public final AppCompatTextView labelSignIn;

  public final View notificationBg;

  public final FrameLayout notificationItemParent;

  public final ProgressWheel progressWheel;

  public final Space spaceDiscordBottom;

  public final Space spaceLogoutBottom;

  public final Space spaceNotificationBottom;

  public final IconicsTextView textCoinBalance;

  public final AppCompatTextView textDiamondCount;

  public final AppCompatTextView textDoubleAnswerCount;

  public final AppCompatTextView textExtraLifeCount;

  public final AppCompatTextView textGender;

  public final AppCompatTextView textLocation;

  public final AppCompatTextView textPassCount;

  public final AppCompatTextView textReferral;

  public final AppCompatTextView textUsername;

  public final AppCompatTextView textVipCount;

  public final View viewLoading;

  public final ScrollingImageView viewTopBg;

  public final WisdomPointView wisdomPointView;

  /**
   * Takes the children in the same order as the fields. bind is the caller that supplies them
   * after checking that none is null; the constructor itself does no checks.
   */
  public ProfileEditScreenNewBinding(ScrollView rootView, View bottomBg,
      MaterialCardView cardDiamondCount, MaterialCardView cardDoubleAnswerCount,
      MaterialCardView cardExtraLifeCount, MaterialCardView cardPassCount,
      MaterialCardView cardVipCount, ConstraintLayout cardVipTicket,
      View discordBg, View dividerNotification, View genderDivider,
      Group groupDiamond, Group groupLoggedInDetails,
      Group groupTicket, Space guideImageDiamond,
      Space guideImageDoubleAnswer, Space guideImageExtraLife,
      Space guideImagePass, Space guideVip,
      AppCompatImageView imageAvatar, ShapeableImageView imageAvatarCountry,
      AppCompatImageView imageCoin, ShapeableImageView imageCountry,
      AppCompatImageView imageDiamond, AppCompatImageView imageDoubleAnswer,
      AppCompatImageView imageExtraLife, AppCompatImageView imageGender,
      AppCompatImageView imagePass, AppCompatImageView imageReferral,
      AppCompatTextView inputLocale, MaterialTextView labelAbout,
      AppCompatTextView labelDiscord, AppCompatTextView labelDiscordDesc,
      AppCompatTextView labelEdit, MaterialTextView labelFeedback,
      AppCompatTextView labelLocale, MaterialTextView labelLogout,
      AppCompatTextView labelNotification, AppCompatTextView labelSignIn,
      View notificationBg, FrameLayout notificationItemParent,
      ProgressWheel progressWheel, Space spaceDiscordBottom,
      Space spaceLogoutBottom, Space spaceNotificationBottom,
      IconicsTextView textCoinBalance, AppCompatTextView textDiamondCount,
      AppCompatTextView textDoubleAnswerCount, AppCompatTextView textExtraLifeCount,
      AppCompatTextView textGender, AppCompatTextView textLocation,
      AppCompatTextView textPassCount, AppCompatTextView textReferral,
      AppCompatTextView textUsername, AppCompatTextView textVipCount,
      View viewLoading, ScrollingImageView viewTopBg,
      WisdomPointView wisdomPointView) {
    this.rootView = rootView;
    this.bottomBg = bottomBg;
    this.cardDiamondCount = cardDiamondCount;
    this.cardDoubleAnswerCount = cardDoubleAnswerCount;
    this.cardExtraLifeCount = cardExtraLifeCount;
    this.cardPassCount = cardPassCount;
    this.cardVipCount = cardVipCount;
    this.cardVipTicket = cardVipTicket;
    this.discordBg = discordBg;
    this.dividerNotification = dividerNotification;
    this.genderDivider = genderDivider;
    this.groupDiamond = groupDiamond;
    this.groupLoggedInDetails = groupLoggedInDetails;
    this.groupTicket = groupTicket;
    this.guideImageDiamond = guideImageDiamond;
    this.guideImageDoubleAnswer = guideImageDoubleAnswer;
    this.guideImageExtraLife = guideImageExtraLife;
    this.guideImagePass = guideImagePass;
    this.guideVip = guideVip;
    this.imageAvatar = imageAvatar;
    this.imageAvatarCountry = imageAvatarCountry;
    this.imageCoin = imageCoin;
    this.imageCountry = imageCountry;
    this.imageDiamond = imageDiamond;
    this.imageDoubleAnswer = imageDoubleAnswer;
    this.imageExtraLife = imageExtraLife;
    this.imageGender = imageGender;
    this.imagePass = imagePass;
    this.imageReferral = imageReferral;
    this.inputLocale = inputLocale;
    this.labelAbout = labelAbout;
    this.labelDiscord = labelDiscord;
    this.labelDiscordDesc = labelDiscordDesc;
    this.labelEdit = labelEdit;
    this.labelFeedback = labelFeedback;
    this.labelLocale = labelLocale;
    this.labelLogout = labelLogout;
    this.labelNotification = labelNotification;
    this.labelSignIn = labelSignIn;
    this.notificationBg = notificationBg;
    this.notificationItemParent = notificationItemParent;
    this.progressWheel = progressWheel;
    this.spaceDiscordBottom = spaceDiscordBottom;
    this.spaceLogoutBottom = spaceLogoutBottom;
    this.spaceNotificationBottom = spaceNotificationBottom;
    this.textCoinBalance = textCoinBalance;
    this.textDiamondCount = textDiamondCount;
    this.textDoubleAnswerCount = textDoubleAnswerCount;
    this.textExtraLifeCount = textExtraLifeCount;
    this.textGender = textGender;
    this.textLocation = textLocation;
    this.textPassCount = textPassCount;
    this.textReferral = textReferral;
    this.textUsername = textUsername;
    this.textVipCount = textVipCount;
    this.viewLoading = viewLoading;
    this.viewTopBg = viewTopBg;
    this.wisdomPointView = wisdomPointView;
  }

  /**
   * Narrows the ViewBinding return type, so callers get the ScrollView without a cast.
   */
  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and binds it in one step. With attachToParent true the parent must be
   * non-null, because addView is called on it directly.
   */
  public static ProfileEditScreenNewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build LayoutParams from the
    // parent's type, so the root's layout_width and layout_height take effect. Attachment is left
    // to the explicit addView below. With a null parent those root attributes are not turned into
    // LayoutParams.
    View root = inflater.inflate(R.layout.profile_edit_screen_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binds the newly inflated root, not the parent, so child lookups stay inside this layout even
    // when the parent already holds other views.
    return bind(root);
  }

  /**
   * Builds a binding from a tree that already contains this layout's views. rootView must be the
   * layout's top ScrollView, or the cast before construction throws ClassCastException.
   */
  public static ProfileEditScreenNewBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error path.
    // id is assigned before each lookup, so after a break it still holds the ID that was not
    // found.
    missingId: {
      id = R.id.bottomBg;
      // findChildViewById returns null when no view under rootView has the ID, and the check below
      // turns that into the break. Its generic result is cast to the declared local type, so a
      // view of another class under this ID throws ClassCastException here rather than breaking.
      View bottomBg = ViewBindings.findChildViewById(rootView, id);
      // The same assign, look up and null-check pattern repeats for each remaining ID. The order
      // is alphabetical by field name, and that order decides which ID is reported when several
      // are missing.
      if (bottomBg == null) {
        break missingId;
      }

      id = R.id.cardDiamondCount;
      MaterialCardView cardDiamondCount = ViewBindings.findChildViewById(rootView, id);
      if (cardDiamondCount == null) {
        break missingId;
      }

      id = R.id.cardDoubleAnswerCount;
      MaterialCardView cardDoubleAnswerCount = ViewBindings.findChildViewById(rootView, id);
      if (cardDoubleAnswerCount == null) {
        break missingId;
      }

      id = R.id.cardExtraLifeCount;
      MaterialCardView cardExtraLifeCount = ViewBindings.findChildViewById(rootView, id);
      if (cardExtraLifeCount == null) {
        break missingId;
      }

      id = R.id.cardPassCount;
      MaterialCardView cardPassCount = ViewBindings.findChildViewById(rootView, id);
      if (cardPassCount == null) {
        break missingId;
      }

      id = R.id.cardVipCount;
      MaterialCardView cardVipCount = ViewBindings.findChildViewById(rootView, id);
      if (cardVipCount == null) {
        break missingId;
      }

      // The local type must stay ConstraintLayout to match the element the layout declares under
      // this ID, or the assignment throws ClassCastException.
      id = R.id.cardVipTicket;
      ConstraintLayout cardVipTicket = ViewBindings.findChildViewById(rootView, id);
      if (cardVipTicket == null) {
        break missingId;
      }

      id = R.id.discordBg;
      View discordBg = ViewBindings.findChildViewById(rootView, id);
      if (discordBg == null) {
        break missingId;
      }

      id = R.id.dividerNotification;
      View dividerNotification = ViewBindings.findChildViewById(rootView, id);
      if (dividerNotification == null) {
        break missingId;
      }

      id = R.id.genderDivider;
      View genderDivider = ViewBindings.findChildViewById(rootView, id);
      if (genderDivider == null) {
        break missingId;
      }

      // A Group sits in the view tree with its own ID, so it is found and checked exactly like the
      // visible widgets.
      id = R.id.groupDiamond;
      Group groupDiamond = ViewBindings.findChildViewById(rootView, id);
      if (groupDiamond == null) {
        break missingId;
      }

      id = R.id.groupLoggedInDetails;
      Group groupLoggedInDetails = ViewBindings.findChildViewById(rootView, id);
      if (groupLoggedInDetails == null) {
        break missingId;
      }

      id = R.id.groupTicket;
      Group groupTicket = ViewBindings.findChildViewById(rootView, id);
      if (groupTicket == null) {
        break missingId;
      }

      id = R.id.guideImageDiamond;
      Space guideImageDiamond = ViewBindings.findChildViewById(rootView, id);
      if (guideImageDiamond == null) {
        break missingId;
      }

      id = R.id.guideImageDoubleAnswer;
      Space guideImageDoubleAnswer = ViewBindings.findChildViewById(rootView, id);
      if (guideImageDoubleAnswer == null) {
        break missingId;
      }

      id = R.id.guideImageExtraLife;
      Space guideImageExtraLife = ViewBindings.findChildViewById(rootView, id);
      if (guideImageExtraLife == null) {
        break missingId;
      }

      id = R.id.guideImagePass;
      Space guideImagePass = ViewBindings.findChildViewById(rootView, id);
      if (guideImagePass == null) {
        break missingId;
      }

      id = R.id.guideVip;
      Space guideVip = ViewBindings.findChildViewById(rootView, id);
      if (guideVip == null) {
        break missingId;
      }

      id = R.id.imageAvatar;
      AppCompatImageView imageAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatar == null) {
        break missingId;
      }

      id = R.id.imageAvatarCountry;
      ShapeableImageView imageAvatarCountry = ViewBindings.findChildViewById(rootView, id);
      if (imageAvatarCountry == null) {
        break missingId;
      }

      id = R.id.imageCoin;
      AppCompatImageView imageCoin = ViewBindings.findChildViewById(rootView, id);
      if (imageCoin == null) {
        break missingId;
      }

      id = R.id.imageCountry;
      ShapeableImageView imageCountry = ViewBindings.findChildViewById(rootView, id);
      if (imageCountry == null) {
        break missingId;
      }

      id = R.id.imageDiamond;
      AppCompatImageView imageDiamond = ViewBindings.findChildViewById(rootView, id);
      if (imageDiamond == null) {
        break missingId;
      }

      id = R.id.imageDoubleAnswer;
      AppCompatImageView imageDoubleAnswer = ViewBindings.findChildViewById(rootView, id);
      if (imageDoubleAnswer == null) {
        break missingId;
      }

      id = R.id.imageExtraLife;
      AppCompatImageView imageExtraLife = ViewBindings.findChildViewById(rootView, id);
      if (imageExtraLife == null) {
        break missingId;
      }

      id = R.id.imageGender;
      AppCompatImageView imageGender = ViewBindings.findChildViewById(rootView, id);
      if (imageGender == null) {
        break missingId;
      }

      id = R.id.imagePass;
      AppCompatImageView imagePass = ViewBindings.findChildViewById(rootView, id);
      if (imagePass == null) {
        break missingId;
      }

      id = R.id.imageReferral;
      AppCompatImageView imageReferral = ViewBindings.findChildViewById(rootView, id);
      if (imageReferral == null) {
        break missingId;
      }

      id = R.id.inputLocale;
      AppCompatTextView inputLocale = ViewBindings.findChildViewById(rootView, id);
      if (inputLocale == null) {
        break missingId;
      }

      id = R.id.labelAbout;
      MaterialTextView labelAbout = ViewBindings.findChildViewById(rootView, id);
      if (labelAbout == null) {
        break missingId;
      }

      id = R.id.labelDiscord;
      AppCompatTextView labelDiscord = ViewBindings.findChildViewById(rootView, id);
      if (labelDiscord == null) {
        break missingId;
      }

      id = R.id.labelDiscordDesc;
      AppCompatTextView labelDiscordDesc = ViewBindings.findChildViewById(rootView, id);
      if (labelDiscordDesc == null) {
        break missingId;
      }

      id = R.id.labelEdit;
      AppCompatTextView labelEdit = ViewBindings.findChildViewById(rootView, id);
      if (labelEdit == null) {
        break missingId;
      }

      id = R.id.labelFeedback;
      MaterialTextView labelFeedback = ViewBindings.findChildViewById(rootView, id);
      if (labelFeedback == null) {
        break missingId;
      }

      id = R.id.labelLocale;
      AppCompatTextView labelLocale = ViewBindings.findChildViewById(rootView, id);
      if (labelLocale == null) {
        break missingId;
      }

      id = R.id.labelLogout;
      MaterialTextView labelLogout = ViewBindings.findChildViewById(rootView, id);
      if (labelLogout == null) {
        break missingId;
      }

      id = R.id.labelNotification;
      AppCompatTextView labelNotification = ViewBindings.findChildViewById(rootView, id);
      if (labelNotification == null) {
        break missingId;
      }

      id = R.id.labelSignIn;
      AppCompatTextView labelSignIn = ViewBindings.findChildViewById(rootView, id);
      if (labelSignIn == null) {
        break missingId;
      }

      id = R.id.notificationBg;
      View notificationBg = ViewBindings.findChildViewById(rootView, id);
      if (notificationBg == null) {
        break missingId;
      }

      id = R.id.notificationItemParent;
      FrameLayout notificationItemParent = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemParent == null) {
        break missingId;
      }

      id = R.id.progressWheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.spaceDiscordBottom;
      Space spaceDiscordBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceDiscordBottom == null) {
        break missingId;
      }

      id = R.id.spaceLogoutBottom;
      Space spaceLogoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceLogoutBottom == null) {
        break missingId;
      }

      id = R.id.spaceNotificationBottom;
      Space spaceNotificationBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceNotificationBottom == null) {
        break missingId;
      }

      id = R.id.textCoinBalance;
      IconicsTextView textCoinBalance = ViewBindings.findChildViewById(rootView, id);
      if (textCoinBalance == null) {
        break missingId;
      }

      id = R.id.textDiamondCount;
      AppCompatTextView textDiamondCount = ViewBindings.findChildViewById(rootView, id);
      if (textDiamondCount == null) {
        break missingId;
      }

      id = R.id.textDoubleAnswerCount;
      AppCompatTextView textDoubleAnswerCount = ViewBindings.findChildViewById(rootView, id);
      if (textDoubleAnswerCount == null) {
        break missingId;
      }

      id = R.id.textExtraLifeCount;
      AppCompatTextView textExtraLifeCount = ViewBindings.findChildViewById(rootView, id);
      if (textExtraLifeCount == null) {
        break missingId;
      }

      id = R.id.textGender;
      AppCompatTextView textGender = ViewBindings.findChildViewById(rootView, id);
      if (textGender == null) {
        break missingId;
      }

      id = R.id.textLocation;
      AppCompatTextView textLocation = ViewBindings.findChildViewById(rootView, id);
      if (textLocation == null) {
        break missingId;
      }

      id = R.id.textPassCount;
      AppCompatTextView textPassCount = ViewBindings.findChildViewById(rootView, id);
      if (textPassCount == null) {
        break missingId;
      }

      id = R.id.textReferral;
      AppCompatTextView textReferral = ViewBindings.findChildViewById(rootView, id);
      if (textReferral == null) {
        break missingId;
      }

      id = R.id.textUsername;
      AppCompatTextView textUsername = ViewBindings.findChildViewById(rootView, id);
      if (textUsername == null) {
        break missingId;
      }

      id = R.id.textVipCount;
      AppCompatTextView textVipCount = ViewBindings.findChildViewById(rootView, id);
      if (textVipCount == null) {
        break missingId;
      }

      id = R.id.viewLoading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      id = R.id.viewTopBg;
      ScrollingImageView viewTopBg = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBg == null) {
        break missingId;
      }

      id = R.id.wisdomPointView;
      WisdomPointView wisdomPointView = ViewBindings.findChildViewById(rootView, id);
      if (wisdomPointView == null) {
        break missingId;
      }

      // Reached only when all 57 lookups succeeded, so none of these arguments is null. The cast
      // assumes the root view is the layout's ScrollView.
      return new ProfileEditScreenNewBinding((ScrollView) rootView, bottomBg, cardDiamondCount,
          cardDoubleAnswerCount, cardExtraLifeCount, cardPassCount, cardVipCount, cardVipTicket,
          discordBg, dividerNotification, genderDivider, groupDiamond, groupLoggedInDetails,
          groupTicket, guideImageDiamond, guideImageDoubleAnswer, guideImageExtraLife,
          guideImagePass, guideVip, imageAvatar, imageAvatarCountry, imageCoin, imageCountry,
          imageDiamond, imageDoubleAnswer, imageExtraLife, imageGender, imagePass, imageReferral,
          inputLocale, labelAbout, labelDiscord, labelDiscordDesc, labelEdit, labelFeedback,
          labelLocale, labelLogout, labelNotification, labelSignIn, notificationBg,
          notificationItemParent, progressWheel, spaceDiscordBottom, spaceLogoutBottom,
          spaceNotificationBottom, textCoinBalance, textDiamondCount, textDoubleAnswerCount,
          textExtraLifeCount, textGender, textLocation, textPassCount, textReferral, textUsername,
          textVipCount, viewLoading, viewTopBg, wisdomPointView);
    }
    // Worked case: if the layout lacked cardPassCount, the first four lookups succeed, id is set
    // to R.id.cardPassCount, and that lookup returns null. The break lands here with that ID, and
    // getResourceName gives its full package:id/cardPassCount form. getResourceName throws
    // Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
