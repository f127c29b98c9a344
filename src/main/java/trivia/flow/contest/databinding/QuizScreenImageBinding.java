/*
 * Binds the quiz_screen_image layout, whose FrameLayout root holds a question card, four
 * ContestOptionImageView options, image and text views, a Lottie animation and a wildcard area.
 * inflate builds the tree detached, attaches it only on request and hands the root to bind. bind
 * resolves nineteen children by id in a fixed order. Two of them, circular_player and
 * wildcardStateInitial, are wrapped in nested bindings by calling those classes' bind on the found
 * view. The first absent id ends the lookups and is reported by resource name, and this binding is
 * constructed only after every lookup succeeds.
 */
package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import trivia.flow.contest.R;
import trivia.flow.contest.option_view.ContestOptionImageView;

public final class QuizScreenImageBinding implements ViewBinding {
  public final FrameLayout rootView;

  /**
   * A nested binding, not a view: bind builds it from the view found under circular_player, so
   * that view's children are reached through this field.
   */
  public final CircularPlayerViewBinding circularPlayer;

  /**
   * Several fields are named differently from their ids; this one is found under imageCoin, and
   * coinText under textCoin.
   */
  public final AppCompatImageView coinImage;

  public final ShapeableImageView questionThreeImage;

  public final AppCompatImageView userCountImage;

  public final AppCompatImageView wisdomPointImage;

  public final ConstraintLayout wildcardLayout;

  /**
   * The four options are found under option_00 to option_03 and kept in that order. Each must be a
   * ContestOptionImageView, otherwise the assignment from the generic lookup throws
   * ClassCastException.
   */
  public final ContestOptionImageView option00;

  public final ContestOptionImageView option01;

  public final ContestOptionImageView option02;

  public final ContestOptionImageView option03;

  public final LottieAnimationView pointAnimation;

  public final MaterialCardView questionCard;

  public final Space wildcardsTopSpace;

  public final AppCompatTextView coinText;

  /**
   * Found under text_kazandiran_sorular, so a search by field name will not match the layout id.
   */
  public final AppCompatTextView earnedQuestionsText;

  public final AppCompatTextView questionThreeText;

  public final AppCompatTextView userCountText;

  public final AppCompatTextView wisdomPointText;

  /**
   * Another nested binding, built by bind from the view found under wildcardStateInitial.
   */
  public final QuizWildcardStateInitialBinding wildcardState;

  public QuizScreenImageBinding(FrameLayout rootView, CircularPlayerViewBinding circularPlayer,
      AppCompatImageView coinImage, ShapeableImageView questionThreeImage,
      AppCompatImageView userCountImage, AppCompatImageView wisdomPointImage,
      ConstraintLayout wildcardLayout, ContestOptionImageView option00,
      ContestOptionImageView option01, ContestOptionImageView option02,
      ContestOptionImageView option03, LottieAnimationView pointAnimation,
      MaterialCardView questionCard, Space wildcardsTopSpace, AppCompatTextView coinText,
      AppCompatTextView earnedQuestionsText, AppCompatTextView questionThreeText,
      AppCompatTextView userCountText, AppCompatTextView wisdomPointText,
      QuizWildcardStateInitialBinding wildcardState) {
    this.rootView = rootView;
    this.circularPlayer = circularPlayer;
    this.coinImage = coinImage;
    this.questionThreeImage = questionThreeImage;
    this.userCountImage = userCountImage;
    this.wisdomPointImage = wisdomPointImage;
    this.wildcardLayout = wildcardLayout;
    this.option00 = option00;
    this.option01 = option01;
    this.option02 = option02;
    this.option03 = option03;
    this.pointAnimation = pointAnimation;
    this.questionCard = questionCard;
    this.wildcardsTopSpace = wildcardsTopSpace;
    this.coinText = coinText;
    this.earnedQuestionsText = earnedQuestionsText;
    this.questionThreeText = questionThreeText;
    this.userCountText = userCountText;
    this.wisdomPointText = wisdomPointText;
    this.wildcardState = wildcardState;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static QuizScreenImageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the layout root itself, which bind needs, whether or not the view
    // is then added to parent.
    View root = inflater.inflate(R.layout.quiz_screen_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static QuizScreenImageBinding bind(View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run top to bottom, and the first null breaks out with id naming that view; later
    // views are not checked, so only one missing id is ever reported.
    missingId: {
      id = R.id.circular_player;
      View circularPlayer = ViewBindings.findChildViewById(rootView, id);
      if (circularPlayer == null) {
        break missingId;
      }
      // The nested bind runs as soon as its view is found, before the remaining lookups. Any
      // exception it throws propagates unchanged, since nothing here catches it.
      CircularPlayerViewBinding binding_circularPlayer = CircularPlayerViewBinding.bind(circularPlayer);

      id = R.id.imageCoin;
      AppCompatImageView coinImage = ViewBindings.findChildViewById(rootView, id);
      if (coinImage == null) {
        break missingId;
      }

      id = R.id.imageQuestionThree;
      ShapeableImageView questionThreeImage = ViewBindings.findChildViewById(rootView, id);
      if (questionThreeImage == null) {
        break missingId;
      }

      id = R.id.image_user_count;
      AppCompatImageView userCountImage = ViewBindings.findChildViewById(rootView, id);
      if (userCountImage == null) {
        break missingId;
      }

      id = R.id.imageWisdomPoint;
      AppCompatImageView wisdomPointImage = ViewBindings.findChildViewById(rootView, id);
      if (wisdomPointImage == null) {
        break missingId;
      }

      id = R.id.layout_wildcard;
      ConstraintLayout wildcardLayout = ViewBindings.findChildViewById(rootView, id);
      if (wildcardLayout == null) {
        break missingId;
      }

      id = R.id.option_00;
      ContestOptionImageView option00 = ViewBindings.findChildViewById(rootView, id);
      if (option00 == null) {
        break missingId;
      }

      id = R.id.option_01;
      ContestOptionImageView option01 = ViewBindings.findChildViewById(rootView, id);
      if (option01 == null) {
        break missingId;
      }

      id = R.id.option_02;
      ContestOptionImageView option02 = ViewBindings.findChildViewById(rootView, id);
      if (option02 == null) {
        break missingId;
      }

      id = R.id.option_03;
      ContestOptionImageView option03 = ViewBindings.findChildViewById(rootView, id);
      if (option03 == null) {
        break missingId;
      }

      id = R.id.pointAnimationView;
      LottieAnimationView pointAnimation = ViewBindings.findChildViewById(rootView, id);
      if (pointAnimation == null) {
        break missingId;
      }

      id = R.id.question_card;
      MaterialCardView questionCard = ViewBindings.findChildViewById(rootView, id);
      if (questionCard == null) {
        break missingId;
      }

      id = R.id.space_wildcards_top;
      Space wildcardsTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (wildcardsTopSpace == null) {
        break missingId;
      }

      id = R.id.textCoin;
      AppCompatTextView coinText = ViewBindings.findChildViewById(rootView, id);
      if (coinText == null) {
        break missingId;
      }

      // Id and field name differ here; earnedQuestionsText holds the view with id
      // text_kazandiran_sorular.
      id = R.id.text_kazandiran_sorular;
      AppCompatTextView earnedQuestionsText = ViewBindings.findChildViewById(rootView, id);
      if (earnedQuestionsText == null) {
        break missingId;
      }

      id = R.id.text_question_three;
      AppCompatTextView questionThreeText = ViewBindings.findChildViewById(rootView, id);
      if (questionThreeText == null) {
        break missingId;
      }

      id = R.id.text_user_count;
      AppCompatTextView userCountText = ViewBindings.findChildViewById(rootView, id);
      if (userCountText == null) {
        break missingId;
      }

      id = R.id.textWisdomPoint;
      AppCompatTextView wisdomPointText = ViewBindings.findChildViewById(rootView, id);
      if (wisdomPointText == null) {
        break missingId;
      }

      id = R.id.wildcardStateInitial;
      View wildcardState = ViewBindings.findChildViewById(rootView, id);
      if (wildcardState == null) {
        break missingId;
      }
      // Built only after the check above passes, so the nested bind never receives null.
      QuizWildcardStateInitialBinding binding_wildcardState = QuizWildcardStateInitialBinding.bind(wildcardState);

      // The root is cast to FrameLayout to match getRoot's return type. A root of another type
      // throws ClassCastException only at this last step, after all lookups and both nested binds
      // have run.
      return new QuizScreenImageBinding((FrameLayout) rootView, binding_circularPlayer, coinImage,
          questionThreeImage, userCountImage, wisdomPointImage, wildcardLayout, option00, option01,
          option02, option03, pointAnimation, questionCard, wildcardsTopSpace, coinText,
          earnedQuestionsText, questionThreeText, userCountText, wisdomPointText, binding_wildcardState
          );
    }
    // Only reachable via break, with id still holding the failing lookup's id. For example, an
    // absent option_02 stops the block at that point, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
