/*
 * Binds the views of the special-package shop layout so callers can reach each one through a final
 * field instead of repeated id lookups. The static bind method looks up every expected child id
 * under a given root in a fixed order. It either returns a fully populated instance or throws,
 * naming the first id it could not find. The inflate method adds the layout's content straight
 * into a supplied parent and then binds that parent, so the parent becomes the binding's root.
 * Instances only hold references and keep no other state.
 */
package trivia.ui_adapter.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mikepenz.iconics.view.IconicsTextView;

import trivia.ui_adapter.shop.R;

/**
 * View binding for the shop_special_package_view layout.
 */
public final class ShopSpecialPackageViewBinding implements ViewBinding {
  /**
   * The view the lookups ran under. When the binding comes from inflate, this is the caller's
   * parent ViewGroup rather than a view built from the layout, so it can also contain unrelated
   * siblings.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final AppCompatButton buyButton;

  @NonNull
  public final AppCompatButton buyAlternateButton;

  @NonNull
  public final View dividerTimer;

  /**
   * Each Group field is a ConstraintLayout helper: setting a Group's visibility changes the
   * visibility of every view it references, so callers can show or hide a set of views with one
   * call.
   */
  @NonNull
  public final Group coinGroup;

  @NonNull
  public final Group dayGroup;

  @NonNull
  public final Group discountGroup;

  @NonNull
  public final Group doubleAnswerGroup;

  @NonNull
  public final Group extraHealthGroup;

  @NonNull
  public final Group hourGroup;

  @NonNull
  public final Group minuteGroup;

  @NonNull
  public final Group oldPriceGroup;

  @NonNull
  public final Group passGroup;

  @NonNull
  public final Group playNowGroup;

  @NonNull
  public final Group vipGroup;

  /**
   * Typed as Space, as are topGuide, bottomSpace and topBarrier. The field type must stay
   * compatible with the class used in the layout, because bind assigns the looked-up view to this
   * type and a mismatch fails with ClassCastException.
   */
  @NonNull
  public final Space timerTopGuide;

  @NonNull
  public final Space topGuide;

  @NonNull
  public final AppCompatImageView coinImage;

  @NonNull
  public final AppCompatImageView doubleAnswerImage;

  @NonNull
  public final AppCompatImageView extraHealthImage;

  /**
   * A plain ImageView, unlike most image fields here, so only ImageView methods are reachable
   * through it; the same holds for rightRibbonShadowImage, leftRibbon and rightRibbon.
   */
  @NonNull
  public final ImageView leftRibbonShadowImage;

  @NonNull
  public final AppCompatImageView oldPriceLineImage;

  @NonNull
  public final AppCompatImageView passImage;

  @NonNull
  public final AppCompatImageView playNowImage;

  @NonNull
  public final ImageView rightRibbonShadowImage;

  @NonNull
  public final AppCompatImageView vipImage;

  @NonNull
  public final AppCompatTextView dayLabel;

  @NonNull
  public final AppCompatTextView hourLabel;

  @NonNull
  public final AppCompatTextView minuteLabel;

  @NonNull
  public final AppCompatTextView secondLabel;

  @NonNull
  public final AppCompatTextView specialLabel;

  @NonNull
  public final AppCompatTextView timerDayColonLabel;

  @NonNull
  public final AppCompatTextView timerHourColonLabel;

  @NonNull
  public final AppCompatTextView timerMinuteColonLabel;

  @NonNull
  public final ImageView leftRibbon;

  @NonNull
  public final ImageView rightRibbon;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final AppCompatTextView coinCountText;

  @NonNull
  public final AppCompatTextView discountText;

  @NonNull
  public final AppCompatTextView doubleAnswerCountText;

  @NonNull
  public final AppCompatTextView extraHealthCountText;

  /**
   * An IconicsTextView from the Iconics library, as is priceText, rather than an
   * AppCompatTextView, so its text can carry icon placeholders that the view renders as icons.
   */
  @NonNull
  public final IconicsTextView oldPriceText;

  @NonNull
  public final AppCompatTextView passCountText;

  @NonNull
  public final AppCompatTextView playNowCountText;

  @NonNull
  public final IconicsTextView priceText;

  @NonNull
  public final AppCompatTextView timerDayText;

  @NonNull
  public final AppCompatTextView timerHourText;

  @NonNull
  public final AppCompatTextView timerMinuteText;

  @NonNull
  public final AppCompatTextView timerSecondText;

  @NonNull
  public final AppCompatTextView timerTitleText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView vipCountText;

  @NonNull
  public final Space topBarrier;

  @NonNull
  public final View backgroundView;

  public ShopSpecialPackageViewBinding(@NonNull View rootView, @NonNull AppCompatButton buyButton,
      @NonNull AppCompatButton buyAlternateButton, @NonNull View dividerTimer,
      @NonNull Group coinGroup, @NonNull Group dayGroup, @NonNull Group discountGroup,
      @NonNull Group doubleAnswerGroup, @NonNull Group extraHealthGroup, @NonNull Group hourGroup,
      @NonNull Group minuteGroup, @NonNull Group oldPriceGroup, @NonNull Group passGroup,
      @NonNull Group playNowGroup, @NonNull Group vipGroup, @NonNull Space timerTopGuide,
      @NonNull Space topGuide, @NonNull AppCompatImageView coinImage,
      @NonNull AppCompatImageView doubleAnswerImage, @NonNull AppCompatImageView extraHealthImage,
      @NonNull ImageView leftRibbonShadowImage, @NonNull AppCompatImageView oldPriceLineImage,
      @NonNull AppCompatImageView passImage, @NonNull AppCompatImageView playNowImage,
      @NonNull ImageView rightRibbonShadowImage, @NonNull AppCompatImageView vipImage,
      @NonNull AppCompatTextView dayLabel, @NonNull AppCompatTextView hourLabel,
      @NonNull AppCompatTextView minuteLabel, @NonNull AppCompatTextView secondLabel,
      @NonNull AppCompatTextView specialLabel, @NonNull AppCompatTextView timerDayColonLabel,
      @NonNull AppCompatTextView timerHourColonLabel,
      @NonNull AppCompatTextView timerMinuteColonLabel, @NonNull ImageView leftRibbon,
      @NonNull ImageView rightRibbon, @NonNull Space bottomSpace,
      @NonNull AppCompatTextView coinCountText, @NonNull AppCompatTextView discountText,
      @NonNull AppCompatTextView doubleAnswerCountText,
      @NonNull AppCompatTextView extraHealthCountText, @NonNull IconicsTextView oldPriceText,
      @NonNull AppCompatTextView passCountText, @NonNull AppCompatTextView playNowCountText,
      @NonNull IconicsTextView priceText, @NonNull AppCompatTextView timerDayText,
      @NonNull AppCompatTextView timerHourText, @NonNull AppCompatTextView timerMinuteText,
      @NonNull AppCompatTextView timerSecondText, @NonNull AppCompatTextView timerTitleText,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView vipCountText,
      @NonNull Space topBarrier, @NonNull View backgroundView) {
    this.rootView = rootView;
    this.buyButton = buyButton;
    this.buyAlternateButton = buyAlternateButton;
    this.dividerTimer = dividerTimer;
    this.coinGroup = coinGroup;
    this.dayGroup = dayGroup;
    this.discountGroup = discountGroup;
    this.doubleAnswerGroup = doubleAnswerGroup;
    this.extraHealthGroup = extraHealthGroup;
    this.hourGroup = hourGroup;
    this.minuteGroup = minuteGroup;
    this.oldPriceGroup = oldPriceGroup;
    this.passGroup = passGroup;
    this.playNowGroup = playNowGroup;
    this.vipGroup = vipGroup;
    this.timerTopGuide = timerTopGuide;
    this.topGuide = topGuide;
    this.coinImage = coinImage;
    this.doubleAnswerImage = doubleAnswerImage;
    this.extraHealthImage = extraHealthImage;
    this.leftRibbonShadowImage = leftRibbonShadowImage;
    this.oldPriceLineImage = oldPriceLineImage;
    this.passImage = passImage;
    this.playNowImage = playNowImage;
    this.rightRibbonShadowImage = rightRibbonShadowImage;
    this.vipImage = vipImage;
    this.dayLabel = dayLabel;
    this.hourLabel = hourLabel;
    this.minuteLabel = minuteLabel;
    this.secondLabel = secondLabel;
    this.specialLabel = specialLabel;
    this.timerDayColonLabel = timerDayColonLabel;
    this.timerHourColonLabel = timerHourColonLabel;
    this.timerMinuteColonLabel = timerMinuteColonLabel;
    this.leftRibbon = leftRibbon;
    this.rightRibbon = rightRibbon;
    this.bottomSpace = bottomSpace;
    this.coinCountText = coinCountText;
    this.discountText = discountText;
    this.doubleAnswerCountText = doubleAnswerCountText;
    this.extraHealthCountText = extraHealthCountText;
    this.oldPriceText = oldPriceText;
    this.passCountText = passCountText;
    this.playNowCountText = playNowCountText;
    this.priceText = priceText;
    this.timerDayText = timerDayText;
    this.timerHourText = timerHourText;
    this.timerMinuteText = timerMinuteText;
    this.timerSecondText = timerSecondText;
    this.timerTitleText = timerTitleText;
    this.titleText = titleText;
    this.vipCountText = vipCountText;
    this.topBarrier = topBarrier;
    this.backgroundView = backgroundView;
  }

  @Override
  @NonNull
  public View getRoot() {
    // For instances made by inflate, this is the parent that was passed to inflate.
    return rootView;
  }

  /**
   * Looks up each required child of rootView by id and builds the binding. Throws
   * NullPointerException when any id is absent. Throws ClassCastException when a found view is not
   * of the declared type, because the generic lookup result is cast on assignment.
   */
  @NonNull
  public static ShopSpecialPackageViewBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup returned null, for use in the error message.
    int id;
    // Every failed lookup breaks out of this block to the error path below; the block cannot fall
    // through, because its last statement is a return.
    missingId: {
      id = R.id.button_buy;
      // Returns null when no view with this id exists below rootView; the search covers the views
      // under rootView, not rootView itself.
      AppCompatButton buyButton = ViewBindings.findChildViewById(rootView, id);
      // The checks run in lookup order, so the first missing id wins. If button_buy is found but
      // button_buy_alternate is not, id holds R.id.button_buy_alternate when the block is left,
      // and none of the later ids are tried.
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.button_buy_alternate;
      AppCompatButton buyAlternateButton = ViewBindings.findChildViewById(rootView, id);
      if (buyAlternateButton == null) {
        break missingId;
      }

      id = R.id.divider_timer;
      View dividerTimer = ViewBindings.findChildViewById(rootView, id);
      if (dividerTimer == null) {
        break missingId;
      }

      id = R.id.groupCoin;
      Group coinGroup = ViewBindings.findChildViewById(rootView, id);
      if (coinGroup == null) {
        break missingId;
      }

      id = R.id.group_day;
      Group dayGroup = ViewBindings.findChildViewById(rootView, id);
      if (dayGroup == null) {
        break missingId;
      }

      id = R.id.group_discount;
      Group discountGroup = ViewBindings.findChildViewById(rootView, id);
      if (discountGroup == null) {
        break missingId;
      }

      id = R.id.group_double_answer;
      Group doubleAnswerGroup = ViewBindings.findChildViewById(rootView, id);
      if (doubleAnswerGroup == null) {
        break missingId;
      }

      id = R.id.group_extra_health;
      Group extraHealthGroup = ViewBindings.findChildViewById(rootView, id);
      if (extraHealthGroup == null) {
        break missingId;
      }

      id = R.id.group_hour;
      Group hourGroup = ViewBindings.findChildViewById(rootView, id);
      if (hourGroup == null) {
        break missingId;
      }

      id = R.id.group_minute;
      Group minuteGroup = ViewBindings.findChildViewById(rootView, id);
      if (minuteGroup == null) {
        break missingId;
      }

      id = R.id.group_old_price;
      Group oldPriceGroup = ViewBindings.findChildViewById(rootView, id);
      if (oldPriceGroup == null) {
        break missingId;
      }

      id = R.id.group_pass;
      Group passGroup = ViewBindings.findChildViewById(rootView, id);
      if (passGroup == null) {
        break missingId;
      }

      id = R.id.group_playnow;
      Group playNowGroup = ViewBindings.findChildViewById(rootView, id);
      if (playNowGroup == null) {
        break missingId;
      }

      id = R.id.group_vip;
      Group vipGroup = ViewBindings.findChildViewById(rootView, id);
      if (vipGroup == null) {
        break missingId;
      }

      id = R.id.guide_timer_top;
      Space timerTopGuide = ViewBindings.findChildViewById(rootView, id);
      if (timerTopGuide == null) {
        break missingId;
      }

      id = R.id.guide_top;
      Space topGuide = ViewBindings.findChildViewById(rootView, id);
      if (topGuide == null) {
        break missingId;
      }

      id = R.id.imageCoin;
      AppCompatImageView coinImage = ViewBindings.findChildViewById(rootView, id);
      if (coinImage == null) {
        break missingId;
      }

      id = R.id.image_double_answer;
      AppCompatImageView doubleAnswerImage = ViewBindings.findChildViewById(rootView, id);
      if (doubleAnswerImage == null) {
        break missingId;
      }

      id = R.id.image_extra_health;
      AppCompatImageView extraHealthImage = ViewBindings.findChildViewById(rootView, id);
      if (extraHealthImage == null) {
        break missingId;
      }

      // A plain ImageView lookup. An AppCompatImageView in the layout would still assign here,
      // since it extends ImageView.
      id = R.id.image_left_ribbon_shadow;
      ImageView leftRibbonShadowImage = ViewBindings.findChildViewById(rootView, id);
      if (leftRibbonShadowImage == null) {
        break missingId;
      }

      id = R.id.image_old_price_line;
      AppCompatImageView oldPriceLineImage = ViewBindings.findChildViewById(rootView, id);
      if (oldPriceLineImage == null) {
        break missingId;
      }

      id = R.id.image_pass;
      AppCompatImageView passImage = ViewBindings.findChildViewById(rootView, id);
      if (passImage == null) {
        break missingId;
      }

      id = R.id.image_playnow;
      AppCompatImageView playNowImage = ViewBindings.findChildViewById(rootView, id);
      if (playNowImage == null) {
        break missingId;
      }

      id = R.id.image_right_ribbon_shadow;
      ImageView rightRibbonShadowImage = ViewBindings.findChildViewById(rootView, id);
      if (rightRibbonShadowImage == null) {
        break missingId;
      }

      id = R.id.image_vip;
      AppCompatImageView vipImage = ViewBindings.findChildViewById(rootView, id);
      if (vipImage == null) {
        break missingId;
      }

      id = R.id.label_day;
      AppCompatTextView dayLabel = ViewBindings.findChildViewById(rootView, id);
      if (dayLabel == null) {
        break missingId;
      }

      id = R.id.label_hour;
      AppCompatTextView hourLabel = ViewBindings.findChildViewById(rootView, id);
      if (hourLabel == null) {
        break missingId;
      }

      id = R.id.label_minute;
      AppCompatTextView minuteLabel = ViewBindings.findChildViewById(rootView, id);
      if (minuteLabel == null) {
        break missingId;
      }

      id = R.id.label_second;
      AppCompatTextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.label_special;
      AppCompatTextView specialLabel = ViewBindings.findChildViewById(rootView, id);
      if (specialLabel == null) {
        break missingId;
      }

      id = R.id.label_timer_day_colon;
      AppCompatTextView timerDayColonLabel = ViewBindings.findChildViewById(rootView, id);
      if (timerDayColonLabel == null) {
        break missingId;
      }

      id = R.id.label_timer_hour_colon;
      AppCompatTextView timerHourColonLabel = ViewBindings.findChildViewById(rootView, id);
      if (timerHourColonLabel == null) {
        break missingId;
      }

      id = R.id.label_timer_minute_colon;
      AppCompatTextView timerMinuteColonLabel = ViewBindings.findChildViewById(rootView, id);
      if (timerMinuteColonLabel == null) {
        break missingId;
      }

      id = R.id.ribbon_left;
      ImageView leftRibbon = ViewBindings.findChildViewById(rootView, id);
      if (leftRibbon == null) {
        break missingId;
      }

      id = R.id.ribbon_right;
      ImageView rightRibbon = ViewBindings.findChildViewById(rootView, id);
      if (rightRibbon == null) {
        break missingId;
      }

      id = R.id.spaceBottom;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.textCoinCount;
      AppCompatTextView coinCountText = ViewBindings.findChildViewById(rootView, id);
      if (coinCountText == null) {
        break missingId;
      }

      id = R.id.text_discount;
      AppCompatTextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = R.id.text_double_answer_count;
      AppCompatTextView doubleAnswerCountText = ViewBindings.findChildViewById(rootView, id);
      if (doubleAnswerCountText == null) {
        break missingId;
      }

      id = R.id.text_extra_health_count;
      AppCompatTextView extraHealthCountText = ViewBindings.findChildViewById(rootView, id);
      if (extraHealthCountText == null) {
        break missingId;
      }

      // Assigned as IconicsTextView, so the view with this id must be that class or a subclass; a
      // plain TextView here would make the assignment throw ClassCastException.
      id = R.id.text_old_price;
      IconicsTextView oldPriceText = ViewBindings.findChildViewById(rootView, id);
      if (oldPriceText == null) {
        break missingId;
      }

      id = R.id.text_pass_count;
      AppCompatTextView passCountText = ViewBindings.findChildViewById(rootView, id);
      if (passCountText == null) {
        break missingId;
      }

      id = R.id.text_playnow_count;
      AppCompatTextView playNowCountText = ViewBindings.findChildViewById(rootView, id);
      if (playNowCountText == null) {
        break missingId;
      }

      id = R.id.text_price;
      IconicsTextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.text_timer_day;
      AppCompatTextView timerDayText = ViewBindings.findChildViewById(rootView, id);
      if (timerDayText == null) {
        break missingId;
      }

      id = R.id.text_timer_hour;
      AppCompatTextView timerHourText = ViewBindings.findChildViewById(rootView, id);
      if (timerHourText == null) {
        break missingId;
      }

      id = R.id.text_timer_minute;
      AppCompatTextView timerMinuteText = ViewBindings.findChildViewById(rootView, id);
      if (timerMinuteText == null) {
        break missingId;
      }

      id = R.id.text_timer_second;
      AppCompatTextView timerSecondText = ViewBindings.findChildViewById(rootView, id);
      if (timerSecondText == null) {
        break missingId;
      }

      id = R.id.text_timer_title;
      AppCompatTextView timerTitleText = ViewBindings.findChildViewById(rootView, id);
      if (timerTitleText == null) {
        break missingId;
      }

      id = R.id.text_title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.text_vip_count;
      AppCompatTextView vipCountText = ViewBindings.findChildViewById(rootView, id);
      if (vipCountText == null) {
        break missingId;
      }

      id = R.id.top_barrier;
      Space topBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topBarrier == null) {
        break missingId;
      }

      // This is the last of the 53 lookups. Adding a view to the binding means adding a field, a
      // constructor parameter, a lookup block in this chain and the matching argument in the
      // return below.
      id = R.id.view_background;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view; the argument order must match the
      // constructor's parameter order exactly.
      return new ShopSpecialPackageViewBinding(rootView, buyButton, buyAlternateButton, dividerTimer, coinGroup, dayGroup, discountGroup, doubleAnswerGroup, extraHealthGroup, hourGroup, minuteGroup, oldPriceGroup, passGroup, playNowGroup, vipGroup, timerTopGuide, topGuide, coinImage, doubleAnswerImage, extraHealthImage, leftRibbonShadowImage, oldPriceLineImage, passImage, playNowImage, rightRibbonShadowImage, vipImage, dayLabel, hourLabel, minuteLabel, secondLabel, specialLabel, timerDayColonLabel, timerHourColonLabel, timerMinuteColonLabel, leftRibbon, rightRibbon, bottomSpace, coinCountText, discountText, doubleAnswerCountText, extraHealthCountText, oldPriceText, passCountText, playNowCountText, priceText, timerDayText, timerHourText, timerMinuteText, timerSecondText, timerTitleText, titleText, vipCountText, topBarrier, backgroundView);
    }
    // getResourceName gives the id in package:type/entry form, so the message names the missing
    // view as it is written in the resources. It throws Resources.NotFoundException instead if the
    // id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Signalled as a NullPointerException, so a missing view fails here with the resource name
    // attached instead of surfacing later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates the layout into parent and binds parent; there is no variant that inflates without
   * attaching.
   */
  @NonNull
  public static ShopSpecialPackageViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is both the inflation target and the binding root, so a null value is rejected with
    // an NPE whose message is just "parent", before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent because a non-null root is
    // given. Its return value is dropped because bind works from parent.
    inflater.inflate(R.layout.shop_special_package_view, parent);
    // Lookups run under parent, so if parent already holds other views with any of these ids, a
    // lookup can resolve to one of those instead of the newly added view.
    return bind(parent);
  }
}
