/*
 * Inflates the two-option card's layout, points the base card's shared view fields at its views,
 * and binds and shows only the first two options. The binding exists only between onCreateView and
 * onDestroyView, so bindViews and resizeQuestionImage must run within that span.
 */
package trivia.flow.contest.quiz_view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import trivia.feature.contest.domain.model.QuestionType
import trivia.flow.contest.databinding.QuizScreenTwoBinding
import trivia.ui_adapter.core.hide

/**
 * The true/false question card: two options, the timer ring and the choice-elimination wildcard.
 * Double answer does not apply to two options, so its hooks stay the base's no-ops.
 */
class QuizScreenTwo : QuizScreenCard() {

    companion object Factory {
        fun newInstance(diScopeId: String, key: String, questionType: QuestionType): QuizScreenBase =
            QuizScreenTwo().withQuestionArgs(diScopeId, key, questionType)
    }

    private var _binding: QuizScreenTwoBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = QuizScreenTwoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun bindViews() {
        bindCardViews(binding.root, binding.wildcardStateInitial, binding.textUserCount, binding.imageUserCount)
        layout_wildcard = binding.layoutWildcard
        text_kazandiran_sorular = binding.textKazandiranSorular
        text_question = binding.textQuestionTwo
        image_question = binding.imageQuestionTwo
        textWisdomPoint = binding.textWisdomPoint
        textCoin = binding.textCoin
        earnPointAnimationView = binding.pointAnimationView
        // All four option fields are set, but the last two point at views that are hidden just
        // below.
        option_0 = binding.option00
        option_1 = binding.option01
        option_2 = binding.option02
        option_3 = binding.option03
        // a true/false question has two options
        option_2.hide()
        option_3.hide()
    }

    /** Binds the two options. */
    override fun resizeQuestionImage(isQuestion: Boolean) {
        super.resizeQuestionImage(isQuestion)
        // Each option gets the base's optionCount and its own index. Only indexes 0 and 1 are
        // bound, because options 2 and 3 stay hidden.
        option_0.bindOption(optionCount, isQuestion, 0)
        option_1.bindOption(optionCount, isQuestion, 1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be freed while the fragment
        // itself lives on. From here on, the binding getter throws.
        _binding = null
    }
}
