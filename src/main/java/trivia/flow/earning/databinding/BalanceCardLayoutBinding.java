/*
 * Holds direct references to the views of a card layout whose root is a MaterialCardView, filled
 * in by the static bind method from a view that is already inflated. bind looks up each required
 * child by its ID in a fixed order. It stops at the first lookup that returns null and throws with
 * that ID's resource name; otherwise it hands every view to the constructor. The root is stored
 * twice, as rootCard and as cardView, so both fields point at the same card object.
 */
package trivia.flow.earning.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

import trivia.flow.earning.R;

public final class BalanceCardLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as cardView because bind passes rootView for both.
   */
  public final MaterialCardView rootCard;

  public final MaterialCardView cardView;

  public final View divider;

  public final Group groupNinjaBalance;

  public final AppCompatImageView imageCoin;

  public final AppCompatImageView imageInfo;

  public final IconicsTextView labelDeposited;

  public final IconicsTextView textBalance;

  public final IconicsTextView textDepositedAmount;

  public final IconicsTextView textTitle;

  public BalanceCardLayoutBinding(MaterialCardView rootCard,
      MaterialCardView cardView, View divider, Group groupNinjaBalance, AppCompatImageView imageCoin,
      AppCompatImageView imageInfo, IconicsTextView labelDeposited, IconicsTextView textBalance,
      IconicsTextView textDepositedAmount, IconicsTextView textTitle) {
    this.rootCard = rootCard;
    this.cardView = cardView;
    this.divider = divider;
    this.groupNinjaBalance = groupNinjaBalance;
    this.imageCoin = imageCoin;
    this.imageInfo = imageInfo;
    this.labelDeposited = labelDeposited;
    this.textBalance = textBalance;
    this.textDepositedAmount = textDepositedAmount;
    this.textTitle = textTitle;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootCard;
  }

  /**
   * rootView must be the card itself, not a parent of it, because each lookup searches below
   * rootView.
   */
  public static BalanceCardLayoutBinding bind(View rootView) {
    // This cast runs before any lookup, so a root that is not a MaterialCardView fails with
    // ClassCastException even when every child exists.
    MaterialCardView cardView = (MaterialCardView) rootView;
    // id is reassigned just before each lookup, so after a break it still holds the ID that was
    // not found.
    int id;
    // A null result breaks out of this block to the throw below. For example, if divider and
    // groupNinjaBalance are found but imageCoin is not, id equals R.id.imageCoin when the block
    // ends, and the message names that entry.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.groupNinjaBalance;
      Group groupNinjaBalance = ViewBindings.findChildViewById(rootView, id);
      if (groupNinjaBalance == null) {
        break missingId;
      }

      id = R.id.imageCoin;
      AppCompatImageView imageCoin = ViewBindings.findChildViewById(rootView, id);
      if (imageCoin == null) {
        break missingId;
      }

      id = R.id.imageInfo;
      AppCompatImageView imageInfo = ViewBindings.findChildViewById(rootView, id);
      if (imageInfo == null) {
        break missingId;
      }

      id = R.id.labelDeposited;
      IconicsTextView labelDeposited = ViewBindings.findChildViewById(rootView, id);
      if (labelDeposited == null) {
        break missingId;
      }

      id = R.id.text_balance;
      IconicsTextView textBalance = ViewBindings.findChildViewById(rootView, id);
      if (textBalance == null) {
        break missingId;
      }

      id = R.id.textDepositedAmount;
      IconicsTextView textDepositedAmount = ViewBindings.findChildViewById(rootView, id);
      if (textDepositedAmount == null) {
        break missingId;
      }

      id = R.id.text_title;
      IconicsTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new BalanceCardLayoutBinding((MaterialCardView) rootView, cardView, divider,
          groupNinjaBalance, imageCoin, imageInfo, labelDeposited, textBalance,
          textDepositedAmount, textTitle);
    }
    // getResourceName turns the integer ID into its full package:type/entry name, so the exception
    // names the layout entry instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
