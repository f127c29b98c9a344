/*
 * Holds typed references to the views of the about_screen layout so callers reach them without
 * repeated id lookups. inflate builds the layout, optionally attaches it and hands the root to
 * bind. bind resolves 34 descendant views by id in a fixed order, casts the root to FrameLayout
 * and passes everything by position to the constructor. A missing id stops the lookups at the
 * first failure and raises NullPointerException naming that id, so bind never returns a binding
 * with a missing view.
 */
package trivia.flow.about_us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.pnikosis.materialishprogress.ProgressWheel;

import trivia.flow.about_us.R;

public final class AboutScreenBinding implements ViewBinding {
  /**
   * getRoot returns this field, and it is the same object as layoutRoot because bind casts the one
   * root for both.
   */
  public final FrameLayout rootView;

  /**
   * The seven card fields are resolved first in bind, so a missing card is reported ahead of any
   * missing image or label.
   */
  public final MaterialCardView cardFaq;

  public final MaterialCardView cardGdpr;

  public final MaterialCardView cardJoker;

  public final MaterialCardView cardNasilOynanir;

  public final MaterialCardView cardRate;

  public final MaterialCardView cardRules;

  public final MaterialCardView cardVodafone;

  /**
   * Typed as plain View, so any view class under this id is accepted without a cast failure.
   */
  public final View divider;

  /**
   * A Space draws nothing, yet bind still fails if its id is absent.
   */
  public final Space guideHorizontal50;

  /**
   * Twelve image fields follow, and each view must be an AppCompatImageView or a subclass, or the
   * typed assignment in bind throws ClassCastException.
   */
  public final AppCompatImageView imageBack;

  public final AppCompatImageView imageFacebook;

  public final AppCompatImageView imageFaq;

  public final AppCompatImageView imageGdpr;

  public final AppCompatImageView imageInstagram;

  public final AppCompatImageView imageJoker;

  public final AppCompatImageView imageNasilOynanir;

  public final AppCompatImageView imageRate;

  public final AppCompatImageView imageRules;

  public final AppCompatImageView imageTwitter;

  public final AppCompatImageView imageVodafone;

  public final AppCompatImageView imageYoutube;

  public final AppCompatTextView labelFaq;

  public final AppCompatTextView labelGdpr;

  public final AppCompatTextView labelGizlilik;

  public final AppCompatTextView labelJoker;

  public final AppCompatTextView labelNasilOynanir;

  public final AppCompatTextView labelRate;

  public final AppCompatTextView labelRules;

  public final AppCompatTextView labelSartlar;

  public final AppCompatTextView labelScreenTitle;

  public final AppCompatTextView labelVersion;

  public final AppCompatTextView labelVodafone;

  /**
   * Not looked up by id: bind casts the root itself into this field, so it equals rootView.
   */
  public final FrameLayout layoutRoot;

  /**
   * progressWheel and viewLoading are the last two lookups, so a missing one is reported only when
   * every earlier id was found.
   */
  public final ProgressWheel progressWheel;

  public final View viewLoading;

  /**
   * Stores each argument with no null checks. Neighbouring parameters often share a type, seven
   * MaterialCardView and twelve AppCompatImageView, so swapping two of them still compiles but
   * binds the wrong views.
   */
  public AboutScreenBinding(FrameLayout rootView, MaterialCardView cardFaq,
      MaterialCardView cardGdpr, MaterialCardView cardJoker,
      MaterialCardView cardNasilOynanir, MaterialCardView cardRate,
      MaterialCardView cardRules, MaterialCardView cardVodafone,
      View divider, Space guideHorizontal50,
      AppCompatImageView imageBack, AppCompatImageView imageFacebook,
      AppCompatImageView imageFaq, AppCompatImageView imageGdpr,
      AppCompatImageView imageInstagram, AppCompatImageView imageJoker,
      AppCompatImageView imageNasilOynanir, AppCompatImageView imageRate,
      AppCompatImageView imageRules, AppCompatImageView imageTwitter,
      AppCompatImageView imageVodafone, AppCompatImageView imageYoutube,
      AppCompatTextView labelFaq, AppCompatTextView labelGdpr,
      AppCompatTextView labelGizlilik, AppCompatTextView labelJoker,
      AppCompatTextView labelNasilOynanir, AppCompatTextView labelRate,
      AppCompatTextView labelRules, AppCompatTextView labelSartlar,
      AppCompatTextView labelScreenTitle, AppCompatTextView labelVersion,
      AppCompatTextView labelVodafone, FrameLayout layoutRoot,
      ProgressWheel progressWheel, View viewLoading) {
    this.rootView = rootView;
    this.cardFaq = cardFaq;
    this.cardGdpr = cardGdpr;
    this.cardJoker = cardJoker;
    this.cardNasilOynanir = cardNasilOynanir;
    this.cardRate = cardRate;
    this.cardRules = cardRules;
    this.cardVodafone = cardVodafone;
    this.divider = divider;
    this.guideHorizontal50 = guideHorizontal50;
    this.imageBack = imageBack;
    this.imageFacebook = imageFacebook;
    this.imageFaq = imageFaq;
    this.imageGdpr = imageGdpr;
    this.imageInstagram = imageInstagram;
    this.imageJoker = imageJoker;
    this.imageNasilOynanir = imageNasilOynanir;
    this.imageRate = imageRate;
    this.imageRules = imageRules;
    this.imageTwitter = imageTwitter;
    this.imageVodafone = imageVodafone;
    this.imageYoutube = imageYoutube;
    this.labelFaq = labelFaq;
    this.labelGdpr = labelGdpr;
    this.labelGizlilik = labelGizlilik;
    this.labelJoker = labelJoker;
    this.labelNasilOynanir = labelNasilOynanir;
    this.labelRate = labelRate;
    this.labelRules = labelRules;
    this.labelSartlar = labelSartlar;
    this.labelScreenTitle = labelScreenTitle;
    this.labelVersion = labelVersion;
    this.labelVodafone = labelVodafone;
    this.layoutRoot = layoutRoot;
    this.progressWheel = progressWheel;
    this.viewLoading = viewLoading;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it. With
   * false, the inflater only uses parent for layout parameters, and it may be null.
   */
  public static AboutScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root. With true it would return
    // parent, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.about_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here, root has already been added to parent when attachToParent was true.
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout holding all 34 required descendants. A root of another class
   * with every child present fails with ClassCastException at the layoutRoot cast, while a root
   * missing any child fails earlier with NullPointerException.
   */
  public static AboutScreenBinding bind(View rootView) {
    // Holds the id of the current lookup, so after a break it still names the id that failed.
    int id;
    // A break skips the rest of the block, the constructor call included, and lands on the error
    // path. Only a full pass returns.
    missingId: {
      // Because lookups stop at the first miss, if card_rate and label_rate are both absent the
      // error names card_rate.
      id = R.id.card_faq;
      // findChildViewById is generic, so the result is cast to this variable's type. A view of
      // another class under this id throws ClassCastException here instead of giving null.
      MaterialCardView cardFaq = ViewBindings.findChildViewById(rootView, id);
      if (cardFaq == null) {
        break missingId;
      }

      id = R.id.card_gdpr;
      MaterialCardView cardGdpr = ViewBindings.findChildViewById(rootView, id);
      if (cardGdpr == null) {
        break missingId;
      }

      id = R.id.card_joker;
      MaterialCardView cardJoker = ViewBindings.findChildViewById(rootView, id);
      if (cardJoker == null) {
        break missingId;
      }

      id = R.id.card_nasil_oynanir;
      MaterialCardView cardNasilOynanir = ViewBindings.findChildViewById(rootView, id);
      if (cardNasilOynanir == null) {
        break missingId;
      }

      id = R.id.card_rate;
      MaterialCardView cardRate = ViewBindings.findChildViewById(rootView, id);
      if (cardRate == null) {
        break missingId;
      }

      id = R.id.card_rules;
      MaterialCardView cardRules = ViewBindings.findChildViewById(rootView, id);
      if (cardRules == null) {
        break missingId;
      }

      id = R.id.card_vodafone;
      MaterialCardView cardVodafone = ViewBindings.findChildViewById(rootView, id);
      if (cardVodafone == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.guide_horizontal_50;
      Space guideHorizontal50 = ViewBindings.findChildViewById(rootView, id);
      if (guideHorizontal50 == null) {
        break missingId;
      }

      id = R.id.image_back;
      AppCompatImageView imageBack = ViewBindings.findChildViewById(rootView, id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.image_facebook;
      AppCompatImageView imageFacebook = ViewBindings.findChildViewById(rootView, id);
      if (imageFacebook == null) {
        break missingId;
      }

      id = R.id.image_faq;
      AppCompatImageView imageFaq = ViewBindings.findChildViewById(rootView, id);
      if (imageFaq == null) {
        break missingId;
      }

      id = R.id.image_gdpr;
      AppCompatImageView imageGdpr = ViewBindings.findChildViewById(rootView, id);
      if (imageGdpr == null) {
        break missingId;
      }

      id = R.id.image_instagram;
      AppCompatImageView imageInstagram = ViewBindings.findChildViewById(rootView, id);
      if (imageInstagram == null) {
        break missingId;
      }

      id = R.id.image_joker;
      AppCompatImageView imageJoker = ViewBindings.findChildViewById(rootView, id);
      if (imageJoker == null) {
        break missingId;
      }

      id = R.id.image_nasil_oynanir;
      AppCompatImageView imageNasilOynanir = ViewBindings.findChildViewById(rootView, id);
      if (imageNasilOynanir == null) {
        break missingId;
      }

      id = R.id.image_rate;
      AppCompatImageView imageRate = ViewBindings.findChildViewById(rootView, id);
      if (imageRate == null) {
        break missingId;
      }

      id = R.id.image_rules;
      AppCompatImageView imageRules = ViewBindings.findChildViewById(rootView, id);
      if (imageRules == null) {
        break missingId;
      }

      id = R.id.image_twitter;
      AppCompatImageView imageTwitter = ViewBindings.findChildViewById(rootView, id);
      if (imageTwitter == null) {
        break missingId;
      }

      id = R.id.image_vodafone;
      AppCompatImageView imageVodafone = ViewBindings.findChildViewById(rootView, id);
      if (imageVodafone == null) {
        break missingId;
      }

      id = R.id.image_youtube;
      AppCompatImageView imageYoutube = ViewBindings.findChildViewById(rootView, id);
      if (imageYoutube == null) {
        break missingId;
      }

      id = R.id.label_faq;
      AppCompatTextView labelFaq = ViewBindings.findChildViewById(rootView, id);
      if (labelFaq == null) {
        break missingId;
      }

      id = R.id.label_gdpr;
      AppCompatTextView labelGdpr = ViewBindings.findChildViewById(rootView, id);
      if (labelGdpr == null) {
        break missingId;
      }

      id = R.id.label_gizlilik;
      AppCompatTextView labelGizlilik = ViewBindings.findChildViewById(rootView, id);
      if (labelGizlilik == null) {
        break missingId;
      }

      id = R.id.label_joker;
      AppCompatTextView labelJoker = ViewBindings.findChildViewById(rootView, id);
      if (labelJoker == null) {
        break missingId;
      }

      id = R.id.label_nasil_oynanir;
      AppCompatTextView labelNasilOynanir = ViewBindings.findChildViewById(rootView, id);
      if (labelNasilOynanir == null) {
        break missingId;
      }

      id = R.id.label_rate;
      AppCompatTextView labelRate = ViewBindings.findChildViewById(rootView, id);
      if (labelRate == null) {
        break missingId;
      }

      id = R.id.label_rules;
      AppCompatTextView labelRules = ViewBindings.findChildViewById(rootView, id);
      if (labelRules == null) {
        break missingId;
      }

      id = R.id.label_sartlar;
      AppCompatTextView labelSartlar = ViewBindings.findChildViewById(rootView, id);
      if (labelSartlar == null) {
        break missingId;
      }

      id = R.id.label_screen_title;
      AppCompatTextView labelScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelScreenTitle == null) {
        break missingId;
      }

      id = R.id.label_version;
      AppCompatTextView labelVersion = ViewBindings.findChildViewById(rootView, id);
      if (labelVersion == null) {
        break missingId;
      }

      id = R.id.label_vodafone;
      AppCompatTextView labelVodafone = ViewBindings.findChildViewById(rootView, id);
      if (labelVodafone == null) {
        break missingId;
      }

      // The root is cast rather than found by id, and this is where a root of the wrong class
      // fails.
      FrameLayout layoutRoot = (FrameLayout) rootView;

      id = R.id.progress_wheel;
      ProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.view_loading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order exactly, and the same root object
      // fills both the first and the layoutRoot slots.
      return new AboutScreenBinding((FrameLayout) rootView, cardFaq, cardGdpr, cardJoker,
          cardNasilOynanir, cardRate, cardRules, cardVodafone, divider, guideHorizontal50,
          imageBack, imageFacebook, imageFaq, imageGdpr, imageInstagram, imageJoker,
          imageNasilOynanir, imageRate, imageRules, imageTwitter, imageVodafone, imageYoutube,
          labelFaq, labelGdpr, labelGizlilik, labelJoker, labelNasilOynanir, labelRate, labelRules,
          labelSartlar, labelScreenTitle, labelVersion, labelVodafone, layoutRoot, progressWheel,
          viewLoading);
    }
    // Reached only through a break. getResourceName turns the failed id into its
    // package:type/entry name, and throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries the resource name, so a layout mismatch shows up at bind time and not
    // as a null field used later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
