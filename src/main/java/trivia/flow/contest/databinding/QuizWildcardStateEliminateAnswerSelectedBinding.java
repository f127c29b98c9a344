package trivia.flow.contest.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no fields or methods beyond implementing ViewBinding.
 */
public final class QuizWildcardStateEliminateAnswerSelectedBinding implements ViewBinding {
}
