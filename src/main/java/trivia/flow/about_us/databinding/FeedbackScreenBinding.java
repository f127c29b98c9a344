/*
 * Wraps the views of the feedback_screen layout in one object of final fields, so a screen reaches
 * each widget without its own lookups. Callers get one either through inflate, which inflates the
 * layout and hands the root to bind, or through bind on a view tree they already hold. bind looks
 * up every child by ID in a fixed order and fails on the first one absent. It calls the
 * constructor only after all lookups succeed, so a binding it returns never holds a null field.
 * Nothing is shared between instances; each inflate or bind call returns a new binding over its
 * own tree.
 */
package trivia.flow.about_us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

import trivia.flow.about_us.R;

/**
 * Implements ViewBinding, whose only requirement here is getRoot; every other view is reached
 * through the public fields, which are set once in the constructor and never reassigned.
 */
public final class FeedbackScreenBinding implements ViewBinding {
  /**
   * bind casts the passed root to ConstraintLayout, so a layout whose root is another type fails
   * at that cast with a ClassCastException rather than with the missing-view error.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * R.id.button_gonder is the first ID bind checks, so if it is absent the error names it whatever
   * else is missing.
   */
  @NonNull
  public final AppCompatButton buttonGonder;

  /**
   * The seven MaterialCardView fields from here down each match one card_* ID, and bind finds them
   * in declaration order; each pairs by name with an image_* and a label_* field further down.
   */
  @NonNull
  public final MaterialCardView cardCan;

  @NonNull
  public final MaterialCardView cardDiger;

  @NonNull
  public final MaterialCardView cardDonma;

  @NonNull
  public final MaterialCardView cardJokerHesabaYuklenmeme;

  @NonNull
  public final MaterialCardView cardParamiCekemiyorum;

  @NonNull
  public final MaterialCardView cardUygulamaCalismiyor;

  @NonNull
  public final MaterialCardView cardYarismayaGiremiyorum;

  /**
   * imageBack has no card or label partner; it and labelScreenTitle are also declared in
   * HowToPlayScreenBinding and are looked up there by the same R.id names.
   */
  @NonNull
  public final AppCompatImageView imageBack;

  @NonNull
  public final AppCompatImageView imageCan;

  @NonNull
  public final AppCompatImageView imageDiger;

  @NonNull
  public final AppCompatImageView imageDonma;

  @NonNull
  public final AppCompatImageView imageJokerHesabaYuklenmeme;

  @NonNull
  public final AppCompatImageView imageParamiCekemiyorum;

  @NonNull
  public final AppCompatImageView imageUygulamaCalismiyor;

  @NonNull
  public final AppCompatImageView imageYarismayaGiremiyorum;

  /**
   * The only editable field. If the view at R.id.input_diger is another widget type, bind fails
   * with a ClassCastException at the assignment, not with the missing-view error.
   */
  @NonNull
  public final TextInputEditText inputDiger;

  /**
   * The nine label fields follow, all AppCompatTextView; labelGeribildirimContent and
   * labelScreenTitle are the two without a matching card.
   */
  @NonNull
  public final AppCompatTextView labelCan;

  @NonNull
  public final AppCompatTextView labelDiger;

  @NonNull
  public final AppCompatTextView labelDonma;

  @NonNull
  public final AppCompatTextView labelGeribildirimContent;

  @NonNull
  public final AppCompatTextView labelJokerHesabaYuklenmeme;

  @NonNull
  public final AppCompatTextView labelParamiCekemiyorum;

  @NonNull
  public final AppCompatTextView labelScreenTitle;

  @NonNull
  public final AppCompatTextView labelUygulamaCalismiyor;

  @NonNull
  public final AppCompatTextView labelYarismayaGiremiyorum;

  /**
   * Typed as plain View, so any widget at R.id.view_toolbar satisfies the lookup; it is the last
   * ID bind checks.
   */
  @NonNull
  public final View viewToolbar;

  public FeedbackScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton buttonGonder, @NonNull MaterialCardView cardCan,
      @NonNull MaterialCardView cardDiger, @NonNull MaterialCardView cardDonma,
      @NonNull MaterialCardView cardJokerHesabaYuklenmeme,
      @NonNull MaterialCardView cardParamiCekemiyorum,
      @NonNull MaterialCardView cardUygulamaCalismiyor,
      @NonNull MaterialCardView cardYarismayaGiremiyorum, @NonNull AppCompatImageView imageBack,
      @NonNull AppCompatImageView imageCan, @NonNull AppCompatImageView imageDiger,
      @NonNull AppCompatImageView imageDonma, @NonNull AppCompatImageView imageJokerHesabaYuklenmeme,
      @NonNull AppCompatImageView imageParamiCekemiyorum,
      @NonNull AppCompatImageView imageUygulamaCalismiyor,
      @NonNull AppCompatImageView imageYarismayaGiremiyorum, @NonNull TextInputEditText inputDiger,
      @NonNull AppCompatTextView labelCan, @NonNull AppCompatTextView labelDiger,
      @NonNull AppCompatTextView labelDonma, @NonNull AppCompatTextView labelGeribildirimContent,
      @NonNull AppCompatTextView labelJokerHesabaYuklenmeme,
      @NonNull AppCompatTextView labelParamiCekemiyorum,
      @NonNull AppCompatTextView labelScreenTitle,
      @NonNull AppCompatTextView labelUygulamaCalismiyor,
      @NonNull AppCompatTextView labelYarismayaGiremiyorum, @NonNull View viewToolbar) {
    this.rootView = rootView;
    this.buttonGonder = buttonGonder;
    this.cardCan = cardCan;
    this.cardDiger = cardDiger;
    this.cardDonma = cardDonma;
    this.cardJokerHesabaYuklenmeme = cardJokerHesabaYuklenmeme;
    this.cardParamiCekemiyorum = cardParamiCekemiyorum;
    this.cardUygulamaCalismiyor = cardUygulamaCalismiyor;
    this.cardYarismayaGiremiyorum = cardYarismayaGiremiyorum;
    this.imageBack = imageBack;
    this.imageCan = imageCan;
    this.imageDiger = imageDiger;
    this.imageDonma = imageDonma;
    this.imageJokerHesabaYuklenmeme = imageJokerHesabaYuklenmeme;
    this.imageParamiCekemiyorum = imageParamiCekemiyorum;
    this.imageUygulamaCalismiyor = imageUygulamaCalismiyor;
    this.imageYarismayaGiremiyorum = imageYarismayaGiremiyorum;
    this.inputDiger = inputDiger;
    this.labelCan = labelCan;
    this.labelDiger = labelDiger;
    this.labelDonma = labelDonma;
    this.labelGeribildirimContent = labelGeribildirimContent;
    this.labelJokerHesabaYuklenmeme = labelJokerHesabaYuklenmeme;
    this.labelParamiCekemiyorum = labelParamiCekemiyorum;
    this.labelScreenTitle = labelScreenTitle;
    this.labelUygulamaCalismiyor = labelUygulamaCalismiyor;
    this.labelYarismayaGiremiyorum = labelYarismayaGiremiyorum;
    this.viewToolbar = viewToolbar;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers get the layout type
   * without a cast; the same object comes back on every call.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent, the addView
   * call throws a NullPointerException.
   */
  @NonNull
  public static FeedbackScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that the inflater returns the inflated root itself; with true it
    // would return parent, and bind would then search the wrong tree. parent is still passed so
    // that the root's layout params are built for it.
    View root = inflater.inflate(R.layout.feedback_screen, parent, false);
    // Attaching happens after inflation but before bind, so if a view is missing the exception is
    // thrown with the root already added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view makes bind throw, so inflate never returns a partial binding.
    return bind(root);
  }

  /**
   * Works on any tree whose descendants carry the 27 IDs looked up below.
   * ViewBindings.findChildViewById searches the descendants of rootView and returns null when none
   * matches, and rootView itself must be a ConstraintLayout for the final cast.
   */
  @NonNull
  public static FeedbackScreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives one exit for failures: each failed lookup breaks out to the shared
    // error code below, while success returns from inside. Code after the block therefore runs
    // only when a view was missing.
    missingId: {
      // id is assigned before each lookup, not after, so at a break it still holds the ID that
      // failed. Example: if card_can and card_diger are found but card_donma is absent, the break
      // leaves id equal to R.id.card_donma and the views already found are dropped.
      id = R.id.button_gonder;
      AppCompatButton buttonGonder = ViewBindings.findChildViewById(rootView, id);
      if (buttonGonder == null) {
        break missingId;
      }

      id = R.id.card_can;
      MaterialCardView cardCan = ViewBindings.findChildViewById(rootView, id);
      if (cardCan == null) {
        break missingId;
      }

      id = R.id.card_diger;
      MaterialCardView cardDiger = ViewBindings.findChildViewById(rootView, id);
      if (cardDiger == null) {
        break missingId;
      }

      id = R.id.card_donma;
      MaterialCardView cardDonma = ViewBindings.findChildViewById(rootView, id);
      if (cardDonma == null) {
        break missingId;
      }

      id = R.id.card_joker_hesaba_yuklenmeme;
      MaterialCardView cardJokerHesabaYuklenmeme = ViewBindings.findChildViewById(rootView, id);
      if (cardJokerHesabaYuklenmeme == null) {
        break missingId;
      }

      id = R.id.card_parami_cekemiyorum;
      MaterialCardView cardParamiCekemiyorum = ViewBindings.findChildViewById(rootView, id);
      if (cardParamiCekemiyorum == null) {
        break missingId;
      }

      id = R.id.card_uygulama_calismiyor;
      MaterialCardView cardUygulamaCalismiyor = ViewBindings.findChildViewById(rootView, id);
      if (cardUygulamaCalismiyor == null) {
        break missingId;
      }

      id = R.id.card_yarismaya_giremiyorum;
      MaterialCardView cardYarismayaGiremiyorum = ViewBindings.findChildViewById(rootView, id);
      if (cardYarismayaGiremiyorum == null) {
        break missingId;
      }

      id = R.id.image_back;
      AppCompatImageView imageBack = ViewBindings.findChildViewById(rootView, id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.image_can;
      AppCompatImageView imageCan = ViewBindings.findChildViewById(rootView, id);
      if (imageCan == null) {
        break missingId;
      }

      id = R.id.image_diger;
      AppCompatImageView imageDiger = ViewBindings.findChildViewById(rootView, id);
      if (imageDiger == null) {
        break missingId;
      }

      id = R.id.image_donma;
      AppCompatImageView imageDonma = ViewBindings.findChildViewById(rootView, id);
      if (imageDonma == null) {
        break missingId;
      }

      id = R.id.image_joker_hesaba_yuklenmeme;
      AppCompatImageView imageJokerHesabaYuklenmeme = ViewBindings.findChildViewById(rootView, id);
      if (imageJokerHesabaYuklenmeme == null) {
        break missingId;
      }

      id = R.id.image_parami_cekemiyorum;
      AppCompatImageView imageParamiCekemiyorum = ViewBindings.findChildViewById(rootView, id);
      if (imageParamiCekemiyorum == null) {
        break missingId;
      }

      id = R.id.image_uygulama_calismiyor;
      AppCompatImageView imageUygulamaCalismiyor = ViewBindings.findChildViewById(rootView, id);
      if (imageUygulamaCalismiyor == null) {
        break missingId;
      }

      id = R.id.image_yarismaya_giremiyorum;
      AppCompatImageView imageYarismayaGiremiyorum = ViewBindings.findChildViewById(rootView, id);
      if (imageYarismayaGiremiyorum == null) {
        break missingId;
      }

      id = R.id.input_diger;
      TextInputEditText inputDiger = ViewBindings.findChildViewById(rootView, id);
      if (inputDiger == null) {
        break missingId;
      }

      id = R.id.label_can;
      AppCompatTextView labelCan = ViewBindings.findChildViewById(rootView, id);
      if (labelCan == null) {
        break missingId;
      }

      id = R.id.label_diger;
      AppCompatTextView labelDiger = ViewBindings.findChildViewById(rootView, id);
      if (labelDiger == null) {
        break missingId;
      }

      id = R.id.label_donma;
      AppCompatTextView labelDonma = ViewBindings.findChildViewById(rootView, id);
      if (labelDonma == null) {
        break missingId;
      }

      id = R.id.label_geribildirim_content;
      AppCompatTextView labelGeribildirimContent = ViewBindings.findChildViewById(rootView, id);
      if (labelGeribildirimContent == null) {
        break missingId;
      }

      id = R.id.label_joker_hesaba_yuklenmeme;
      AppCompatTextView labelJokerHesabaYuklenmeme = ViewBindings.findChildViewById(rootView, id);
      if (labelJokerHesabaYuklenmeme == null) {
        break missingId;
      }

      id = R.id.label_parami_cekemiyorum;
      AppCompatTextView labelParamiCekemiyorum = ViewBindings.findChildViewById(rootView, id);
      if (labelParamiCekemiyorum == null) {
        break missingId;
      }

      id = R.id.label_screen_title;
      AppCompatTextView labelScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelScreenTitle == null) {
        break missingId;
      }

      id = R.id.label_uygulama_calismiyor;
      AppCompatTextView labelUygulamaCalismiyor = ViewBindings.findChildViewById(rootView, id);
      if (labelUygulamaCalismiyor == null) {
        break missingId;
      }

      id = R.id.label_yarismaya_giremiyorum;
      AppCompatTextView labelYarismayaGiremiyorum = ViewBindings.findChildViewById(rootView, id);
      if (labelYarismayaGiremiyorum == null) {
        break missingId;
      }

      id = R.id.view_toolbar;
      View viewToolbar = ViewBindings.findChildViewById(rootView, id);
      if (viewToolbar == null) {
        break missingId;
      }

      // Reached only after all 27 lookups returned non-null, which is what makes every @NonNull
      // field hold.
      return new FeedbackScreenBinding((ConstraintLayout) rootView, buttonGonder, cardCan,
          cardDiger, cardDonma, cardJokerHesabaYuklenmeme, cardParamiCekemiyorum,
          cardUygulamaCalismiyor, cardYarismayaGiremiyorum, imageBack, imageCan, imageDiger,
          imageDonma, imageJokerHesabaYuklenmeme, imageParamiCekemiyorum, imageUygulamaCalismiyor,
          imageYarismayaGiremiyorum, inputDiger, labelCan, labelDiger, labelDonma,
          labelGeribildirimContent, labelJokerHesabaYuklenmeme, labelParamiCekemiyorum,
          labelScreenTitle, labelUygulamaCalismiyor, labelYarismayaGiremiyorum, viewToolbar);
    }
    // Turns the failing numeric ID back into its full resource name for the message, using the
    // Resources of rootView; getResourceName throws Resources.NotFoundException for an ID those
    // Resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing ID in lookup order is reported; IDs after it are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
