/*
 * Binds the single package item layout to typed fields: a buy button, a timer divider, a wildcard
 * image, an icon-capable price text, title and wildcard-count texts, a Space used as topBarrier,
 * and a background view. inflate adds the layout's views into the given parent and binds the
 * parent itself. Because of that, the lookups search everything inside that parent. bind requires
 * all eight children and throws an exception naming the first id it cannot find.
 */
package trivia.flow.shops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mikepenz.iconics.view.IconicsTextView;

import trivia.flow.shops.R;

/**
 * @noinspection ALL
 */
public final class ShopSinglePackageViewBinding implements ViewBinding {
  /**
   * This is the view handed to bind. After inflate it is the caller's parent, which may also hold
   * other views.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final AppCompatButton buttonBuy;

  @NonNull
  public final View dividerTimer;

  @NonNull
  public final AppCompatImageView imageWildcard;

  /**
   * The layout's text_price view must be an IconicsTextView. Any other class fails with
   * ClassCastException when bind assigns it.
   */
  @NonNull
  public final IconicsTextView textPrice;

  @NonNull
  public final AppCompatTextView textTitle;

  @NonNull
  public final AppCompatTextView textWildcardCount;

  /**
   * Although it is a plain Space, it is required like every other child, and bind throws if the
   * layout omits it.
   */
  @NonNull
  public final Space topBarrier;

  @NonNull
  public final View viewBackground;

  public ShopSinglePackageViewBinding(@NonNull View rootView, @NonNull AppCompatButton buttonBuy,
      @NonNull View dividerTimer, @NonNull AppCompatImageView imageWildcard,
      @NonNull IconicsTextView textPrice, @NonNull AppCompatTextView textTitle,
      @NonNull AppCompatTextView textWildcardCount, @NonNull Space topBarrier,
      @NonNull View viewBackground) {
    this.rootView = rootView;
    this.buttonBuy = buttonBuy;
    this.dividerTimer = dividerTimer;
    this.imageWildcard = imageWildcard;
    this.textPrice = textPrice;
    this.textTitle = textTitle;
    this.textWildcardCount = textWildcardCount;
    this.topBarrier = topBarrier;
    this.viewBackground = viewBackground;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShopSinglePackageViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The views are attached into parent, so a null parent is refused at once with the message
    // "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflated views are added to parent, so the search below runs over parent. Inflating two
    // copies into one parent would leave duplicate ids there.
    inflater.inflate(R.layout.shop_single_package_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ShopSinglePackageViewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so leaving this block early keeps the id of the first missing
    // view for the exception.
    missingId: {
      id = R.id.button_buy;
      AppCompatButton buttonBuy = ViewBindings.findChildViewById(rootView, id);
      if (buttonBuy == null) {
        break missingId;
      }

      id = R.id.divider_timer;
      View dividerTimer = ViewBindings.findChildViewById(rootView, id);
      if (dividerTimer == null) {
        break missingId;
      }

      id = R.id.image_wildcard;
      AppCompatImageView imageWildcard = ViewBindings.findChildViewById(rootView, id);
      if (imageWildcard == null) {
        break missingId;
      }

      id = R.id.text_price;
      IconicsTextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.text_title;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_wildcard_count;
      AppCompatTextView textWildcardCount = ViewBindings.findChildViewById(rootView, id);
      if (textWildcardCount == null) {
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

      return new ShopSinglePackageViewBinding(rootView, buttonBuy, dividerTimer, imageWildcard,
          textPrice, textTitle, textWildcardCount, topBarrier, viewBackground);
    }
    // The failing id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
