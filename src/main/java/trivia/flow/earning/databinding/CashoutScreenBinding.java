/*
 * Gives typed access to the views of the cashout_screen layout, so callers can reach each one
 * without repeated lookups. Control runs from inflate to bind to the constructor. inflate builds
 * the view tree, and bind finds fourteen child views by id under the root. A tree inflated
 * elsewhere can also be passed straight to bind. If any id is absent, bind throws instead of
 * returning a partial object, so every field of a built instance holds a view.
 */
package trivia.flow.earning.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import trivia.flow.earning.R;
import trivia.ui_adapter.core.widget.ButtonStateful;

/**
 * The fields are public final and are set once in the constructor, so a binding always points at
 * the same view objects. To work with a fresh view tree, inflate or bind again to get a new
 * instance.
 */
public final class CashoutScreenBinding implements ViewBinding {
  /**
   * The layout root, typed as ConstraintLayout because bind casts the passed view to that type.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View appbarActivities;

  @NonNull
  public final ButtonStateful buttonCashout;

  @NonNull
  public final AppCompatImageView imageBack;

  @NonNull
  public final AppCompatImageView imageGasFeeTokenTrivia;

  @NonNull
  public final TextInputEditText inputAccount;

  @NonNull
  public final TextInputEditText inputAmount;

  @NonNull
  public final AppCompatTextView labelAccount;

  @NonNull
  public final AppCompatTextView labelAllAmount;

  @NonNull
  public final AppCompatTextView labelAmount;

  @NonNull
  public final AppCompatTextView labelGasFeeTrivia;

  @NonNull
  public final AppCompatTextView labelUseAddress;

  @NonNull
  public final AppCompatTextView textActionDesc;

  @NonNull
  public final AppCompatTextView textGasFeeTrivia;

  @NonNull
  public final AppCompatTextView textTitle;

  public CashoutScreenBinding(@NonNull ConstraintLayout rootView, @NonNull View appbarActivities,
      @NonNull ButtonStateful buttonCashout, @NonNull AppCompatImageView imageBack,
      @NonNull AppCompatImageView imageGasFeeTokenTrivia,
      @NonNull TextInputEditText inputAccount, @NonNull TextInputEditText inputAmount,
      @NonNull AppCompatTextView labelAccount, @NonNull AppCompatTextView labelAllAmount,
      @NonNull AppCompatTextView labelAmount, @NonNull AppCompatTextView labelGasFeeTrivia,
      @NonNull AppCompatTextView labelUseAddress, @NonNull AppCompatTextView textActionDesc,
      @NonNull AppCompatTextView textGasFeeTrivia, @NonNull AppCompatTextView textTitle) {
    this.rootView = rootView;
    this.appbarActivities = appbarActivities;
    this.buttonCashout = buttonCashout;
    this.imageBack = imageBack;
    this.imageGasFeeTokenTrivia = imageGasFeeTokenTrivia;
    this.inputAccount = inputAccount;
    this.inputAmount = inputAmount;
    this.labelAccount = labelAccount;
    this.labelAllAmount = labelAllAmount;
    this.labelAmount = labelAmount;
    this.labelGasFeeTrivia = labelGasFeeTrivia;
    this.labelUseAddress = labelUseAddress;
    this.textActionDesc = textActionDesc;
    this.textGasFeeTrivia = textGasFeeTrivia;
    this.textTitle = textTitle;
  }

  /**
   * Returns rootView with its concrete type, narrowing the ViewBinding return type so callers need
   * no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout under the given parent and binds it. Passing attachToParent as true needs
   * a non-null parent, because the method then calls parent.addView on it.
   */
  @NonNull
  public static CashoutScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent still supplies layout parameters, but inflate returns the
    // layout's own root rather than parent. That root is what bind needs.
    View root = inflater.inflate(R.layout.cashout_screen, parent, false);
    // Attaching is done by hand after inflation, so the tree is added to parent once, and only
    // when asked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child of rootView by id, in a fixed order. The view passed must be the
   * cashout_screen root, which is a ConstraintLayout, or the cast at the end throws
   * ClassCastException.
   */
  @NonNull
  public static CashoutScreenBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Any null lookup leaves this labelled block at once and skips the later lookups and the
    // return. Execution falls to the error code below, with id still holding the id that failed.
    // For example, if image_back is missing, the appbar_activities and buttonCashout checks pass,
    // id becomes R.id.image_back, and the thrown message names that resource.
    missingId: {
      id = R.id.appbar_activities;
      View appbarActivities = ViewBindings.findChildViewById(rootView, id);
      if (appbarActivities == null) {
        break missingId;
      }

      id = R.id.buttonCashout;
      ButtonStateful buttonCashout = ViewBindings.findChildViewById(rootView, id);
      if (buttonCashout == null) {
        break missingId;
      }

      id = R.id.image_back;
      AppCompatImageView imageBack = ViewBindings.findChildViewById(rootView, id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.imageGasFeeTokenTrivia;
      AppCompatImageView imageGasFeeTokenTrivia = ViewBindings.findChildViewById(rootView, id);
      if (imageGasFeeTokenTrivia == null) {
        break missingId;
      }

      id = R.id.inputAccount;
      TextInputEditText inputAccount = ViewBindings.findChildViewById(rootView, id);
      if (inputAccount == null) {
        break missingId;
      }

      id = R.id.inputAmount;
      TextInputEditText inputAmount = ViewBindings.findChildViewById(rootView, id);
      if (inputAmount == null) {
        break missingId;
      }

      id = R.id.labelAccount;
      AppCompatTextView labelAccount = ViewBindings.findChildViewById(rootView, id);
      if (labelAccount == null) {
        break missingId;
      }

      id = R.id.labelAllAmount;
      AppCompatTextView labelAllAmount = ViewBindings.findChildViewById(rootView, id);
      if (labelAllAmount == null) {
        break missingId;
      }

      id = R.id.labelAmount;
      AppCompatTextView labelAmount = ViewBindings.findChildViewById(rootView, id);
      if (labelAmount == null) {
        break missingId;
      }

      id = R.id.labelGasFeeTrivia;
      AppCompatTextView labelGasFeeTrivia = ViewBindings.findChildViewById(rootView, id);
      if (labelGasFeeTrivia == null) {
        break missingId;
      }

      id = R.id.labelUseAddress;
      AppCompatTextView labelUseAddress = ViewBindings.findChildViewById(rootView, id);
      if (labelUseAddress == null) {
        break missingId;
      }

      id = R.id.textActionDesc;
      AppCompatTextView textActionDesc = ViewBindings.findChildViewById(rootView, id);
      if (textActionDesc == null) {
        break missingId;
      }

      id = R.id.textGasFeeTrivia;
      AppCompatTextView textGasFeeTrivia = ViewBindings.findChildViewById(rootView, id);
      if (textGasFeeTrivia == null) {
        break missingId;
      }

      id = R.id.text_title;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned views, so no argument here is null.
      return new CashoutScreenBinding((ConstraintLayout) rootView, appbarActivities, buttonCashout,
          imageBack, imageGasFeeTokenTrivia, inputAccount, inputAmount, labelAccount,
          labelAllAmount, labelAmount, labelGasFeeTrivia, labelUseAddress, textActionDesc,
          textGasFeeTrivia, textTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws a NullPointerException carrying that name instead of returning, so callers never get
    // a binding with an absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
