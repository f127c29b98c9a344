/*
 * An answer option view for contests that shows each answer state by changing the progress bar's
 * drawable, its fill level and the text colors, on top of what ContestOptionView already does. The
 * init block hands the inflated layout's views to the base class fields and picks text colors by
 * product flavor, and the state methods read those fields later. Each state override calls super
 * first and then restyles only while the view is visible. Result states fill the bar to the answer
 * share, with a floor of 15, while the eliminated and locked states fill it to 100.
 */
package trivia.flow.contest.option_view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import trivia.flow.contest.databinding.ContestOptionThreeViewBinding
import trivia.flow.core.getDrawableCompat
import trivia.library.assets.R
import trivia.library.core.model.ProductFlavor
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show

class ContestOptionThreeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ContestOptionView(context, attrs, defStyleAttr) {

    override var drawableIdle: Drawable? = context.getDrawableCompat(R.drawable.progress_contest_option_idle)
    override var drawableCorrect: Drawable? = context.getDrawableCompat(R.drawable.progress_contest_option_correct)
    override var drawableIncorrect: Drawable? = context.getDrawableCompat(R.drawable.progress_contest_option_incorrect)
    override var drawableSelected: Drawable? = context.getDrawableCompat(R.drawable.progress_contest_option_selected)
    override var drawableEliminated: Drawable? = context.getDrawableCompat(R.drawable.progress_contest_option_eliminated)
    /**
     * The not-playing state reuses the eliminated drawable, so both states look the same here.
     */
    override var drawableNotPlaying: Drawable? = context.getDrawableCompat(R.drawable.progress_contest_option_eliminated)

    override var optionImageAlpha: Float = 0.6f

    /**
     * Any count other than 2, 3 or 4 (for example 0 or 5) falls back to the three-option height,
     * so the method never fails on an unexpected count.
     */
    override fun computeOptionHeight(context: Context, optionCount: Int): Int {
        return when (optionCount) {
            3 -> context.resources.getDimensionPixelSize(R.dimen.test_option_text_3_height)
            4 -> context.resources.getDimensionPixelSize(R.dimen.test_option_text_4_height)
            2 -> context.resources.getDimensionPixelSize(R.dimen.test_option_text_2_height)
            else -> context.resources.getDimensionPixelSize(R.dimen.test_option_text_3_height)
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in the order they appear, so this must
     * stay above the init block; if it moved below, the init block would read binding before it is
     * set.
     */
    private val binding = ContestOptionThreeViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        // These assignments point the base class fields at the inflated views, so both the base
        // logic and the overrides below work on this layout.
        progress_bar = binding.progressBar
        text_option = binding.textOption
        image_option = binding.imageOption
        text_count = binding.textCount
        // Only the Blockchain flavor layout has a radio button
        radio_button = when (environment.getProductFlavor()) {
            ProductFlavor.Blockchain -> findViewById<ContestOptionRadio>(trivia.flow.contest.R.id.radio_option)
            ProductFlavor.Fun -> null
        }

        // Blockchain uses one gray for every state, while Fun uses white only for the selected
        // state and grayish for the rest.
        textColorSelected = when (environment.getProductFlavor()) {
            ProductFlavor.Blockchain -> context.getColorFromResource(R.color.text_option_gray)
            ProductFlavor.Fun -> context.getColorFromResource(R.color.white)
        }
        textColorIdle = when (environment.getProductFlavor()) {
            ProductFlavor.Blockchain -> context.getColorFromResource(R.color.text_option_gray)
            ProductFlavor.Fun -> context.getColorFromResource(R.color.grayish)
        }
        textColorCorrect = when (environment.getProductFlavor()) {
            ProductFlavor.Blockchain -> context.getColorFromResource(R.color.text_option_gray)
            ProductFlavor.Fun -> context.getColorFromResource(R.color.grayish)
        }
        textColorIncorrect = when (environment.getProductFlavor()) {
            ProductFlavor.Blockchain -> context.getColorFromResource(R.color.text_option_gray)
            ProductFlavor.Fun -> context.getColorFromResource(R.color.grayish)
        }
        textColorEliminated = when (environment.getProductFlavor()) {
            ProductFlavor.Blockchain -> context.getColorFromResource(R.color.text_option_gray)
            ProductFlavor.Fun -> context.getColorFromResource(R.color.grayish)
        }
        colorGrayish = when (environment.getProductFlavor()) {
            ProductFlavor.Blockchain -> context.getColorFromResource(R.color.text_option_gray)
            ProductFlavor.Fun -> context.getColorFromResource(R.color.grayish)
        }
    }

    /**
     * The answeredCorrect flag is only passed on to super; the styling here is the same either
     * way.
     */
    override fun showAnsweredCorrectly(count: Long, countFormatted: String, percentageIn: Int, answeredCorrect: Boolean, optionText: String, image: ByteArray?) {
        super.showAnsweredCorrectly(count, countFormatted, percentageIn, answeredCorrect, optionText, image)
        if (visibility == View.VISIBLE) {
            // This floors the fill at 15, so small shares still show a bar: 3 becomes 15, while 40
            // stays 40.
            val percentage = kotlin.math.max(percentageIn, 15)
            progress_bar?.progressDrawable = drawableCorrect
            progress_bar?.progress = percentage
            text_option?.setTextColor(textColorCorrect)
            // A blank count hides the count text instead of showing an empty label, so a count
            // from an earlier state does not stay on screen.
            if (countFormatted.isNotBlank()) {
                text_count.setTextColor(textColorCorrect)
                text_count.text = countFormatted
                text_count.show()
            } else {
                text_count.hide()
            }
        }
    }

    /**
     * The correct answer is drawn with the idle drawable and the grayish color, not the
     * correct-state styling.
     */
    override fun showCorrectResult(count: Long, countFormatted: String, percentageIn: Int, optionText: String, image: ByteArray?) {
        super.showCorrectResult(count, countFormatted, percentageIn, optionText, image)
        if (visibility == View.VISIBLE) {
            val percentage = kotlin.math.max(percentageIn, 15)
            // This sets the drawable through the binding directly, which is the same view that the
            // init block assigned to progress_bar.
            binding.progressBar.progressDrawable = drawableIdle
            progress_bar?.progress = percentage
            text_option?.setTextColor(colorGrayish)
            if (countFormatted.isNotBlank()) {
                text_count.setTextColor(colorGrayish)
                text_count.text = countFormatted
                text_count.show()
            } else {
                text_count.hide()
            }
        }
    }

    /**
     * This uses the same floor and count handling as the correct-answer path, but with the
     * incorrect drawable and color.
     */
    override fun showIncorrectResult(count: Long, countFormatted: String, percentageIn: Int, optionText: String, image: ByteArray?) {
        super.showIncorrectResult(count, countFormatted, percentageIn, optionText, image)
        if (visibility == View.VISIBLE) {
            val percentage = kotlin.math.max(percentageIn, 15)
            progress_bar?.progressDrawable = drawableIncorrect
            progress_bar?.progress = percentage
            text_option?.setTextColor(textColorIncorrect)
            if (countFormatted.isNotBlank()) {
                text_count.setTextColor(textColorIncorrect)
                text_count.text = countFormatted
                text_count.show()
            } else {
                text_count.hide()
            }
        }
    }

    /**
     * An answer option with no result yet shows as a full bar with the eliminated drawable, and
     * its count is hidden.
     */
    override fun showAnswerOption(optionText: String, image: ByteArray?) {
        super.showAnswerOption(optionText, image)
        if (visibility == View.VISIBLE) {
            progress_bar?.progressDrawable = drawableEliminated
            progress_bar?.progress = 100
            text_option?.setTextColor(colorGrayish)
            text_count.hide()
        }
    }

    /**
     * A locked choice shows as a full bar with the selected drawable and the selected text color,
     * and its count is hidden.
     */
    override fun showLocked() {
        super.showLocked()
        if (visibility == View.VISIBLE) {
            progress_bar?.progressDrawable = drawableSelected
            progress_bar?.progress = 100
            text_option?.setTextColor(textColorSelected)
            text_count.hide()
        }
    }

    override var isTrueFalse: Boolean = false
}
