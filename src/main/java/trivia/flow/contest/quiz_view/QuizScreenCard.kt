/*
 * Shares the parts common to the true/false and image question cards. A subclass calls
 * bindCardViews from its bindViews to fill the base fields for the timer ring, the wildcard bar
 * and the user count. After activity creation the card collects the contest's user stats into the
 * count text. resizeQuestionImage shows that count only at the answer stage, and the colour
 * methods give every card the same palette. withQuestionArgs puts the arguments a card is created
 * with.
 */
package trivia.flow.contest.quiz_view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.core.parameter.parametersOf
import trivia.feature.contest.domain.model.QuestionType
import trivia.flow.contest.databinding.CircularPlayerViewBinding
import trivia.flow.contest.databinding.QuizWildcardStateInitialBinding
import trivia.library.assets.R as AssetsR
import trivia.ui_adapter.contest.user_stats.UserStatsManager
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show

/**
 * What the true/false and image question cards share: the timer ring, the wildcard bar, the user
 * count shown with the answer, and the colours.
 */
abstract class QuizScreenCard : QuizScreenBase() {
    /**
     * Resolved lazily from the base's contest scope, with the scope id as its parameter.
     */
    private val userStatsManager by lazy { diScope.get<UserStatsManager> { parametersOf(diScopeId) } }
    private lateinit var textUserCount: TextView
    private lateinit var imageUserCount: View

    /** Binds the timer ring found in [root], the wildcard bar [state] and the user count views. */
    fun bindCardViews(root: View, state: QuizWildcardStateInitialBinding, userCountText: TextView, userCountImage: View) {
        // The root must contain the circular player views, or binding them fails.
        val circular = CircularPlayerViewBinding.bind(root)
        circular_progress = circular.circularProgress
        text_counter_small = circular.textCounterSmall
        layoutPlayerSmall = circular.layoutPlayerSmall
        layout_bottom_wildcard_root = state.root
        image_wildcard_eleme = state.imageWildcardEleme
        wildcard_bg = state.viewBg
        text_wildcard_eleme = state.textWildcardEleme
        lottie_wildcard_eleme = state.lottieWildcardEleme
        textDoubleAnswerCount = state.textDoubleAnswerCount
        cardDoubleAnswerCount = state.cardDoubleAnswerCount
        textPassCount = state.textPassCount
        cardPassCount = state.cardPassCount
        textUserCount = userCountText
        imageUserCount = userCountImage
        circular_progress.setProgressBackgroundColor(colorOf(AssetsR.color.contest_progress_white_bg))
        // The text adapter returns an empty string, so the ring shows no number of its own.
        circular_progress.setProgressTextAdapter { "" }
    }

    /** The user count shows with the answer when the app bar has none. */
    override fun resizeQuestionImage(isQuestion: Boolean) {
        super.resizeQuestionImage(isQuestion)
        // The count shows only at the answer stage (isQuestion false) and only when the app bar
        // does not already show the count. For example, a question stage always hides it.
        if (!isQuestion && !nonPersSession.isUserCountVisible()) {
            textUserCount.show()
            imageUserCount.show()
        } else {
            textUserCount.hide()
            imageUserCount.hide()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Collected in the view's lifecycle scope, so collection stops with the view.
        // textUserCount is lateinit, so bindCardViews must have run before the first emission, or
        // the write throws.
        userStatsManager.stateFlow.onEach { textUserCount.text = it }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Fixed colours shared by every card for the timer and each answer result.
     */
    override fun timerColor(): Int = colorOf(AssetsR.color.contest_progress_accent)
    override fun answerTimeoutColor(): Int = colorOf(AssetsR.color.answer_timeout_three)
    override fun correctAnswerColor(): Int = colorOf(AssetsR.color.correct_answer_three)
    override fun incorrectAnswerColor(): Int = colorOf(AssetsR.color.incorrect_answer_three)
    override fun eliminatedColor(): Int = colorOf(AssetsR.color.eliminated_answer)
    override fun timerEliminatedColor(): Int = colorOf(AssetsR.color.eliminated_answer)
    override fun unansweredColor(): Int = colorOf(AssetsR.color.unanswered_three)
}

/** Gives a question card its arguments: the contest's scope id, the question's key and type. */
fun QuizScreenBase.withQuestionArgs(diScopeId: String, key: String, questionType: QuestionType): QuizScreenBase = apply {
    // The question type is stored as its int value.
    arguments = Bundle().apply {
        putString("arg_di_scope_id", diScopeId)
        putString("arg_question_key", key)
        putInt("arg_question_type", questionType.intValue())
    }
}
