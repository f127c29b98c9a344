package trivia.flow.contest.option_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import trivia.flow.contest.databinding.SurveyOptionViewBinding
import trivia.library.assets.R
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show

/**
 * One survey option: its text, then the share of answers as a filled bar with the count. A
 * survey has no correct answer, so the only states are idle and selected.
 */
class SurveyOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = SurveyOptionViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Stays -1 until setup runs.
     */
    var optionIndex: Int = -1

    /**
     * Like the quiz options' bindOption: keeps the option's place and sizes its text for the
     * question's option count.
     */
    fun setup(optionCount: Int, index: Int) {
        optionIndex = index
        binding.textOption.layoutParams = binding.textOption.layoutParams.also { it.height = calculateHeight(context, optionCount) }
    }

    fun bindText(text: String, animate: Boolean) {
        binding.textOption.text = text
        binding.progressBar.progressDrawable = context.getDrawable(R.drawable.progress_contest_option_idle)
        binding.progressBar.progress = 0
        binding.textCount.hide()
        visibility = View.VISIBLE
        isClickable = true
        if (animate) {
            alpha = 0f
            animate().alpha(1f).setDuration(250L).start()
        }
    }

    fun setOnOptionClickListener(action: () -> Unit) {
        setOnClickListener {
            if (isClickable) action()
        }
    }

    fun disable(shouldAnimate: Boolean) {
        isClickable = false
        isFocusable = false
        if (shouldAnimate) animate().alpha(0.6f).setDuration(250L).start()
    }

    /**
     * Selected fills the bar with the selected colour; with a count the bar shows the share of
     * answers (percentage) and the formatted count.
     */
    fun render(state: SurveyOptionState, count: Long, countFormatted: String, percentage: Int, optionText: String = "") {
        if (optionText.isNotBlank()) binding.textOption.text = optionText
        when (state) {
            SurveyOptionState.SELECTED -> {
                binding.progressBar.progressDrawable = context.getDrawable(R.drawable.progress_contest_option_selected)
                binding.progressBar.progress = if (countFormatted.isNotBlank()) percentage else 100
            }

            SurveyOptionState.IDLE -> {
                binding.progressBar.progressDrawable = context.getDrawable(R.drawable.progress_contest_option_idle)
                binding.progressBar.progress = percentage
            }
        }
        if (countFormatted.isNotBlank()) {
            binding.textCount.text = countFormatted
            binding.textCount.show()
        } else {
            binding.textCount.hide()
        }
    }

    companion object {
        /**
         * The height of one option for the question's option count, on the quiz options' dimens;
         * counts other than 2 and 4 take the three-option height.
         */
        fun calculateHeight(context: Context, optionCount: Int): Int = context.resources.getDimensionPixelSize(
            when (optionCount) {
                2 -> R.dimen.test_option_text_2_height
                4 -> R.dimen.test_option_text_4_height
                else -> R.dimen.test_option_text_3_height
            }
        )
    }
}
