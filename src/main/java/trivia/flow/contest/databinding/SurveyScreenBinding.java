/*
 * Binds the survey_screen layout. inflate builds it detached from the parent and attaches it only
 * when asked. bind then finds the player container, an options layout, four SurveyOptionView rows,
 * the question card and the question text, in that order. The player child is wrapped in its own
 * CircularPlayerViewBinding before the other lookups run. The root must be a FrameLayout, and the
 * first missing id aborts binding with a NullPointerException naming it.
 */
package trivia.flow.contest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import trivia.flow.contest.R;
import trivia.flow.contest.option_view.SurveyOptionView;

public final class SurveyScreenBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Found under the id circularPlayerView, whereas QuizScreenTwoBinding uses circular_player for
   * its field of the same name, so renaming either id affects only its own screen.
   */
  @NonNull
  public final CircularPlayerViewBinding circularPlayer;

  @NonNull
  public final LinearLayout layoutOptions;

  /**
   * option0 to option3 are looked up by option_0 through option_3, and all four are required, so
   * the layout must contain all four rows.
   */
  @NonNull
  public final SurveyOptionView option0;

  @NonNull
  public final SurveyOptionView option1;

  @NonNull
  public final SurveyOptionView option2;

  @NonNull
  public final SurveyOptionView option3;

  @NonNull
  public final MaterialCardView questionCard;

  @NonNull
  public final AppCompatTextView textQuestion;

  public SurveyScreenBinding(@NonNull FrameLayout rootView,
      @NonNull CircularPlayerViewBinding circularPlayer, @NonNull LinearLayout layoutOptions,
      @NonNull SurveyOptionView option0, @NonNull SurveyOptionView option1,
      @NonNull SurveyOptionView option2, @NonNull SurveyOptionView option3,
      @NonNull MaterialCardView questionCard, @NonNull AppCompatTextView textQuestion) {
    this.rootView = rootView;
    this.circularPlayer = circularPlayer;
    this.layoutOptions = layoutOptions;
    this.option0 = option0;
    this.option1 = option1;
    this.option2 = option2;
    this.option3 = option3;
    this.questionCard = questionCard;
    this.textQuestion = textQuestion;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * attachToRoot is false, so the inflater returns the screen's own root; the root is added to
   * parent only when attachToParent is true.
   */
  @NonNull
  public static SurveyScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.survey_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.circularPlayerView;
      View circularPlayer = ViewBindings.findChildViewById(rootView, id);
      if (circularPlayer == null) {
        break missingId;
      }
      CircularPlayerViewBinding binding_circularPlayer = CircularPlayerViewBinding.bind(circularPlayer);

      id = R.id.layout_options;
      LinearLayout layoutOptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutOptions == null) {
        break missingId;
      }

      id = R.id.option_0;
      SurveyOptionView option0 = ViewBindings.findChildViewById(rootView, id);
      if (option0 == null) {
        break missingId;
      }

      id = R.id.option_1;
      SurveyOptionView option1 = ViewBindings.findChildViewById(rootView, id);
      if (option1 == null) {
        break missingId;
      }

      id = R.id.option_2;
      SurveyOptionView option2 = ViewBindings.findChildViewById(rootView, id);
      if (option2 == null) {
        break missingId;
      }

      id = R.id.option_3;
      SurveyOptionView option3 = ViewBindings.findChildViewById(rootView, id);
      if (option3 == null) {
        break missingId;
      }

      id = R.id.question_card;
      MaterialCardView questionCard = ViewBindings.findChildViewById(rootView, id);
      if (questionCard == null) {
        break missingId;
      }

      id = R.id.text_question;
      AppCompatTextView textQuestion = ViewBindings.findChildViewById(rootView, id);
      if (textQuestion == null) {
        break missingId;
      }

      // The cast to FrameLayout comes after all lookups succeed, so a root of another type that
      // has every id fails here with ClassCastException.
      return new SurveyScreenBinding((FrameLayout) rootView, binding_circularPlayer, layoutOptions,
          option0, option1, option2, option3, questionCard, textQuestion);
    }
    // For example, a missing text_question gives a message ending in id/text_question.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
