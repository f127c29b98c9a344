/*
 * Holds typed references to the views of the shop offer layout: a card, a full-joker image and
 * label, an error frame, a progress wheel, a list, an empty-state text and a loading view. inflate
 * adds the layout's views straight into the given parent and then calls bind on that parent, so
 * the parent itself becomes the root. bind looks up each required child by id and builds the
 * holder only when all eight are found. Otherwise it throws an exception that names the first
 * missing id.
 */
package trivia.flow.shops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.shops.R;

/**
 * @noinspection ALL
 */
public final class ShopOfferViewBinding implements ViewBinding {
  /**
   * This is the view passed to bind. After inflate it is the caller's parent container, not a view
   * created from the layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final MaterialCardView cardOffer;

  @NonNull
  public final AppCompatImageView fullJokerImage;

  @NonNull
  public final AppCompatTextView fullJokerLabel;

  @NonNull
  public final FrameLayout errorLayout;

  @NonNull
  public final ProgressWheel progressWheel;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView textEmpty;

  @NonNull
  public final View viewLoading;

  public ShopOfferViewBinding(@NonNull View rootView, @NonNull MaterialCardView cardOffer,
      @NonNull AppCompatImageView fullJokerImage, @NonNull AppCompatTextView fullJokerLabel,
      @NonNull FrameLayout errorLayout, @NonNull ProgressWheel progressWheel,
      @NonNull RecyclerView recyclerView, @NonNull AppCompatTextView textEmpty,
      @NonNull View viewLoading) {
    this.rootView = rootView;
    this.cardOffer = cardOffer;
    this.fullJokerImage = fullJokerImage;
    this.fullJokerLabel = fullJokerLabel;
    this.errorLayout = errorLayout;
    this.progressWheel = progressWheel;
    this.recyclerView = recyclerView;
    this.textEmpty = textEmpty;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShopOfferViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly despite the annotation, because the layout's views can only be added to
    // an existing container. A null parent fails here with the message "parent" instead of
    // somewhere inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent. Its return value is ignored
    // because bind runs on parent itself.
    inflater.inflate(R.layout.shop_offer_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ShopOfferViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of this block leaves id naming
    // the absent view. The checks run in a fixed order, and only the first missing view is
    // reported.
    missingId: {
      id = R.id.card_offer;
      // The result is cast to the declared type at this assignment, so a layout view of another
      // class fails with ClassCastException rather than the missing-view message.
      MaterialCardView cardOffer = ViewBindings.findChildViewById(rootView, id);
      if (cardOffer == null) {
        break missingId;
      }

      id = R.id.image_full_joker;
      AppCompatImageView fullJokerImage = ViewBindings.findChildViewById(rootView, id);
      if (fullJokerImage == null) {
        break missingId;
      }

      id = R.id.label_full_joker;
      AppCompatTextView fullJokerLabel = ViewBindings.findChildViewById(rootView, id);
      if (fullJokerLabel == null) {
        break missingId;
      }

      id = R.id.layout_error;
      FrameLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.text_empty;
      AppCompatTextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      id = R.id.view_loading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      return new ShopOfferViewBinding(rootView, cardOffer, fullJokerImage, fullJokerLabel,
          errorLayout, progressWheel, recyclerView, textEmpty, viewLoading);
    }
    // getResourceName turns the numeric id into its resource name, so the message shows a readable
    // name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
