package trivia.flow.contest.quiz_view

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.core.parameter.parametersOf
import trivia.feature.contest.domain.model.QuestionType
import trivia.flow.contest.R
import trivia.flow.contest.databinding.CircularPlayerViewBinding
import trivia.flow.contest.databinding.QuizScreenImageBinding
import trivia.library.assets.R as AssetsR
import trivia.library.localization.R as MainR
import trivia.ui_adapter.contest.user_stats.UserStatsManager
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.show

/**
 * The image question card: up to four picture options, the timer ring and both wildcards (double
 * answer and choice elimination).
 */
class QuizScreenImage : QuizScreenBase() {
    private val userStatsManager by lazy { diScope.get<UserStatsManager> { parametersOf(diScopeId) } }

    companion object Factory {
        fun newInstance(diScopeId: String, key: String, questionType: QuestionType): QuizScreenBase =
            QuizScreenImage().apply {
                arguments = Bundle().apply {
                    putString("arg_di_scope_id", diScopeId)
                    putString("arg_question_key", key)
                    putInt("arg_question_type", questionType.intValue())
                }
            }
    }

    private var _binding: QuizScreenImageBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = QuizScreenImageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun bindViews() {
        val circular = CircularPlayerViewBinding.bind(binding.root)
        circular_progress = circular.circularProgress
        text_counter_small = circular.textCounterSmall
        layoutPlayerSmall = circular.layoutPlayerSmall
        layout_bottom_wildcard_root = binding.wildcardState.root
        image_wildcard_eleme = binding.wildcardState.imageWildcardEleme
        wildcard_bg = binding.wildcardState.viewBg
        text_wildcard_eleme = binding.wildcardState.textWildcardEleme
        lottie_wildcard_eleme = binding.wildcardState.lottieWildcardEleme
        textDoubleAnswerCount = binding.wildcardState.textDoubleAnswerCount
        cardDoubleAnswerCount = binding.wildcardState.cardDoubleAnswerCount
        textPassCount = binding.wildcardState.textPassCount
        cardPassCount = binding.wildcardState.cardPassCount
        layout_wildcard = binding.wildcardLayout
        text_kazandiran_sorular = binding.earnedQuestionsText
        text_question = binding.questionThreeText
        image_question = binding.questionThreeImage
        textWisdomPoint = binding.wisdomPointText
        textCoin = binding.coinText
        earnPointAnimationView = binding.pointAnimation
        option_0 = binding.option00
        option_1 = binding.option01
        option_2 = binding.option02
        option_3 = binding.option03
        circular_progress.setProgressBackgroundColor(colorOf(AssetsR.color.contest_progress_white_bg))
        circular_progress.setProgressTextAdapter { "" }
    }

    /** Binds and shows the question's options; the rest stay hidden. */
    override fun resizeQuestionImage(isQuestion: Boolean) {
        super.resizeQuestionImage(isQuestion)
        listOf(option_0, option_1, option_2, option_3).forEachIndexed { index, option ->
            if (index < optionCount) {
                option.bindOption(optionCount, isQuestion, index)
                option.show()
            } else {
                option.hide()
            }
        }
        if (!isQuestion && !nonPersSession.isUserCountVisible()) {
            binding.userCountText.show()
            binding.userCountImage.show()
        } else {
            binding.userCountText.hide()
            binding.userCountImage.hide()
        }
    }

    /** Marks double answer used and lets the player pick two options, while the wildcard is available. */
    private fun onMultipleChoiceClick(v: View) {
        if (wildcardEventManager.isMultipleChoiceEnabledFor(questionKey)) {
            setMulChoiceClicked()
            selectDoubleAnswerWildcard(true)
            renderMultipleChoiceOptions()
            enableDoubleAnswer(enable = false, changeIcon = false, animate = false)
        } else {
            enableDoubleAnswer(enable = false, changeIcon = true, animate = false)
        }
    }

    override fun selectDoubleAnswerWildcard(selected: Boolean) {
        val state = binding.wildcardState
        if (selected) {
            wildcard_bg.setBackgroundResource(AssetsR.color.wildcard_doubleanswer_bg)
            state.textWildcardCiftCevapSelected.text = getString(MainR.string.use_double_answer)
        } else {
            wildcard_bg.setBackgroundColor(Color.TRANSPARENT)
            state.imageWildcardCiftCevap.show()
            state.lottieWildcardCiftCevap.makeInvisible()
        }
        ConstraintSet().apply {
            clone(requireContext(), if (selected) R.layout.quiz_wildcard_state_double_answer_selected else R.layout.quiz_wildcard_state_initial)
        }.applyTo(layout_bottom_wildcard_root)
        TransitionManager.beginDelayedTransition(layout_bottom_wildcard_root, AutoTransition().apply { duration = 350 })
    }

    override fun enableDoubleAnswer(enable: Boolean, changeIcon: Boolean, animate: Boolean) {
        val state = binding.wildcardState
        if (enable) {
            state.imageWildcardCiftCevap.setImageResource(AssetsR.drawable.double_answer_big_starless)
            state.textWildcardCiftCevap.setTextColor(colorOf(AssetsR.color.grayish))
            state.imageWildcardCiftCevap.setOnClickListener(this::onMultipleChoiceClick)
        } else {
            if (changeIcon) state.imageWildcardCiftCevap.setImageResource(AssetsR.drawable.double_answer_big_starless_gray)
            state.textWildcardCiftCevap.setTextColor(colorOf(AssetsR.color.text_label))
            state.imageWildcardCiftCevap.setOnClickListener(null)
            state.imageWildcardCiftCevap.isClickable = false
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        userStatsManager.stateFlow.onEach { binding.userCountText.text = it }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun timerColor(): Int = colorOf(AssetsR.color.contest_progress_accent)
    override fun answerTimeoutColor(): Int = colorOf(AssetsR.color.answer_timeout_three)
    override fun correctAnswerColor(): Int = colorOf(AssetsR.color.correct_answer_three)
    override fun incorrectAnswerColor(): Int = colorOf(AssetsR.color.incorrect_answer_three)
    override fun eliminatedColor(): Int = colorOf(AssetsR.color.eliminated_answer)
    override fun timerEliminatedColor(): Int = colorOf(AssetsR.color.eliminated_answer)
    override fun unansweredColor(): Int = colorOf(AssetsR.color.unanswered_three)
}
