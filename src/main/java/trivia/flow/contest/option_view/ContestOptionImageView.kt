/*
 * Draws an image answer option on top of ContestOptionView. Init points the parent's image_option
 * and text_count fields at this layout's views and sets white text for every state. Each state
 * method first runs the parent's version and then, only while the view is visible, calls
 * renderResult with that state's border, optional cover, tick flag and formatted count. Hidden
 * options therefore keep whatever images they last had.
 */
package trivia.flow.contest.option_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import trivia.flow.contest.databinding.ContestOptionImageViewBinding
import trivia.library.assets.R
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show

/**
 * An image answer option: the picture with a border for its state, a cover and a tick for the
 * result, and the answer count over the picture once the answer is shown.
 */
class ContestOptionImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ContestOptionView(context, attrs, defStyleAttr) {

    override var isTrueFalse: Boolean = false
    override var optionImageAlpha: Float = 1.0f

    private val binding = ContestOptionImageViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Runs after the binding property above is initialised, because Kotlin runs property
     * initialisers and init blocks in declaration order. The binding is therefore ready here.
     */
    init {
        image_option = binding.imageOption
        text_count = binding.textCount
        textColorIdle = context.getColorFromResource(R.color.white)
        textColorCorrect = context.getColorFromResource(R.color.white)
        textColorIncorrect = context.getColorFromResource(R.color.white)
    }

    /**
     * A null cover hides the cover image, and a false tick hides the tick. For example,
     * (border_correct, null, true, "12") shows the correct border and the tick, with no cover and
     * the counter reading 12.
     */
    private fun renderResult(border: Int, cover: Int?, tick: Boolean, countFormatted: String) {
        binding.imageBorder.setImageResource(border)
        if (cover != null) {
            binding.imageCover.setImageResource(cover)
            binding.imageCover.show()
        } else {
            binding.imageCover.hide()
        }
        if (tick) binding.imageTick.show() else binding.imageTick.hide()
        // A blank formatted count hides the counter instead of showing empty text.
        if (countFormatted.isNotBlank()) {
            text_count.text = countFormatted
            binding.groupUserCount.visibility = View.VISIBLE
        } else {
            binding.groupUserCount.visibility = View.GONE
        }
    }

    override fun showAnsweredCorrectly(count: Long, countFormatted: String, percentageIn: Int, answeredCorrect: Boolean, optionText: String, image: ByteArray?) {
        super.showAnsweredCorrectly(count, countFormatted, percentageIn, answeredCorrect, optionText, image)
        // Only a visible option is redrawn. An option hidden by the card (beyond the question's
        // option count) skips the images.
        if (visibility == View.VISIBLE) {
            // The player's own correct pick gets the correct border, the correct cover and the
            // tick.
            renderResult(R.drawable.image_option_border_correct, R.drawable.image_option_cover_correct, true, countFormatted)
        }
    }

    override fun showCorrectResult(count: Long, countFormatted: String, percentageIn: Int, optionText: String, image: ByteArray?) {
        super.showCorrectResult(count, countFormatted, percentageIn, optionText, image)
        if (visibility == View.VISIBLE) {
            // The correct option the player did not pick gets the correct border and the tick, but
            // no cover.
            renderResult(R.drawable.image_option_border_correct, null, true, countFormatted)
        }
    }

    override fun showIncorrectResult(count: Long, countFormatted: String, percentageIn: Int, optionText: String, image: ByteArray?) {
        super.showIncorrectResult(count, countFormatted, percentageIn, optionText, image)
        if (visibility == View.VISIBLE) {
            // A wrong option keeps the idle border under the incorrect cover, with no tick.
            renderResult(R.drawable.image_option_border_idle, R.drawable.image_option_cover_incorrect, false, countFormatted)
        }
    }

    override fun showAnswerOption(optionText: String, image: ByteArray?) {
        super.showAnswerOption(optionText, image)
        if (visibility == View.VISIBLE) {
            // The empty count hides the counter while the option is only shown.
            renderResult(R.drawable.image_option_border_idle, null, false, "")
        }
    }

    override fun showIdle(optionText: String, image: ByteArray?, enableInteraction: Boolean) {
        super.showIdle(optionText, image, enableInteraction)
        if (visibility == View.VISIBLE) {
            renderResult(R.drawable.image_option_border_idle, null, false, "")
        }
    }

    override fun showEliminated(optionText: String, image: ByteArray?, enableInteraction: Boolean) {
        super.showEliminated(optionText, image, enableInteraction)
        if (visibility == View.VISIBLE) {
            // The eliminated picture is dimmed to 40% before the idle border is drawn.
            image_option.alpha = 0.4f
            renderResult(R.drawable.image_option_border_idle, null, false, "")
        }
    }

    override fun showLocked() {
        super.showLocked()
        if (visibility == View.VISIBLE) {
            // A locked-in pick shows the selected border, with no cover, tick or count.
            renderResult(R.drawable.image_option_border_selected, null, false, "")
        }
    }
}
