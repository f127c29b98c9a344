/*
 * Shows an image question with four option views, of which only the first optionCount are shown.
 * newInstance creates it with its question arguments, onCreateView inflates the binding, and
 * bindViews hands the binding's views to the shared base fields. A tap on the double answer
 * wildcard checks availability with the wildcard event manager, then switches the bar to its
 * selected layout and the options to multiple choice. The binding is cleared in onDestroyView.
 */
package trivia.flow.contest.quiz_view

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import trivia.feature.contest.domain.model.QuestionType
import trivia.flow.contest.R
import trivia.flow.contest.databinding.QuizScreenImageBinding
import trivia.library.assets.R as AssetsR
import trivia.library.localization.R as MainR
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.show

/**
 * The image question card: up to four picture options, the timer ring and both wildcards (double
 * answer and choice elimination).
 */
class QuizScreenImage : QuizScreenCard() {

    companion object Factory {
        fun newInstance(diScopeId: String, key: String, questionType: QuestionType): QuizScreenBase =
            QuizScreenImage().withQuestionArgs(diScopeId, key, questionType)
    }

    private var _binding: QuizScreenImageBinding? = null
    /**
     * The non-null getter throws if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = QuizScreenImageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun bindViews() {
        bindCardViews(binding.root, binding.wildcardState, binding.userCountText, binding.userCountImage)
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
    }

    /** Binds and shows the question's options; the rest stay hidden. */
    override fun resizeQuestionImage(isQuestion: Boolean) {
        super.resizeQuestionImage(isQuestion)
        // For example, optionCount 3 binds and shows options 0 to 2 and hides option 3. A count
        // above 4 still shows only these four.
        listOf(option_0, option_1, option_2, option_3).forEachIndexed { index, option ->
            if (index < optionCount) {
                option.bindOption(optionCount, isQuestion, index)
                option.show()
            } else {
                option.hide()
            }
        }
    }

    /** Marks double answer used and lets the player pick two options, while the wildcard is available. */
    private fun onMultipleChoiceClick(v: View) {
        // When the wildcard is available, the tap marks it used, selects it and re-renders the
        // options for two picks. The button is then disabled with its icon unchanged. Otherwise
        // the button is disabled with the grey icon.
        if (wildcardEventManager.isMultipleChoiceEnabledFor(questionKey)) {
            setMulChoiceClicked()
            selectDoubleAnswerWildcard(true)
            renderMultipleChoiceOptions()
            // Disabling right away stops a second tap from applying the wildcard again.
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
        // The bar's constraints are swapped between the selected layout and the initial one.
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
            // The click listener is attached only while the wildcard can be used.
            state.imageWildcardCiftCevap.setOnClickListener(this::onMultipleChoiceClick)
        } else {
            if (changeIcon) state.imageWildcardCiftCevap.setImageResource(AssetsR.drawable.double_answer_big_starless_gray)
            state.textWildcardCiftCevap.setTextColor(colorOf(AssetsR.color.text_label))
            state.imageWildcardCiftCevap.setOnClickListener(null)
            // setOnClickListener(null) still leaves the view clickable in Android, so clickability
            // is switched off explicitly.
            state.imageWildcardCiftCevap.isClickable = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
