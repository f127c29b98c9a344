/*
 * Binds the views of the shop_multi_package_view layout to typed, final fields: two buy buttons, a
 * title, price and old-price texts, item icons with counts, and Group views for toggling
 * visibility. inflate adds the layout's children to a caller-supplied parent and passes that
 * parent to bind, so the parent serves as the binding's root. bind resolves 32 ids in a fixed
 * order and either builds the binding or throws NullPointerException naming the first absent id.
 * Many ids, such as button_buy, group_pass and text_price, are also looked up by
 * OverlaySpecialPackageViewBinding, so renaming one in a layout affects each binding that uses it.
 */
package trivia.flow.shops.databinding;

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

import trivia.flow.shops.R;

public final class ShopMultiPackageViewBinding implements ViewBinding {
  /**
   * Holds the view given to bind; when built through inflate, this is the caller's parent, and
   * getRoot hands that same parent back.
   */
  @NonNull
  public final View rootView;

  /**
   * buyButton is bound to R.id.button_buy and buyButtonAlternate to R.id.button_buy_alternate, so
   * the field names do not match the ids word for word.
   */
  @NonNull
  public final AppCompatButton buyButton;

  @NonNull
  public final AppCompatButton buyButtonAlternate;

  @NonNull
  public final View dividerTimer;

  /**
   * Each Group's visibility is pushed to every view it references in the layout, so changing these
   * Group fields can show or hide several views together.
   */
  @NonNull
  public final Group groupCoin;

  @NonNull
  public final Group groupDiscount;

  @NonNull
  public final Group groupDoubleAnswer;

  @NonNull
  public final Group groupExtraHealth;

  @NonNull
  public final Group groupOldPrice;

  @NonNull
  public final Group groupPass;

  @NonNull
  public final Group groupPlaynow;

  @NonNull
  public final Group groupVip;

  @NonNull
  public final Space guideTop;

  @NonNull
  public final AppCompatImageView imageCoin;

  @NonNull
  public final ImageView imageDiscountBadge;

  @NonNull
  public final AppCompatImageView imageDoubleAnswer;

  @NonNull
  public final AppCompatImageView imageExtraHealth;

  @NonNull
  public final AppCompatImageView imageOldPriceLine;

  @NonNull
  public final AppCompatImageView imagePass;

  @NonNull
  public final AppCompatImageView imagePlaynow;

  @NonNull
  public final AppCompatImageView imageVip;

  @NonNull
  public final AppCompatTextView textCoinCount;

  @NonNull
  public final AppCompatTextView textDiscount;

  @NonNull
  public final AppCompatTextView textDoubleAnswerCount;

  @NonNull
  public final AppCompatTextView textExtraHealthCount;

  /**
   * textOldPrice and textPrice are IconicsTextView rather than AppCompatTextView, so their
   * declared types must stay in step with the tags used in the layout, or the casts in bind fail.
   */
  @NonNull
  public final IconicsTextView textOldPrice;

  @NonNull
  public final AppCompatTextView textPassCount;

  @NonNull
  public final AppCompatTextView textPlaynowCount;

  @NonNull
  public final IconicsTextView textPrice;

  @NonNull
  public final AppCompatTextView textTitle;

  @NonNull
  public final AppCompatTextView textVipCount;

  /**
   * Like guideTop, topBarrier is declared as a Space, so this binding treats it only as a plain
   * View.
   */
  @NonNull
  public final Space topBarrier;

  @NonNull
  public final View viewBackground;

  /**
   * Stores the given references as they are, with no null checks at run time; bind is the path
   * that guarantees every argument is non-null.
   */
  public ShopMultiPackageViewBinding(@NonNull View rootView, @NonNull AppCompatButton buyButton,
      @NonNull AppCompatButton buyButtonAlternate, @NonNull View dividerTimer,
      @NonNull Group groupCoin, @NonNull Group groupDiscount, @NonNull Group groupDoubleAnswer,
      @NonNull Group groupExtraHealth, @NonNull Group groupOldPrice, @NonNull Group groupPass,
      @NonNull Group groupPlaynow, @NonNull Group groupVip, @NonNull Space guideTop,
      @NonNull AppCompatImageView imageCoin, @NonNull ImageView imageDiscountBadge,
      @NonNull AppCompatImageView imageDoubleAnswer, @NonNull AppCompatImageView imageExtraHealth,
      @NonNull AppCompatImageView imageOldPriceLine, @NonNull AppCompatImageView imagePass,
      @NonNull AppCompatImageView imagePlaynow, @NonNull AppCompatImageView imageVip,
      @NonNull AppCompatTextView textCoinCount, @NonNull AppCompatTextView textDiscount,
      @NonNull AppCompatTextView textDoubleAnswerCount,
      @NonNull AppCompatTextView textExtraHealthCount, @NonNull IconicsTextView textOldPrice,
      @NonNull AppCompatTextView textPassCount, @NonNull AppCompatTextView textPlaynowCount,
      @NonNull IconicsTextView textPrice, @NonNull AppCompatTextView textTitle,
      @NonNull AppCompatTextView textVipCount, @NonNull Space topBarrier,
      @NonNull View viewBackground) {
    this.rootView = rootView;
    this.buyButton = buyButton;
    this.buyButtonAlternate = buyButtonAlternate;
    this.dividerTimer = dividerTimer;
    this.groupCoin = groupCoin;
    this.groupDiscount = groupDiscount;
    this.groupDoubleAnswer = groupDoubleAnswer;
    this.groupExtraHealth = groupExtraHealth;
    this.groupOldPrice = groupOldPrice;
    this.groupPass = groupPass;
    this.groupPlaynow = groupPlaynow;
    this.groupVip = groupVip;
    this.guideTop = guideTop;
    this.imageCoin = imageCoin;
    this.imageDiscountBadge = imageDiscountBadge;
    this.imageDoubleAnswer = imageDoubleAnswer;
    this.imageExtraHealth = imageExtraHealth;
    this.imageOldPriceLine = imageOldPriceLine;
    this.imagePass = imagePass;
    this.imagePlaynow = imagePlaynow;
    this.imageVip = imageVip;
    this.textCoinCount = textCoinCount;
    this.textDiscount = textDiscount;
    this.textDoubleAnswerCount = textDoubleAnswerCount;
    this.textExtraHealthCount = textExtraHealthCount;
    this.textOldPrice = textOldPrice;
    this.textPassCount = textPassCount;
    this.textPlaynowCount = textPlaynowCount;
    this.textPrice = textPrice;
    this.textTitle = textTitle;
    this.textVipCount = textVipCount;
    this.topBarrier = topBarrier;
    this.viewBackground = viewBackground;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * LayoutInflater.inflate with a non-null root attaches the new views to it, and the returned
   * view is ignored because bind is given the parent directly. Repeating the call on the same
   * parent adds another copy of every child.
   */
  @NonNull
  public static ShopMultiPackageViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Turns a null parent into an immediate NullPointerException with the message "parent",
    // because the @NonNull annotation itself does not stop a null from arriving.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Has to precede bind, which can only find views already placed under parent.
    inflater.inflate(R.layout.shop_multi_package_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ShopMultiPackageViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Any failed check breaks out of this block with id left at the failing id. The order of
    // checks sets which id is reported: with both button_buy_alternate and top_barrier absent, the
    // message names button_buy_alternate.
    missingId: {
      // id is set before each lookup so that a break leaves it naming the view that was not found.
      id = R.id.button_buy;
      // The lookup covers the views beneath rootView, and the result is cast to the declared type;
      // a view under this id with an unrelated class causes ClassCastException, not the
      // missing-view error.
      AppCompatButton buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.button_buy_alternate;
      AppCompatButton buyButtonAlternate = ViewBindings.findChildViewById(rootView, id);
      if (buyButtonAlternate == null) {
        break missingId;
      }

      id = R.id.divider_timer;
      View dividerTimer = ViewBindings.findChildViewById(rootView, id);
      if (dividerTimer == null) {
        break missingId;
      }

      id = R.id.groupCoin;
      Group groupCoin = ViewBindings.findChildViewById(rootView, id);
      if (groupCoin == null) {
        break missingId;
      }

      id = R.id.group_discount;
      Group groupDiscount = ViewBindings.findChildViewById(rootView, id);
      if (groupDiscount == null) {
        break missingId;
      }

      id = R.id.group_double_answer;
      Group groupDoubleAnswer = ViewBindings.findChildViewById(rootView, id);
      if (groupDoubleAnswer == null) {
        break missingId;
      }

      id = R.id.group_extra_health;
      Group groupExtraHealth = ViewBindings.findChildViewById(rootView, id);
      if (groupExtraHealth == null) {
        break missingId;
      }

      id = R.id.group_old_price;
      Group groupOldPrice = ViewBindings.findChildViewById(rootView, id);
      if (groupOldPrice == null) {
        break missingId;
      }

      id = R.id.group_pass;
      Group groupPass = ViewBindings.findChildViewById(rootView, id);
      if (groupPass == null) {
        break missingId;
      }

      id = R.id.group_playnow;
      Group groupPlaynow = ViewBindings.findChildViewById(rootView, id);
      if (groupPlaynow == null) {
        break missingId;
      }

      id = R.id.group_vip;
      Group groupVip = ViewBindings.findChildViewById(rootView, id);
      if (groupVip == null) {
        break missingId;
      }

      id = R.id.guide_top;
      Space guideTop = ViewBindings.findChildViewById(rootView, id);
      if (guideTop == null) {
        break missingId;
      }

      id = R.id.imageCoin;
      AppCompatImageView imageCoin = ViewBindings.findChildViewById(rootView, id);
      if (imageCoin == null) {
        break missingId;
      }

      id = R.id.image_discount_badge;
      ImageView imageDiscountBadge = ViewBindings.findChildViewById(rootView, id);
      if (imageDiscountBadge == null) {
        break missingId;
      }

      id = R.id.image_double_answer;
      AppCompatImageView imageDoubleAnswer = ViewBindings.findChildViewById(rootView, id);
      if (imageDoubleAnswer == null) {
        break missingId;
      }

      id = R.id.image_extra_health;
      AppCompatImageView imageExtraHealth = ViewBindings.findChildViewById(rootView, id);
      if (imageExtraHealth == null) {
        break missingId;
      }

      id = R.id.image_old_price_line;
      AppCompatImageView imageOldPriceLine = ViewBindings.findChildViewById(rootView, id);
      if (imageOldPriceLine == null) {
        break missingId;
      }

      id = R.id.image_pass;
      AppCompatImageView imagePass = ViewBindings.findChildViewById(rootView, id);
      if (imagePass == null) {
        break missingId;
      }

      id = R.id.image_playnow;
      AppCompatImageView imagePlaynow = ViewBindings.findChildViewById(rootView, id);
      if (imagePlaynow == null) {
        break missingId;
      }

      id = R.id.image_vip;
      AppCompatImageView imageVip = ViewBindings.findChildViewById(rootView, id);
      if (imageVip == null) {
        break missingId;
      }

      id = R.id.textCoinCount;
      AppCompatTextView textCoinCount = ViewBindings.findChildViewById(rootView, id);
      if (textCoinCount == null) {
        break missingId;
      }

      id = R.id.text_discount;
      AppCompatTextView textDiscount = ViewBindings.findChildViewById(rootView, id);
      if (textDiscount == null) {
        break missingId;
      }

      id = R.id.text_double_answer_count;
      AppCompatTextView textDoubleAnswerCount = ViewBindings.findChildViewById(rootView, id);
      if (textDoubleAnswerCount == null) {
        break missingId;
      }

      id = R.id.text_extra_health_count;
      AppCompatTextView textExtraHealthCount = ViewBindings.findChildViewById(rootView, id);
      if (textExtraHealthCount == null) {
        break missingId;
      }

      id = R.id.text_old_price;
      IconicsTextView textOldPrice = ViewBindings.findChildViewById(rootView, id);
      if (textOldPrice == null) {
        break missingId;
      }

      id = R.id.text_pass_count;
      AppCompatTextView textPassCount = ViewBindings.findChildViewById(rootView, id);
      if (textPassCount == null) {
        break missingId;
      }

      id = R.id.text_playnow_count;
      AppCompatTextView textPlaynowCount = ViewBindings.findChildViewById(rootView, id);
      if (textPlaynowCount == null) {
        break missingId;
      }

      id = R.id.text_price;
      IconicsTextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      // text_title has no counterpart in OverlaySpecialPackageViewBinding, so a layout change here
      // does not involve that binding.
      id = R.id.text_title;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_vip_count;
      AppCompatTextView textVipCount = ViewBindings.findChildViewById(rootView, id);
      if (textVipCount == null) {
        break missingId;
      }

      id = R.id.top_barrier;
      Space topBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topBarrier == null) {
        break missingId;
      }

      id = R.id.view_background;
      View viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      // Only runs when every lookup above succeeded, so each argument is a real view found under
      // rootView.
      return new ShopMultiPackageViewBinding(rootView, buyButton, buyButtonAlternate, dividerTimer,
          groupCoin, groupDiscount, groupDoubleAnswer, groupExtraHealth, groupOldPrice, groupPass,
          groupPlaynow, groupVip, guideTop, imageCoin, imageDiscountBadge, imageDoubleAnswer,
          imageExtraHealth, imageOldPriceLine, imagePass, imagePlaynow, imageVip, textCoinCount,
          textDiscount, textDoubleAnswerCount, textExtraHealthCount, textOldPrice, textPassCount,
          textPlaynowCount, textPrice, textTitle, textVipCount, topBarrier, viewBackground);
    }
    // getResourceName expands the integer id into a package:type/entry name for the message, for
    // example one ending in id/divider_timer when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get either a complete binding or this exception, never a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
