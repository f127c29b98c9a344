/*
 * Gives typed access to the views of the deposit_screen layout. inflate builds the tree, and bind
 * finds fourteen child views under its ConstraintLayout root. bind can also be called directly on
 * a tree inflated elsewhere. A missing view stops bind before the constructor runs and raises an
 * error naming the absent id. Any instance a caller holds therefore has every field set.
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
import com.google.android.material.textview.MaterialTextView;

import trivia.flow.earning.R;
import trivia.ui_adapter.core.widget.ButtonStateful;

/**
 * Each field is public final and is assigned only in the constructor. A given binding keeps
 * referring to the same views for as long as it exists.
 */
public final class DepositScreenBinding implements ViewBinding {
  /**
   * The screen's root. bind fills it by casting the received view to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View appbarActivities;

  @NonNull
  public final ButtonStateful buttonDeposit;

  /**
   * Typed as MaterialTextView, so bind fails with ClassCastException if the view found under this
   * id is some other type.
   */
  @NonNull
  public final MaterialTextView buttonDisconnect;

  @NonNull
  public final AppCompatImageView imageBack;

  @NonNull
  public final AppCompatImageView imageConnection;

  @NonNull
  public final AppCompatImageView imageGasFeeToken;

  @NonNull
  public final TextInputEditText inputAmount;

  @NonNull
  public final AppCompatTextView labelAccount;

  @NonNull
  public final AppCompatTextView labelAmount;

  @NonNull
  public final AppCompatTextView labelGasFee;

  @NonNull
  public final AppCompatTextView textAccount;

  @NonNull
  public final AppCompatTextView textActionDesc;

  @NonNull
  public final AppCompatTextView textGasFee;

  @NonNull
  public final AppCompatTextView textTitle;

  /**
   * Assigns the arguments directly and checks nothing. bind constructs instances only after all of
   * its lookups succeed.
   */
  public DepositScreenBinding(@NonNull ConstraintLayout rootView, @NonNull View appbarActivities,
      @NonNull ButtonStateful buttonDeposit, @NonNull MaterialTextView buttonDisconnect,
      @NonNull AppCompatImageView imageBack, @NonNull AppCompatImageView imageConnection,
      @NonNull AppCompatImageView imageGasFeeToken, @NonNull TextInputEditText inputAmount,
      @NonNull AppCompatTextView labelAccount, @NonNull AppCompatTextView labelAmount,
      @NonNull AppCompatTextView labelGasFee, @NonNull AppCompatTextView textAccount,
      @NonNull AppCompatTextView textActionDesc, @NonNull AppCompatTextView textGasFee,
      @NonNull AppCompatTextView textTitle) {
    this.rootView = rootView;
    this.appbarActivities = appbarActivities;
    this.buttonDeposit = buttonDeposit;
    this.buttonDisconnect = buttonDisconnect;
    this.imageBack = imageBack;
    this.imageConnection = imageConnection;
    this.imageGasFeeToken = imageGasFeeToken;
    this.inputAmount = inputAmount;
    this.labelAccount = labelAccount;
    this.labelAmount = labelAmount;
    this.labelGasFee = labelGasFee;
    this.textAccount = textAccount;
    this.textActionDesc = textActionDesc;
    this.textGasFee = textGasFee;
    this.textTitle = textTitle;
  }

  /**
   * Returns the root as ConstraintLayout rather than plain View, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Creates the deposit layout and binds it. A true attachToParent requires parent to be non-null,
   * because addView is then called on it.
   */
  @NonNull
  public static DepositScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's root instead of parent. parent is still
    // used to build the root's layout parameters.
    View root = inflater.inflate(R.layout.deposit_screen, parent, false);
    // Adds the root to parent by hand, once, and only when the caller asks.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds each required child by id, in a fixed order. rootView must be the deposit_screen root, a
   * ConstraintLayout, or the cast before construction throws ClassCastException.
   */
  @NonNull
  public static DepositScreenBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The first null lookup breaks out of this block with id left at that view's id. The remaining
    // lookups and the return are skipped. For example, if buttonDisconnect is missing,
    // appbar_activities and buttonDeposit resolve, id becomes R.id.buttonDisconnect, and the throw
    // below reports that name.
    missingId: {
      id = R.id.appbar_activities;
      View appbarActivities = ViewBindings.findChildViewById(rootView, id);
      if (appbarActivities == null) {
        break missingId;
      }

      id = R.id.buttonDeposit;
      ButtonStateful buttonDeposit = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeposit == null) {
        break missingId;
      }

      id = R.id.buttonDisconnect;
      MaterialTextView buttonDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (buttonDisconnect == null) {
        break missingId;
      }

      id = R.id.image_back;
      AppCompatImageView imageBack = ViewBindings.findChildViewById(rootView, id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.imageConnection;
      AppCompatImageView imageConnection = ViewBindings.findChildViewById(rootView, id);
      if (imageConnection == null) {
        break missingId;
      }

      id = R.id.imageGasFeeToken;
      AppCompatImageView imageGasFeeToken = ViewBindings.findChildViewById(rootView, id);
      if (imageGasFeeToken == null) {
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

      id = R.id.labelAmount;
      AppCompatTextView labelAmount = ViewBindings.findChildViewById(rootView, id);
      if (labelAmount == null) {
        break missingId;
      }

      id = R.id.labelGasFee;
      AppCompatTextView labelGasFee = ViewBindings.findChildViewById(rootView, id);
      if (labelGasFee == null) {
        break missingId;
      }

      id = R.id.textAccount;
      AppCompatTextView textAccount = ViewBindings.findChildViewById(rootView, id);
      if (textAccount == null) {
        break missingId;
      }

      id = R.id.textActionDesc;
      AppCompatTextView textActionDesc = ViewBindings.findChildViewById(rootView, id);
      if (textActionDesc == null) {
        break missingId;
      }

      id = R.id.textGasFee;
      AppCompatTextView textGasFee = ViewBindings.findChildViewById(rootView, id);
      if (textGasFee == null) {
        break missingId;
      }

      id = R.id.text_title;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Only reached when all fourteen children were found, so the constructor gets no null view.
      return new DepositScreenBinding((ConstraintLayout) rootView, appbarActivities, buttonDeposit,
          buttonDisconnect, imageBack, imageConnection, imageGasFeeToken, inputAmount, labelAccount,
          labelAmount, labelGasFee, textAccount, textActionDesc, textGasFee, textTitle);
    }
    // Looks up the full resource name of the id that failed, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws a NullPointerException with that name, so bind never returns a binding that is
    // missing a view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
