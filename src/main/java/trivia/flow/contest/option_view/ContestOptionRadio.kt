package trivia.flow.contest.option_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import trivia.flow.contest.databinding.ContestOptionRadioBinding
import trivia.library.assets.R
import trivia.ui_adapter.core.setTintResource

/**
 * The radio mark of a multi-option row (Blockchain flavor): an empty circle while the option can
 * be picked, a filled one once it is locked in or shown as a result, tinted by the result.
 */
class ContestOptionRadio @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ContestOptionRadioBinding.inflate(LayoutInflater.from(context), this)

    fun showIdle() = render(R.drawable.radio_unchecked, R.color.text_option_gray)

    fun showLocked() = render(R.drawable.radio_checked, R.color.white)

    fun showCorrect() = render(R.drawable.radio_checked, R.color.text_option_gray)

    fun showAnsweredCorrectly() = render(R.drawable.radio_checked, R.color.true_answer_icon)

    fun showIncorrect() = render(R.drawable.radio_checked, R.color.wrong_answer_icon)

    private fun render(circle: Int, tint: Int) {
        binding.contestOptionRadioCircle.setImageResource(circle)
        binding.contestOptionRadioCircle.setTintResource(context, tint)
    }
}
