/*
 * Binds the offer card's eleven required child views to typed public fields, with the card itself
 * as the root. bind is the only factory: it looks the children up by id in a fixed order and stops
 * at the first one missing with a NullPointerException naming that id. Otherwise it casts rootView
 * to MaterialCardView and builds the binding. WildcardOfferBottomViewBinding and
 * WildcardOfferMiddleViewBinding call it on the card they find inside their FrameLayout roots.
 */
package trivia.flow.shops.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import trivia.flow.shops.R;

/**
 * A view binding class for the wildcard offer card.
 */
public final class WildcardOfferViewBinding implements ViewBinding {
  /**
   * Unlike the definitions bindings, the root is the card view bind received, not a parent
   * container.
   */
  @NonNull
  public final MaterialCardView rootView;

  /**
   * Both dividers are typed as plain View, so any view class carrying these ids passes the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View dividerWcard;

  /**
   * Bound here as AppCompatTextView, while the definitions bindings bind image_double_answer as
   * AppCompatImageView; each layout must use the class its binding expects, or the assignment cast
   * in bind fails.
   */
  @NonNull
  public final AppCompatTextView imageDoubleAnswer;

  @NonNull
  public final AppCompatTextView imageEliminateAnswer;

  @NonNull
  public final AppCompatTextView imageExtraHealth;

  @NonNull
  public final AppCompatImageView imageLogo;

  @NonNull
  public final AppCompatTextView labelInstall;

  @NonNull
  public final AppCompatTextView textDescription;

  @NonNull
  public final AppCompatTextView textName;

  @NonNull
  public final AppCompatTextView textOffer;

  @NonNull
  public final AppCompatTextView textStatus;

  public WildcardOfferViewBinding(@NonNull MaterialCardView rootView, @NonNull View divider,
      @NonNull View dividerWcard, @NonNull AppCompatTextView imageDoubleAnswer,
      @NonNull AppCompatTextView imageEliminateAnswer,
      @NonNull AppCompatTextView imageExtraHealth, @NonNull AppCompatImageView imageLogo,
      @NonNull AppCompatTextView labelInstall, @NonNull AppCompatTextView textDescription,
      @NonNull AppCompatTextView textName, @NonNull AppCompatTextView textOffer,
      @NonNull AppCompatTextView textStatus) {
    this.rootView = rootView;
    this.divider = divider;
    this.dividerWcard = dividerWcard;
    this.imageDoubleAnswer = imageDoubleAnswer;
    this.imageEliminateAnswer = imageEliminateAnswer;
    this.imageExtraHealth = imageExtraHealth;
    this.imageLogo = imageLogo;
    this.labelInstall = labelInstall;
    this.textDescription = textDescription;
    this.textName = textName;
    this.textOffer = textOffer;
    this.textStatus = textStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WildcardOfferViewBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the error path can name it.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider_wcard;
      View dividerWcard = ViewBindings.findChildViewById(rootView, id);
      if (dividerWcard == null) {
        break missingId;
      }

      id = R.id.image_double_answer;
      // findChildViewById searches only below rootView; a match of another class throws
      // ClassCastException on this assignment instead of the missing-id error.
      AppCompatTextView imageDoubleAnswer = ViewBindings.findChildViewById(rootView, id);
      if (imageDoubleAnswer == null) {
        break missingId;
      }

      id = R.id.image_eliminate_answer;
      AppCompatTextView imageEliminateAnswer = ViewBindings.findChildViewById(rootView, id);
      if (imageEliminateAnswer == null) {
        break missingId;
      }

      id = R.id.image_extra_health;
      AppCompatTextView imageExtraHealth = ViewBindings.findChildViewById(rootView, id);
      if (imageExtraHealth == null) {
        break missingId;
      }

      id = R.id.image_logo;
      AppCompatImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.label_install;
      AppCompatTextView labelInstall = ViewBindings.findChildViewById(rootView, id);
      if (labelInstall == null) {
        break missingId;
      }

      id = R.id.text_description;
      AppCompatTextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.text_name;
      AppCompatTextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_offer;
      AppCompatTextView textOffer = ViewBindings.findChildViewById(rootView, id);
      if (textOffer == null) {
        break missingId;
      }

      id = R.id.text_status;
      AppCompatTextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      // rootView is cast only after all eleven children are found, so a wrong root type that also
      // lacks a child reports the missing id first.
      return new WildcardOfferViewBinding((MaterialCardView) rootView, divider, dividerWcard,
          imageDoubleAnswer, imageEliminateAnswer, imageExtraHealth, imageLogo, labelInstall,
          textDescription, textName, textOffer, textStatus);
    }
    // getResourceName gives the failed id's package:id/entry name; a binding is never returned
    // partially filled.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
