package trivia.flow.contest.quiz_view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.core.parameter.parametersOf
import trivia.feature.contest.domain.model.QuestionType
import trivia.flow.contest.databinding.CircularPlayerViewBinding
import trivia.flow.contest.databinding.QuizScreenTwoBinding
import trivia.library.assets.R as AssetsR
import trivia.ui_adapter.contest.user_stats.UserStatsManager
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show

/**
 * The true/false question card: two options, the timer ring and the choice-elimination wildcard.
 * Double answer does not apply to two options, so its hooks stay the base's no-ops.
 */
class QuizScreenTwo : QuizScreenBase() {
    private val userStatsManager by lazy { diScope.get<UserStatsManager> { parametersOf(diScopeId) } }

    companion object Factory {
        fun newInstance(diScopeId: String, key: String, questionType: QuestionType): QuizScreenBase =
            QuizScreenTwo().apply {
                arguments = Bundle().apply {
                    putString("arg_di_scope_id", diScopeId)
                    putString("arg_question_key", key)
                    putInt("arg_question_type", questionType.intValue())
                }
            }
    }

    private var _binding: QuizScreenTwoBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = QuizScreenTwoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun bindViews() {
        val circular = CircularPlayerViewBinding.bind(binding.root)
        circular_progress = circular.circularProgress
        text_counter_small = circular.textCounterSmall
        layoutPlayerSmall = circular.layoutPlayerSmall
        layout_bottom_wildcard_root = binding.wildcardStateInitial.root
        image_wildcard_eleme = binding.wildcardStateInitial.imageWildcardEleme
        wildcard_bg = binding.wildcardStateInitial.viewBg
        text_wildcard_eleme = binding.wildcardStateInitial.textWildcardEleme
        lottie_wildcard_eleme = binding.wildcardStateInitial.lottieWildcardEleme
        textDoubleAnswerCount = binding.wildcardStateInitial.textDoubleAnswerCount
        cardDoubleAnswerCount = binding.wildcardStateInitial.cardDoubleAnswerCount
        textPassCount = binding.wildcardStateInitial.textPassCount
        cardPassCount = binding.wildcardStateInitial.cardPassCount
        layout_wildcard = binding.layoutWildcard
        text_kazandiran_sorular = binding.textKazandiranSorular
        text_question = binding.textQuestionTwo
        image_question = binding.imageQuestionTwo
        textWisdomPoint = binding.textWisdomPoint
        textCoin = binding.textCoin
        earnPointAnimationView = binding.pointAnimationView
        option_0 = binding.option00
        option_1 = binding.option01
        option_2 = binding.option02
        option_3 = binding.option03
        // a true/false question has two options
        option_2.hide()
        option_3.hide()
        circular_progress.setProgressBackgroundColor(colorOf(AssetsR.color.contest_progress_white_bg))
        circular_progress.setProgressTextAdapter { "" }
    }

    /** Binds the two options; the user count shows with the answer when the app bar has none. */
    override fun resizeQuestionImage(isQuestion: Boolean) {
        super.resizeQuestionImage(isQuestion)
        option_0.bindOption(optionCount, isQuestion, 0)
        option_1.bindOption(optionCount, isQuestion, 1)
        if (!isQuestion && !nonPersSession.isUserCountVisible()) {
            binding.textUserCount.show()
            binding.imageUserCount.show()
        } else {
            binding.textUserCount.hide()
            binding.imageUserCount.hide()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        userStatsManager.stateFlow.onEach { binding.textUserCount.text = it }.launchIn(viewLifecycleOwner.lifecycleScope)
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
