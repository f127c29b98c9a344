/*
 * Binds the quiz_screen_two layout. inflate builds the view tree detached from the parent, then
 * bind looks up each required child by id in a fixed order and passes the results, plus two nested
 * bindings, to the constructor. The nested circular player and wildcard bindings are built from
 * the child views found under their ids, so their own lookups search only beneath those children.
 * The first id that cannot be found stops the lookups and is reported in a NullPointerException,
 * so a binding returned by bind has every field non-null.
 */
package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import trivia.flow.contest.R;
import trivia.flow.contest.option_view.ContestOptionTwoView;

public final class QuizScreenTwoBinding implements ViewBinding {
  /**
   * The root, cast to FrameLayout in bind; getRoot returns this same object.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * A nested binding built from the child with id circular_player, not a view itself; its views
   * are reached through its own fields.
   */
  @NonNull
  public final CircularPlayerViewBinding circularPlayer;

  @NonNull
  public final AppCompatImageView imageCoin;

  @NonNull
  public final ShapeableImageView imageQuestionTwo;

  @NonNull
  public final AppCompatImageView imageUserCount;

  @NonNull
  public final AppCompatImageView imageWisdomPoint;

  @NonNull
  public final LinearLayout layoutOptionsTwo;

  @NonNull
  public final ConstraintLayout layoutWildcard;

  /**
   * option00 to option03 are four ContestOptionTwoView children looked up by option_00 through
   * option_03; bind requires all four, so a layout with fewer option views fails to bind.
   */
  @NonNull
  public final ContestOptionTwoView option00;

  @NonNull
  public final ContestOptionTwoView option01;

  @NonNull
  public final ContestOptionTwoView option02;

  @NonNull
  public final ContestOptionTwoView option03;

  @NonNull
  public final LottieAnimationView pointAnimationView;

  @NonNull
  public final MaterialCardView questionCard;

  @NonNull
  public final Space spaceWildcardsTop;

  @NonNull
  public final AppCompatTextView textCoin;

  @NonNull
  public final AppCompatTextView textKazandiranSorular;

  @NonNull
  public final AppCompatTextView textQuestionTwo;

  @NonNull
  public final AppCompatTextView textUserCount;

  @NonNull
  public final AppCompatTextView textWisdomPoint;

  /**
   * A nested binding wrapping the child with id wildcardStateInitial. Its layoutWildcard is that
   * child itself, obtained separately from this class's layoutWildcard field, which is looked up
   * by layout_wildcard.
   */
  @NonNull
  public final QuizWildcardStateInitialBinding wildcardStateInitial;

  /**
   * Stores the views as given without checking them; only bind guarantees they were all found, so
   * direct callers must supply a complete, matching set.
   */
  public QuizScreenTwoBinding(@NonNull FrameLayout rootView,
      @NonNull CircularPlayerViewBinding circularPlayer, @NonNull AppCompatImageView imageCoin,
      @NonNull ShapeableImageView imageQuestionTwo, @NonNull AppCompatImageView imageUserCount,
      @NonNull AppCompatImageView imageWisdomPoint, @NonNull LinearLayout layoutOptionsTwo,
      @NonNull ConstraintLayout layoutWildcard, @NonNull ContestOptionTwoView option00,
      @NonNull ContestOptionTwoView option01, @NonNull ContestOptionTwoView option02,
      @NonNull ContestOptionTwoView option03, @NonNull LottieAnimationView pointAnimationView,
      @NonNull MaterialCardView questionCard, @NonNull Space spaceWildcardsTop,
      @NonNull AppCompatTextView textCoin, @NonNull AppCompatTextView textKazandiranSorular,
      @NonNull AppCompatTextView textQuestionTwo, @NonNull AppCompatTextView textUserCount,
      @NonNull AppCompatTextView textWisdomPoint,
      @NonNull QuizWildcardStateInitialBinding wildcardStateInitial) {
    this.rootView = rootView;
    this.circularPlayer = circularPlayer;
    this.imageCoin = imageCoin;
    this.imageQuestionTwo = imageQuestionTwo;
    this.imageUserCount = imageUserCount;
    this.imageWisdomPoint = imageWisdomPoint;
    this.layoutOptionsTwo = layoutOptionsTwo;
    this.layoutWildcard = layoutWildcard;
    this.option00 = option00;
    this.option01 = option01;
    this.option02 = option02;
    this.option03 = option03;
    this.pointAnimationView = pointAnimationView;
    this.questionCard = questionCard;
    this.spaceWildcardsTop = spaceWildcardsTop;
    this.textCoin = textCoin;
    this.textKazandiranSorular = textKazandiranSorular;
    this.textQuestionTwo = textQuestionTwo;
    this.textUserCount = textUserCount;
    this.textWisdomPoint = textWisdomPoint;
    this.wildcardStateInitial = wildcardStateInitial;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false, so the inflater returns the layout's own root rather than
   * the parent, while still using the parent to build the root's layout params. The root is added
   * to parent only when attachToParent is true, and it is bound either way.
   */
  @NonNull
  public static QuizScreenTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quiz_screen_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuizScreenTwoBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the view that was missing.
    int id;
    // Any lookup that returns null breaks out past the return statement, so control reaches the
    // exception only on failure. Lookups run in a fixed order, so when several views are absent
    // only the first one in this order is reported.
    missingId: {
      id = R.id.circular_player;
      View circularPlayer = ViewBindings.findChildViewById(rootView, id);
      if (circularPlayer == null) {
        break missingId;
      }
      // The nested binding is built as soon as its container is found, before the later lookups
      // run.
      CircularPlayerViewBinding binding_circularPlayer = CircularPlayerViewBinding.bind(circularPlayer);

      id = R.id.imageCoin;
      AppCompatImageView imageCoin = ViewBindings.findChildViewById(rootView, id);
      if (imageCoin == null) {
        break missingId;
      }

      id = R.id.imageQuestionTwo;
      ShapeableImageView imageQuestionTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageQuestionTwo == null) {
        break missingId;
      }

      id = R.id.image_user_count;
      AppCompatImageView imageUserCount = ViewBindings.findChildViewById(rootView, id);
      if (imageUserCount == null) {
        break missingId;
      }

      id = R.id.imageWisdomPoint;
      AppCompatImageView imageWisdomPoint = ViewBindings.findChildViewById(rootView, id);
      if (imageWisdomPoint == null) {
        break missingId;
      }

      id = R.id.layout_options_two;
      LinearLayout layoutOptionsTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutOptionsTwo == null) {
        break missingId;
      }

      id = R.id.layout_wildcard;
      ConstraintLayout layoutWildcard = ViewBindings.findChildViewById(rootView, id);
      if (layoutWildcard == null) {
        break missingId;
      }

      id = R.id.option_00;
      ContestOptionTwoView option00 = ViewBindings.findChildViewById(rootView, id);
      if (option00 == null) {
        break missingId;
      }

      id = R.id.option_01;
      ContestOptionTwoView option01 = ViewBindings.findChildViewById(rootView, id);
      if (option01 == null) {
        break missingId;
      }

      id = R.id.option_02;
      ContestOptionTwoView option02 = ViewBindings.findChildViewById(rootView, id);
      if (option02 == null) {
        break missingId;
      }

      id = R.id.option_03;
      ContestOptionTwoView option03 = ViewBindings.findChildViewById(rootView, id);
      if (option03 == null) {
        break missingId;
      }

      id = R.id.pointAnimationView;
      LottieAnimationView pointAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (pointAnimationView == null) {
        break missingId;
      }

      id = R.id.question_card;
      MaterialCardView questionCard = ViewBindings.findChildViewById(rootView, id);
      if (questionCard == null) {
        break missingId;
      }

      id = R.id.space_wildcards_top;
      Space spaceWildcardsTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceWildcardsTop == null) {
        break missingId;
      }

      id = R.id.textCoin;
      AppCompatTextView textCoin = ViewBindings.findChildViewById(rootView, id);
      if (textCoin == null) {
        break missingId;
      }

      id = R.id.text_kazandiran_sorular;
      AppCompatTextView textKazandiranSorular = ViewBindings.findChildViewById(rootView, id);
      if (textKazandiranSorular == null) {
        break missingId;
      }

      id = R.id.text_question_two;
      AppCompatTextView textQuestionTwo = ViewBindings.findChildViewById(rootView, id);
      if (textQuestionTwo == null) {
        break missingId;
      }

      id = R.id.text_user_count;
      AppCompatTextView textUserCount = ViewBindings.findChildViewById(rootView, id);
      if (textUserCount == null) {
        break missingId;
      }

      id = R.id.textWisdomPoint;
      AppCompatTextView textWisdomPoint = ViewBindings.findChildViewById(rootView, id);
      if (textWisdomPoint == null) {
        break missingId;
      }

      id = R.id.wildcardStateInitial;
      // Looked up as a plain View because QuizWildcardStateInitialBinding.bind does its own
      // typing: it casts this view to ConstraintLayout, so a view of another type here fails with
      // ClassCastException.
      View wildcardStateInitial = ViewBindings.findChildViewById(rootView, id);
      if (wildcardStateInitial == null) {
        break missingId;
      }
      QuizWildcardStateInitialBinding binding_wildcardStateInitial = QuizWildcardStateInitialBinding.bind(wildcardStateInitial);

      // The cast requires the bound root to be a FrameLayout; a root of another type that contains
      // every id passes all lookups and then throws ClassCastException here.
      return new QuizScreenTwoBinding((FrameLayout) rootView, binding_circularPlayer, imageCoin,
          imageQuestionTwo, imageUserCount, imageWisdomPoint, layoutOptionsTwo, layoutWildcard,
          option00, option01, option02, option03, pointAnimationView, questionCard,
          spaceWildcardsTop, textCoin, textKazandiranSorular, textQuestionTwo, textUserCount,
          textWisdomPoint, binding_wildcardStateInitial);
    }
    // getResourceName returns the full package:type/entry name, so a missing option_02 gives a
    // message ending in id/option_02 rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
