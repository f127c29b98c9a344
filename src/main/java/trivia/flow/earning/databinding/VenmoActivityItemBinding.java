/*
 * Holds the twelve child views of a card layout whose ids all end in _vm, so a caller can fill one
 * activity row from the fields. inflate builds the card from the layout, may attach it to the
 * required parent, and then passes it to bind. bind finds each child in a fixed order and either
 * returns an instance with every field set or throws, naming the first id that is absent. The card
 * has an account-id text field in the slot where the other card type keeps a phone text.
 */
package trivia.flow.earning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

import trivia.flow.earning.R;

/**
 * All fields are public and final. They are set once by the constructor and read directly by
 * callers.
 */
public final class VenmoActivityItemBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final View endDivider;

  /**
   * This is a ConstraintLayout Group, so one visibility change on it applies to every view it
   * references.
   */
  @NonNull
  public final Group statusGroup;

  @NonNull
  public final AppCompatImageView statusImage;

  @NonNull
  public final AppCompatTextView balanceLabel;

  @NonNull
  public final AppCompatTextView paidLabel;

  @NonNull
  public final AppCompatTextView accountIdText;

  @NonNull
  public final IconicsTextView balanceText;

  @NonNull
  public final AppCompatTextView dateText;

  @NonNull
  public final IconicsTextView paidText;

  @NonNull
  public final IconicsTextView payDateText;

  @NonNull
  public final AppCompatImageView titleImage;

  @NonNull
  public final View topDivider;

  /**
   * The constructor is public and checks nothing. Only bind ensures that the arguments are
   * non-null and come from one root.
   */
  public VenmoActivityItemBinding(@NonNull MaterialCardView rootView,
      @NonNull View endDivider, @NonNull Group statusGroup,
      @NonNull AppCompatImageView statusImage, @NonNull AppCompatTextView balanceLabel,
      @NonNull AppCompatTextView paidLabel, @NonNull AppCompatTextView accountIdText,
      @NonNull IconicsTextView balanceText, @NonNull AppCompatTextView dateText,
      @NonNull IconicsTextView paidText, @NonNull IconicsTextView payDateText,
      @NonNull AppCompatImageView titleImage, @NonNull View topDivider) {
    this.rootView = rootView;
    this.endDivider = endDivider;
    this.statusGroup = statusGroup;
    this.statusImage = statusImage;
    this.balanceLabel = balanceLabel;
    this.paidLabel = paidLabel;
    this.accountIdText = accountIdText;
    this.balanceText = balanceText;
    this.dateText = dateText;
    this.paidText = paidText;
    this.payDateText = payDateText;
    this.titleImage = titleImage;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static VenmoActivityItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The root is inflated with false so that parent only supplies layout parameters, and the
    // optional attach follows. This overload needs a non-null parent and has no single-argument
    // form.
    View root = inflater.inflate(R.layout.venmo_activity_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the optional addView, so a missing child throws while the card is
    // already inside parent.
    return bind(root);
  }

  @NonNull
  public static VenmoActivityItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one breaks out with its id.
    int id;
    // Breaking out of this labelled block keeps the failing id in id, and that id feeds the error
    // message below. A full pass returns from inside the block and never reaches the throw.
    missingId: {
      id = R.id.end_divider_vm;
      View endDivider = ViewBindings.findChildViewById(rootView, id);
      if (endDivider == null) {
        break missingId;
      }

      id = R.id.group_status_vm;
      Group statusGroup = ViewBindings.findChildViewById(rootView, id);
      if (statusGroup == null) {
        break missingId;
      }

      id = R.id.image_status_vm;
      AppCompatImageView statusImage = ViewBindings.findChildViewById(rootView, id);
      if (statusImage == null) {
        break missingId;
      }

      id = R.id.label_balance_vm;
      AppCompatTextView balanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (balanceLabel == null) {
        break missingId;
      }

      id = R.id.label_paid_vm;
      AppCompatTextView paidLabel = ViewBindings.findChildViewById(rootView, id);
      if (paidLabel == null) {
        break missingId;
      }

      // This lookup is for the field that is unique to this card compared with the other activity
      // card binding.
      id = R.id.text_account_id_vm;
      AppCompatTextView accountIdText = ViewBindings.findChildViewById(rootView, id);
      if (accountIdText == null) {
        break missingId;
      }

      id = R.id.text_balance_vm;
      IconicsTextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.text_date_vm;
      AppCompatTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.text_paid_vm;
      IconicsTextView paidText = ViewBindings.findChildViewById(rootView, id);
      if (paidText == null) {
        break missingId;
      }

      id = R.id.text_pay_date_vm;
      IconicsTextView payDateText = ViewBindings.findChildViewById(rootView, id);
      if (payDateText == null) {
        break missingId;
      }

      id = R.id.text_title_vm;
      AppCompatImageView titleImage = ViewBindings.findChildViewById(rootView, id);
      if (titleImage == null) {
        break missingId;
      }

      id = R.id.top_divider_vm;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // The cast is reached only after all twelve children are found. A root that is not a
      // MaterialCardView throws ClassCastException here.
      return new VenmoActivityItemBinding((MaterialCardView) rootView, endDivider,
          statusGroup, statusImage, balanceLabel, paidLabel, accountIdText, balanceText, dateText,
          paidText, payDateText, titleImage, topDivider);
    }
    // Example: if text_balance_vm is the first missing id, the six lookups before it succeed, id
    // equals R.id.text_balance_vm, and the thrown message is the fixed prefix plus that id's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
