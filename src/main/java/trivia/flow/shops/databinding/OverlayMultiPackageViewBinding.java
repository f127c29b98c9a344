/*
 * Binds the multi-package offer overlay. It holds a buy button, current and old prices with a
 * strike line and a divider, and a discount badge with text. For each item kind (coin, double
 * answer, extra health, pass, play now, VIP) it holds an image, a count label and a Group. inflate
 * merges the layout into the caller's parent and binds that parent, so rootView is the parent.
 * bind resolves 35 child views by ID in one fixed sequence and throws, naming the first one
 * missing, so bind never returns a binding with a null field. Each Group is a ConstraintLayout
 * helper whose visibility carries over to the views it references, so one field can toggle a whole
 * item.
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

public final class OverlayMultiPackageViewBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AppCompatButton buyButton;

  @NonNull
  public final View dividerPrice;

  /**
   * A Group draws nothing itself. Setting its visibility applies the same visibility to every view
   * the layout lists under it. Which views belong to coinGroup is decided by the layout, not by
   * this class.
   */
  @NonNull
  public final Group coinGroup;

  @NonNull
  public final Group discountGroup;

  @NonNull
  public final Group doubleAnswerGroup;

  @NonNull
  public final Group extraHealthGroup;

  @NonNull
  public final Group oldPriceGroup;

  @NonNull
  public final Group passGroup;

  @NonNull
  public final Group playNowGroup;

  @NonNull
  public final Group vipGroup;

  /**
   * Space widgets draw nothing, but bind still requires each of these seven to be present.
   * Removing one from the layout, or renaming its ID, makes bind throw even though nothing visible
   * is lost.
   */
  @NonNull
  public final Space guideCoinCountTop;

  @NonNull
  public final Space guideDaCountTop;

  @NonNull
  public final Space guideEhCountTop;

  @NonNull
  public final Space guidePlayNowCountTop;

  @NonNull
  public final Space guidePsCountTop;

  @NonNull
  public final Space guideTop;

  @NonNull
  public final Space guideVpCountTop;

  @NonNull
  public final AppCompatImageView coinImage;

  /**
   * This field is typed as a plain ImageView, unlike the other images. The layout's view must be
   * an ImageView or a subclass, otherwise the assignment in bind fails.
   */
  @NonNull
  public final ImageView discountBadgeImage;

  @NonNull
  public final AppCompatImageView doubleAnswerImage;

  @NonNull
  public final AppCompatImageView extraHealthImage;

  @NonNull
  public final AppCompatImageView oldPriceLineImage;

  @NonNull
  public final AppCompatImageView passImage;

  @NonNull
  public final AppCompatImageView playNowImage;

  @NonNull
  public final AppCompatImageView vipImage;

  @NonNull
  public final AppCompatTextView coinCountText;

  @NonNull
  public final AppCompatTextView discountText;

  @NonNull
  public final AppCompatTextView doubleAnswerCountText;

  @NonNull
  public final AppCompatTextView extraHealthCountText;

  /**
   * IconicsTextView, from the Iconics library, can render icon-font glyphs inside its text. Both
   * the old price and the current price use it, while every count label is a plain
   * AppCompatTextView.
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
  public final AppCompatTextView vipCountText;

  /**
   * This is a child view found by its own ID, separate from rootView, which is the parent passed
   * to inflate or bind.
   */
  @NonNull
  public final View backgroundView;

  /**
   * Stores the views as given, with no checks. Only bind guarantees that every field is non-null,
   * so code calling this constructor directly must uphold that itself.
   */
  public OverlayMultiPackageViewBinding(@NonNull View rootView,
      @NonNull AppCompatButton buyButton, @NonNull View dividerPrice, @NonNull Group coinGroup,
      @NonNull Group discountGroup, @NonNull Group doubleAnswerGroup, @NonNull Group extraHealthGroup,
      @NonNull Group oldPriceGroup, @NonNull Group passGroup, @NonNull Group playNowGroup,
      @NonNull Group vipGroup, @NonNull Space guideCoinCountTop, @NonNull Space guideDaCountTop,
      @NonNull Space guideEhCountTop, @NonNull Space guidePlayNowCountTop,
      @NonNull Space guidePsCountTop, @NonNull Space guideTop, @NonNull Space guideVpCountTop,
      @NonNull AppCompatImageView coinImage, @NonNull ImageView discountBadgeImage,
      @NonNull AppCompatImageView doubleAnswerImage, @NonNull AppCompatImageView extraHealthImage,
      @NonNull AppCompatImageView oldPriceLineImage, @NonNull AppCompatImageView passImage,
      @NonNull AppCompatImageView playNowImage, @NonNull AppCompatImageView vipImage,
      @NonNull AppCompatTextView coinCountText, @NonNull AppCompatTextView discountText,
      @NonNull AppCompatTextView doubleAnswerCountText,
      @NonNull AppCompatTextView extraHealthCountText, @NonNull IconicsTextView oldPriceText,
      @NonNull AppCompatTextView passCountText, @NonNull AppCompatTextView playNowCountText,
      @NonNull IconicsTextView priceText, @NonNull AppCompatTextView vipCountText,
      @NonNull View backgroundView) {
    this.rootView = rootView;
    this.buyButton = buyButton;
    this.dividerPrice = dividerPrice;
    this.coinGroup = coinGroup;
    this.discountGroup = discountGroup;
    this.doubleAnswerGroup = doubleAnswerGroup;
    this.extraHealthGroup = extraHealthGroup;
    this.oldPriceGroup = oldPriceGroup;
    this.passGroup = passGroup;
    this.playNowGroup = playNowGroup;
    this.vipGroup = vipGroup;
    this.guideCoinCountTop = guideCoinCountTop;
    this.guideDaCountTop = guideDaCountTop;
    this.guideEhCountTop = guideEhCountTop;
    this.guidePlayNowCountTop = guidePlayNowCountTop;
    this.guidePsCountTop = guidePsCountTop;
    this.guideTop = guideTop;
    this.guideVpCountTop = guideVpCountTop;
    this.coinImage = coinImage;
    this.discountBadgeImage = discountBadgeImage;
    this.doubleAnswerImage = doubleAnswerImage;
    this.extraHealthImage = extraHealthImage;
    this.oldPriceLineImage = oldPriceLineImage;
    this.passImage = passImage;
    this.playNowImage = playNowImage;
    this.vipImage = vipImage;
    this.coinCountText = coinCountText;
    this.discountText = discountText;
    this.doubleAnswerCountText = doubleAnswerCountText;
    this.extraHealthCountText = extraHealthCountText;
    this.oldPriceText = oldPriceText;
    this.passCountText = passCountText;
    this.playNowCountText = playNowCountText;
    this.priceText = priceText;
    this.vipCountText = vipCountText;
    this.backgroundView = backgroundView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayMultiPackageViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not checked at run time. This explicit test turns a null parent into an
    // exception named "parent" before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null root attaches the contents to parent. bind then receives parent,
    // so every lookup searches parent's subtree and getRoot returns parent.
    inflater.inflate(R.layout.overlay_multi_package_view, parent);
    return bind(parent);
  }

  @NonNull
  public static OverlayMultiPackageViewBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup assigns id first and breaks out of this labeled block on a null result. The
    // code after the block therefore always sees the ID of the first absent view. For example, if
    // image_discount_badge and text_price are both missing, only image_discount_badge is reported,
    // because it is tried earlier.
    missingId: {
      id = R.id.button_buy;
      AppCompatButton buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.divider_price;
      View dividerPrice = ViewBindings.findChildViewById(rootView, id);
      if (dividerPrice == null) {
        break missingId;
      }

      // The IDs mix camelCase (groupCoin, guideCoinCountTop, imageCoin, textCoinCount) and
      // snake_case. Each one must match the layout's spelling exactly, or bind throws here.
      id = R.id.groupCoin;
      Group coinGroup = ViewBindings.findChildViewById(rootView, id);
      if (coinGroup == null) {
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

      id = R.id.guideCoinCountTop;
      Space guideCoinCountTop = ViewBindings.findChildViewById(rootView, id);
      if (guideCoinCountTop == null) {
        break missingId;
      }

      id = R.id.guide_da_count_top;
      Space guideDaCountTop = ViewBindings.findChildViewById(rootView, id);
      if (guideDaCountTop == null) {
        break missingId;
      }

      id = R.id.guide_eh_count_top;
      Space guideEhCountTop = ViewBindings.findChildViewById(rootView, id);
      if (guideEhCountTop == null) {
        break missingId;
      }

      id = R.id.guide_playnow_count_top;
      Space guidePlayNowCountTop = ViewBindings.findChildViewById(rootView, id);
      if (guidePlayNowCountTop == null) {
        break missingId;
      }

      id = R.id.guide_ps_count_top;
      Space guidePsCountTop = ViewBindings.findChildViewById(rootView, id);
      if (guidePsCountTop == null) {
        break missingId;
      }

      id = R.id.guide_top;
      Space guideTop = ViewBindings.findChildViewById(rootView, id);
      if (guideTop == null) {
        break missingId;
      }

      id = R.id.guide_vp_count_top;
      Space guideVpCountTop = ViewBindings.findChildViewById(rootView, id);
      if (guideVpCountTop == null) {
        break missingId;
      }

      id = R.id.imageCoin;
      AppCompatImageView coinImage = ViewBindings.findChildViewById(rootView, id);
      if (coinImage == null) {
        break missingId;
      }

      id = R.id.image_discount_badge;
      // The generic lookup result is cast to the declared type at the assignment. A view of the
      // wrong class fails with ClassCastException at this point, rather than with the missing-ID
      // exception below.
      ImageView discountBadgeImage = ViewBindings.findChildViewById(rootView, id);
      if (discountBadgeImage == null) {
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

      id = R.id.image_vip;
      AppCompatImageView vipImage = ViewBindings.findChildViewById(rootView, id);
      if (vipImage == null) {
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

      id = R.id.text_old_price;
      // Both price fields must be IconicsTextView views in the layout. An ordinary text view
      // carrying this ID would fail the cast.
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

      id = R.id.text_vip_count;
      AppCompatTextView vipCountText = ViewBindings.findChildViewById(rootView, id);
      if (vipCountText == null) {
        break missingId;
      }

      id = R.id.view_background;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. Long runs share one type
      // (eight Groups, seven Spaces, several images and texts), so a swap would still compile and
      // bind the wrong view to a field.
      return new OverlayMultiPackageViewBinding(rootView, buyButton, dividerPrice, coinGroup,
          discountGroup, doubleAnswerGroup, extraHealthGroup, oldPriceGroup, passGroup,
          playNowGroup, vipGroup, guideCoinCountTop, guideDaCountTop, guideEhCountTop,
          guidePlayNowCountTop, guidePsCountTop, guideTop, guideVpCountTop, coinImage,
          discountBadgeImage, doubleAnswerImage, extraHealthImage, oldPriceLineImage, passImage,
          playNowImage, vipImage, coinCountText, discountText, doubleAnswerCountText,
          extraHealthCountText, oldPriceText, passCountText, playNowCountText, priceText,
          vipCountText, backgroundView);
    }
    // This line is reached only through a break. It resolves the last ID tried into its resource
    // name, so the exception reads "Missing required view with ID: " followed by that name instead
    // of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
