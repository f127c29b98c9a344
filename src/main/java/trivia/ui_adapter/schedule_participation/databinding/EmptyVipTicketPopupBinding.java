/*
 * Wraps the views of the empty_vip_ticket_popup layout in one object, so callers reach its three
 * buttons, two images, space and two text views through typed fields instead of repeated lookups.
 * Callers either inflate the layout through one of the inflate overloads, both of which end in
 * bind, or pass an already inflated root straight to bind. bind checks every required child in a
 * fixed order and either returns a fully populated binding or throws, so an instance it returns
 * never holds a null field.
 */
package trivia.ui_adapter.schedule_participation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import trivia.ui_adapter.schedule_participation.R;

public final class EmptyVipTicketPopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton buttonAction;

  @NonNull
  public final AppCompatButton buttonDepositToken;

  @NonNull
  public final AppCompatButton buttonWinToken;

  @NonNull
  public final AppCompatImageView imageClose;

  @NonNull
  public final AppCompatImageView imagePrize;

  @NonNull
  public final Space spaceDescBottom;

  @NonNull
  public final AppCompatTextView textDescription;

  @NonNull
  public final AppCompatTextView textTitle;

  /**
   * Stores the given views without checking them; bind is the path that ensures they are non-null
   * and come from the same root.
   */
  public EmptyVipTicketPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton buttonAction, @NonNull AppCompatButton buttonDepositToken,
      @NonNull AppCompatButton buttonWinToken, @NonNull AppCompatImageView imageClose,
      @NonNull AppCompatImageView imagePrize, @NonNull Space spaceDescBottom,
      @NonNull AppCompatTextView textDescription, @NonNull AppCompatTextView textTitle) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.buttonDepositToken = buttonDepositToken;
    this.buttonWinToken = buttonWinToken;
    this.imageClose = imageClose;
    this.imagePrize = imagePrize;
    this.spaceDescBottom = spaceDescBottom;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyVipTicketPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot derive layout params for the root from one, and the root
    // is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyVipTicketPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false lets the inflater build the root's layout
    // params from parent while still returning the layout root itself, which bind needs. Attaching
    // is then done by hand with addView, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.empty_vip_ticket_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyVipTicketPopupBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this labeled block
    // leaves id naming the first required view that was not found, and the lookups after it are
    // skipped.
    missingId: {
      id = R.id.buttonAction;
      AppCompatButton buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      id = R.id.buttonDepositToken;
      AppCompatButton buttonDepositToken = ViewBindings.findChildViewById(rootView, id);
      if (buttonDepositToken == null) {
        break missingId;
      }

      id = R.id.buttonWinToken;
      AppCompatButton buttonWinToken = ViewBindings.findChildViewById(rootView, id);
      if (buttonWinToken == null) {
        break missingId;
      }

      id = R.id.imageClose;
      AppCompatImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.imagePrize;
      AppCompatImageView imagePrize = ViewBindings.findChildViewById(rootView, id);
      if (imagePrize == null) {
        break missingId;
      }

      id = R.id.spaceDescBottom;
      Space spaceDescBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceDescBottom == null) {
        break missingId;
      }

      id = R.id.textDescription;
      AppCompatTextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textTitle;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a root of another type passed to
      // bind raises ClassCastException here.
      return new EmptyVipTicketPopupBinding((ConstraintLayout) rootView, buttonAction,
          buttonDepositToken, buttonWinToken, imageClose, imagePrize, spaceDescBottom,
          textDescription, textTitle);
    }
    // Example: if the three buttons and both images resolve but spaceDescBottom does not, id still
    // holds R.id.spaceDescBottom, and getResourceName turns it into a readable name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
