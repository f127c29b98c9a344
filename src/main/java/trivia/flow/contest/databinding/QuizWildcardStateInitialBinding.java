/*
 * Binds a wildcard panel whose root is a ConstraintLayout. There is no inflate factory, so the
 * panel is only bound from an existing view, as QuizScreenTwoBinding does for its
 * wildcardStateInitial child. bind finds thirteen descendant views by id in a fixed order and
 * reuses the root itself as layoutWildcard. The first absent id aborts binding with a
 * NullPointerException naming it. For each of the two wildcard kinds the panel holds an image, a
 * Lottie animation, a plain text and a selected-state text, plus a count card and count text for
 * the double-answer and pass counts.
 */
package trivia.flow.contest.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;

import trivia.flow.contest.R;

public final class QuizWildcardStateInitialBinding implements ViewBinding {
  /**
   * The same object as layoutWildcard; bind sets both from the view it is given.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardDoubleAnswerCount;

  @NonNull
  public final MaterialCardView cardPassCount;

  @NonNull
  public final AppCompatImageView imageWildcardCiftCevap;

  @NonNull
  public final AppCompatImageView imageWildcardEleme;

  /**
   * Not found by id but taken from the root, so after bind it always equals rootView; changing the
   * panel's root type breaks both casts in bind.
   */
  @NonNull
  public final ConstraintLayout layoutWildcard;

  @NonNull
  public final LottieAnimationView lottieWildcardCiftCevap;

  @NonNull
  public final LottieAnimationView lottieWildcardEleme;

  @NonNull
  public final AppCompatTextView textDoubleAnswerCount;

  @NonNull
  public final AppCompatTextView textPassCount;

  @NonNull
  public final AppCompatTextView textWildcardCiftCevap;

  /**
   * Each wildcard has a separate selected-state text next to its normal text, and bind requires
   * both, so neither can be dropped from the layout.
   */
  @NonNull
  public final AppCompatTextView textWildcardCiftCevapSelected;

  @NonNull
  public final AppCompatTextView textWildcardEleme;

  @NonNull
  public final AppCompatTextView textWildcardElemeSelected;

  /**
   * Typed as a plain View, so any widget carrying the viewBg id satisfies the lookup; no cast is
   * applied to it.
   */
  @NonNull
  public final View viewBg;

  /**
   * Does not check that rootView and layoutWildcard are the same object; bind passes the same view
   * for both, and direct callers keep that relation only if they do the same.
   */
  public QuizWildcardStateInitialBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardDoubleAnswerCount, @NonNull MaterialCardView cardPassCount,
      @NonNull AppCompatImageView imageWildcardCiftCevap,
      @NonNull AppCompatImageView imageWildcardEleme, @NonNull ConstraintLayout layoutWildcard,
      @NonNull LottieAnimationView lottieWildcardCiftCevap,
      @NonNull LottieAnimationView lottieWildcardEleme,
      @NonNull AppCompatTextView textDoubleAnswerCount, @NonNull AppCompatTextView textPassCount,
      @NonNull AppCompatTextView textWildcardCiftCevap,
      @NonNull AppCompatTextView textWildcardCiftCevapSelected,
      @NonNull AppCompatTextView textWildcardEleme,
      @NonNull AppCompatTextView textWildcardElemeSelected, @NonNull View viewBg) {
    this.rootView = rootView;
    this.cardDoubleAnswerCount = cardDoubleAnswerCount;
    this.cardPassCount = cardPassCount;
    this.imageWildcardCiftCevap = imageWildcardCiftCevap;
    this.imageWildcardEleme = imageWildcardEleme;
    this.layoutWildcard = layoutWildcard;
    this.lottieWildcardCiftCevap = lottieWildcardCiftCevap;
    this.lottieWildcardEleme = lottieWildcardEleme;
    this.textDoubleAnswerCount = textDoubleAnswerCount;
    this.textPassCount = textPassCount;
    this.textWildcardCiftCevap = textWildcardCiftCevap;
    this.textWildcardCiftCevapSelected = textWildcardCiftCevapSelected;
    this.textWildcardEleme = textWildcardEleme;
    this.textWildcardElemeSelected = textWildcardElemeSelected;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups are scoped to rootView's subtree, so when QuizScreenTwoBinding passes its
   * wildcardStateInitial child, views with the same ids elsewhere in the screen are not picked up.
   */
  @NonNull
  public static QuizWildcardStateInitialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_double_answer_count;
      MaterialCardView cardDoubleAnswerCount = ViewBindings.findChildViewById(rootView, id);
      if (cardDoubleAnswerCount == null) {
        break missingId;
      }

      id = R.id.card_pass_count;
      MaterialCardView cardPassCount = ViewBindings.findChildViewById(rootView, id);
      if (cardPassCount == null) {
        break missingId;
      }

      id = R.id.image_wildcard_cift_cevap;
      AppCompatImageView imageWildcardCiftCevap = ViewBindings.findChildViewById(rootView, id);
      if (imageWildcardCiftCevap == null) {
        break missingId;
      }

      id = R.id.image_wildcard_eleme;
      AppCompatImageView imageWildcardEleme = ViewBindings.findChildViewById(rootView, id);
      if (imageWildcardEleme == null) {
        break missingId;
      }

      // The root itself serves as the wildcard layout.
      ConstraintLayout layoutWildcard = (ConstraintLayout) rootView;

      // The root cast above happens partway through the lookups. A root that is not a
      // ConstraintLayout therefore fails with ClassCastException only after the first four ids are
      // found, while a missing one of those four ids is reported first.
      id = R.id.lottie_wildcard_cift_cevap;
      LottieAnimationView lottieWildcardCiftCevap = ViewBindings.findChildViewById(rootView, id);
      if (lottieWildcardCiftCevap == null) {
        break missingId;
      }

      id = R.id.lottie_wildcard_eleme;
      LottieAnimationView lottieWildcardEleme = ViewBindings.findChildViewById(rootView, id);
      if (lottieWildcardEleme == null) {
        break missingId;
      }

      id = R.id.text_double_answer_count;
      AppCompatTextView textDoubleAnswerCount = ViewBindings.findChildViewById(rootView, id);
      if (textDoubleAnswerCount == null) {
        break missingId;
      }

      id = R.id.text_pass_count;
      AppCompatTextView textPassCount = ViewBindings.findChildViewById(rootView, id);
      if (textPassCount == null) {
        break missingId;
      }

      id = R.id.text_wildcard_cift_cevap;
      AppCompatTextView textWildcardCiftCevap = ViewBindings.findChildViewById(rootView, id);
      if (textWildcardCiftCevap == null) {
        break missingId;
      }

      id = R.id.text_wildcard_cift_cevap_selected;
      AppCompatTextView textWildcardCiftCevapSelected = ViewBindings.findChildViewById(rootView, id);
      if (textWildcardCiftCevapSelected == null) {
        break missingId;
      }

      id = R.id.text_wildcard_eleme;
      AppCompatTextView textWildcardEleme = ViewBindings.findChildViewById(rootView, id);
      if (textWildcardEleme == null) {
        break missingId;
      }

      id = R.id.text_wildcard_eleme_selected;
      AppCompatTextView textWildcardElemeSelected = ViewBindings.findChildViewById(rootView, id);
      if (textWildcardElemeSelected == null) {
        break missingId;
      }

      id = R.id.viewBg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // rootView is cast again here. It is the same object that was already cast for
      // layoutWildcard, so once that earlier cast has succeeded this one cannot fail.
      return new QuizWildcardStateInitialBinding((ConstraintLayout) rootView,
          cardDoubleAnswerCount, cardPassCount, imageWildcardCiftCevap, imageWildcardEleme,
          layoutWildcard, lottieWildcardCiftCevap, lottieWildcardEleme, textDoubleAnswerCount,
          textPassCount, textWildcardCiftCevap, textWildcardCiftCevapSelected, textWildcardEleme,
          textWildcardElemeSelected, viewBg);
    }
    // Reached only through a break, with id still holding the failed lookup. For example, a
    // missing viewBg is the last lookup, so the message ends in id/viewBg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
