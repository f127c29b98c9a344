/*
 * Binds the views of the overlay_special_package_view layout to typed, final fields, so callers
 * reach the buy button, price texts, item icons, counts and visibility groups without their own
 * findViewById calls. inflate attaches the layout's children directly into a caller-supplied
 * parent and passes that same parent to bind, so the parent becomes the binding's root. bind looks
 * up 32 fixed ids under the given root. It either builds the binding from all of them or throws
 * NullPointerException naming the first id it could not find. The binding only holds references;
 * the views stay in the hierarchy that contains them.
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

public final class OverlaySpecialPackageViewBinding implements ViewBinding {
  /**
   * Whatever view was passed to bind; after inflate this is the caller's parent, not a new view
   * created from the layout, so removing it also removes views the caller placed there.
   */
  @NonNull
  public final View rootView;

  /**
   * Bound to R.id.button_buy, so the field name does not mirror the id; search the layout for
   * button_buy when tracing this button.
   */
  @NonNull
  public final AppCompatButton buyButton;

  @NonNull
  public final View dividerPrice;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so hiding one of
   * these Group fields can hide several views at once; which views belong to each group is set by
   * the layout, not here.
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

  /**
   * Declared as a plain Space, so only View operations apply to it; it is not a ConstraintLayout
   * Guideline.
   */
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
  public final ImageView imageLeftRibbonShadow;

  @NonNull
  public final AppCompatImageView imageOldPriceLine;

  @NonNull
  public final AppCompatImageView imagePass;

  @NonNull
  public final AppCompatImageView imagePlaynow;

  @NonNull
  public final AppCompatImageView imageVip;

  @NonNull
  public final AppCompatTextView labelSpecial;

  @NonNull
  public final ImageView ribbonLeft;

  @NonNull
  public final AppCompatTextView textCoinCount;

  @NonNull
  public final AppCompatTextView textDiscount;

  @NonNull
  public final AppCompatTextView textDoubleAnswerCount;

  @NonNull
  public final AppCompatTextView textExtraHealthCount;

  /**
   * Unlike the other text fields, textOldPrice and textPrice are IconicsTextView, so code that
   * sets their text can use that library's icon markup; a plain AppCompatTextView reference type
   * would not fit them.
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
  public final AppCompatTextView textVipCount;

  @NonNull
  public final View viewBackground;

  public OverlaySpecialPackageViewBinding(@NonNull View rootView, @NonNull AppCompatButton buyButton,
      @NonNull View dividerPrice, @NonNull Group groupCoin, @NonNull Group groupDiscount,
      @NonNull Group groupDoubleAnswer, @NonNull Group groupExtraHealth,
      @NonNull Group groupOldPrice, @NonNull Group groupPass, @NonNull Group groupPlaynow,
      @NonNull Group groupVip, @NonNull Space guideTop, @NonNull AppCompatImageView imageCoin,
      @NonNull ImageView imageDiscountBadge, @NonNull AppCompatImageView imageDoubleAnswer,
      @NonNull AppCompatImageView imageExtraHealth, @NonNull ImageView imageLeftRibbonShadow,
      @NonNull AppCompatImageView imageOldPriceLine, @NonNull AppCompatImageView imagePass,
      @NonNull AppCompatImageView imagePlaynow, @NonNull AppCompatImageView imageVip,
      @NonNull AppCompatTextView labelSpecial, @NonNull ImageView ribbonLeft,
      @NonNull AppCompatTextView textCoinCount, @NonNull AppCompatTextView textDiscount,
      @NonNull AppCompatTextView textDoubleAnswerCount,
      @NonNull AppCompatTextView textExtraHealthCount, @NonNull IconicsTextView textOldPrice,
      @NonNull AppCompatTextView textPassCount, @NonNull AppCompatTextView textPlaynowCount,
      @NonNull IconicsTextView textPrice, @NonNull AppCompatTextView textVipCount,
      @NonNull View viewBackground) {
    this.rootView = rootView;
    this.buyButton = buyButton;
    this.dividerPrice = dividerPrice;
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
    this.imageLeftRibbonShadow = imageLeftRibbonShadow;
    this.imageOldPriceLine = imageOldPriceLine;
    this.imagePass = imagePass;
    this.imagePlaynow = imagePlaynow;
    this.imageVip = imageVip;
    this.labelSpecial = labelSpecial;
    this.ribbonLeft = ribbonLeft;
    this.textCoinCount = textCoinCount;
    this.textDiscount = textDiscount;
    this.textDoubleAnswerCount = textDoubleAnswerCount;
    this.textExtraHealthCount = textExtraHealthCount;
    this.textOldPrice = textOldPrice;
    this.textPassCount = textPassCount;
    this.textPlaynowCount = textPlaynowCount;
    this.textPrice = textPrice;
    this.textVipCount = textVipCount;
    this.viewBackground = viewBackground;
  }

  /**
   * Required by ViewBinding; it returns the stored root unchanged, which after inflate is the
   * parent argument itself.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The two-argument LayoutInflater.inflate attaches to a non-null parent, and its return value is
   * dropped because bind searches parent itself. Calling this twice on one parent adds a second
   * set of children, and lookups may then return views from the first set.
   */
  @NonNull
  public static OverlaySpecialPackageViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is only an annotation, so this explicit check makes a null parent fail right away
    // with the message "parent" instead of failing somewhere inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Must run before bind, because bind only finds views that are already attached beneath
    // parent.
    inflater.inflate(R.layout.overlay_special_package_view, parent);
    return bind(parent);
  }

  @NonNull
  public static OverlaySpecialPackageViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // The labeled block lets every failed lookup jump straight to the error path with id still
    // holding the id that failed. Checks run in declaration order, so if both button_buy and
    // view_background are missing, only button_buy is named in the message.
    missingId: {
      // Assigning id before each lookup keeps it correct for the error message; moving the
      // assignment after the null check would report the previous id instead.
      id = R.id.button_buy;
      // findChildViewById searches the views beneath rootView. Its generic result is cast to the
      // declared type here, so a view with this id but another class, for example a plain Button,
      // throws ClassCastException rather than taking the missing-view path.
      AppCompatButton buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.divider_price;
      View dividerPrice = ViewBindings.findChildViewById(rootView, id);
      if (dividerPrice == null) {
        break missingId;
      }

      // The ids groupCoin, imageCoin and textCoinCount are camelCase while the others are
      // snake_case; renaming one in the layout means changing the matching R.id reference here.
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

      id = R.id.image_left_ribbon_shadow;
      ImageView imageLeftRibbonShadow = ViewBindings.findChildViewById(rootView, id);
      if (imageLeftRibbonShadow == null) {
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

      id = R.id.label_special;
      AppCompatTextView labelSpecial = ViewBindings.findChildViewById(rootView, id);
      if (labelSpecial == null) {
        break missingId;
      }

      id = R.id.ribbon_left;
      ImageView ribbonLeft = ViewBindings.findChildViewById(rootView, id);
      if (ribbonLeft == null) {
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

      id = R.id.text_vip_count;
      AppCompatTextView textVipCount = ViewBindings.findChildViewById(rootView, id);
      if (textVipCount == null) {
        break missingId;
      }

      id = R.id.view_background;
      View viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      // Reached only when all 32 lookups returned non-null, so every field of the new binding
      // refers to a real view.
      return new OverlaySpecialPackageViewBinding(rootView, buyButton, dividerPrice,
          groupCoin, groupDiscount, groupDoubleAnswer, groupExtraHealth, groupOldPrice, groupPass,
          groupPlaynow, groupVip, guideTop, imageCoin, imageDiscountBadge, imageDoubleAnswer,
          imageExtraHealth, imageLeftRibbonShadow, imageOldPriceLine, imagePass, imagePlaynow,
          imageVip, labelSpecial, ribbonLeft, textCoinCount, textDiscount, textDoubleAnswerCount,
          textExtraHealthCount, textOldPrice, textPassCount, textPlaynowCount, textPrice,
          textVipCount, viewBackground);
    }
    // getResourceName turns the numeric id into its full resource name in package:type/entry form,
    // which makes the message readable; it runs only on failure.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException rather than a null return, so callers
    // need no null checks on the result of bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
