/*
 * Renders one answer of a two-choice (true/false) contest question, and each state it shows is
 * drawn first by ContestOptionView and then restyled here. Each show override calls super first,
 * then acts only while the view is VISIBLE. It swaps the progress drawable, sets the fill and
 * recolors the option text. It also shows the count label or hides it when the formatted count is
 * blank. bindOption picks the icon image, and showIdle, showEliminated and showLocked later tint
 * that icon.
 */
package trivia.flow.contest.option_view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import kotlin.math.max
import trivia.flow.contest.databinding.ContestOptionTwoViewBinding
import trivia.flow.core.getDrawableCompat
import trivia.library.assets.R
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.setTintResource
import trivia.ui_adapter.core.show

class ContestOptionTwoView: ContestOptionView {

    /**
     * Delegates with defStyleAttr 0, so only the XML attributes and theme defaults apply.
     */
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    private val colorTextOptionGray = context.getColorFromResource(R.color.text_option_gray)
    /**
     * These overrides give the base class this view's two-option colors and drawables; isTrueFalse
     * is fixed to true.
     */
    override var colorGrayish: Int = context.getColorFromResource(R.color.grayish)
    override var drawableIdle: Drawable? = context.getDrawableCompat(R.drawable.progress_contest_option_two_idle)
    override var drawableCorrect: Drawable? = context.getDrawableCompat(R.drawable.progress_contest_option_two_correct)
    override var drawableIncorrect: Drawable? = context.getDrawableCompat(R.drawable.progress_contest_option_two_incorrect)
    override var drawableSelected: Drawable? = context.getDrawableCompat(R.drawable.progress_contest_option_two_selected)
    override var drawableEliminated: Drawable? = context.getDrawableCompat(R.drawable.progress_contest_option_two_eliminated)
    override var drawableNotPlaying: Drawable? = context.getDrawableCompat(R.drawable.progress_contest_option_two_notplaying)
    override var isTrueFalse: Boolean = true
    override var optionImageAlpha: Float = 0.6f

    /**
     * Floor for the result bars: a percentageIn of 10 gives a progress of 29, while 45 stays 45.
     */
    private val minProgress = 29

    private var viewBinding: ContestOptionTwoViewBinding? = null
    /**
     * Throws if used while viewBinding is null; init assigns it before any use and nothing here
     * clears it.
     */
    private val binding get() = viewBinding!!

    init {
        // Passing this as root attaches the inflated children to this view; the assignments below
        // need the binding to exist.
        viewBinding = ContestOptionTwoViewBinding.inflate(LayoutInflater.from(context), this)

        // Points the base class's widget fields at this layout's children, so shared base logic
        // updates these same views.
        progress_bar = binding.progressBar
        text_option = binding.textOption
        image_option = binding.imageOption
        text_count = binding.textCount

        textColorSelected = context.getColorFromResource(R.color.white)
        textColorIdle = context.getColorFromResource(R.color.answer_text)
        textColorCorrect = context.getColorFromResource(R.color.white)
        textColorIncorrect = context.getColorFromResource(R.color.white)
        textColorEliminated = context.getColorFromResource(R.color.eliminated_answer_text)
    }

    override fun showAnsweredCorrectly(count: Long, countFormatted: String, percentageIn: Int, answeredCorrect: Boolean, optionText: String, image: ByteArray?) {
        super.showAnsweredCorrectly(count, countFormatted, percentageIn, answeredCorrect, optionText, image)

        // An option that is not VISIBLE keeps whatever super applied and gets none of the styling
        // below.
        if (visibility == View.VISIBLE) {
            // Applies minProgress as a floor, e.g. percentageIn 0 still draws a 29 fill.
            val progress = max(percentageIn, minProgress)
            progress_bar?.progressDrawable = drawableCorrect
            progress_bar?.progress = progress
            text_option?.setTextColor(textColorCorrect)

            // A blank string such as "" or "  " hides the label instead of showing empty text.
            if (countFormatted.isNotBlank())  {
                text_count.setTextColor(textColorCorrect)
                text_count.text = countFormatted
                text_count.show()
            } else {
                text_count.hide()
            }
        }
    }

    /**
     * Styles with the incorrect drawable and text color; only the count color, colorGrayish,
     * differs from showIncorrectResult.
     */
    override fun showCorrectResult(count: Long, countFormatted: String, percentageIn: Int, optionText: String, image: ByteArray?) {
        super.showCorrectResult(count, countFormatted, percentageIn, optionText, image)

        if (visibility == View.VISIBLE) {
            val progress = max(percentageIn, minProgress)
            progress_bar?.progressDrawable = drawableIncorrect
            progress_bar?.progress = progress
            text_option?.setTextColor(textColorIncorrect)

            if (countFormatted.isNotBlank())  {
                text_count.setTextColor(colorGrayish)
                text_count.text = countFormatted
                text_count.show()
            } else {
                text_count.hide()
            }
        }
    }

    /**
     * Same bar as showCorrectResult, with the count drawn in colorTextOptionGray.
     */
    override fun showIncorrectResult(count: Long, countFormatted: String, percentageIn: Int, optionText: String, image: ByteArray?) {
        super.showIncorrectResult(count, countFormatted, percentageIn, optionText, image)

        if (visibility == View.VISIBLE) {
            val progress = max(percentageIn, minProgress)
            progress_bar?.progressDrawable = drawableIncorrect
            progress_bar?.progress = progress
            text_option?.setTextColor(textColorIncorrect)

            if (countFormatted.isNotBlank())  {
                text_count.setTextColor(colorTextOptionGray)
                text_count.text = countFormatted
                text_count.show()
            } else {
                text_count.hide()
            }
        }
    }

    /**
     * Shows the option with no result: a full bar in the eliminated drawable, grayish text and no
     * count.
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

    override fun showIdle(optionText: String, image: ByteArray?, enableInteraction: Boolean) {
        super.showIdle(optionText, image, enableInteraction)

        // Only question options get an idle tint, and only indices 0 and 1; any other index keeps
        // its previous tint.
        if (visibility == View.VISIBLE && isQuestion) {
            when (optionIndex) {
                0 -> { // True
                    binding.icon.setTintResource(context, R.color.true_answer_icon)
                }
                1 -> { // False
                    binding.icon.setTintResource(context, R.color.wrong_answer_icon)
                }
            } // else n/a
        }
    }

    override fun showEliminated(optionText: String, image: ByteArray?, enableInteraction: Boolean) {
        super.showEliminated(optionText, image, enableInteraction)

        // Overrides the idle tint from showIdle with the eliminated color.
        if (visibility == View.VISIBLE && isQuestion) {
            binding.icon.setTintResource(context, R.color.eliminated_answer_icon)
        }
    }

    /**
     * Marks the picked option with a full bar in the selected drawable and white text and icon;
     * unlike showIdle, this tints the icon whether or not isQuestion.
     */
    override fun showLocked() {
        super.showLocked()

        if (visibility == View.VISIBLE) {
            progress_bar?.progressDrawable = drawableSelected
            progress_bar?.progress = 100
            text_option?.setTextColor(textColorSelected)

            text_count.hide()

            binding.icon.setTintResource(context, R.color.white)
        }
    }

    /**
     * Returns one fixed dimension, so optionCount has no effect on the height.
     */
    override fun computeOptionHeight(context: Context, optionCount: Int): Int {
        return context.resources.getDimensionPixelSize(R.dimen.test_option_text_two_height)
    }

    /**
     * For questions the icon is always shown, but an index other than 0 or 1 leaves its drawable
     * unchanged; for non-questions it is hidden.
     */
    override fun bindOption(optionCount: Int, isQuestion: Boolean, optionIndex: Int) {
        super.bindOption(optionCount, isQuestion, optionIndex)

        if (isQuestion) {
            when (optionIndex) {
                0 -> { // True
                    binding.icon.setImageDrawable(context.getDrawableCompat(R.drawable.correct_answer_circle))
                }
                1 -> { // False
                    binding.icon.setImageDrawable(context.getDrawableCompat(R.drawable.incorrect_answer_circle))
                }
            } // else n/a
            binding.icon.show()
        } else {
            binding.icon.hide()
        }
    }
}
