/*
 * Abstract ConstraintLayout base for one contest answer option that switches its visuals between
 * idle, selected, locked, eliminated and result states. Every state method does nothing unless the
 * view is visible; most then set clickability through setIsAcceptingInput before updating the
 * label, image, progress bar and radio button. Subclasses supply isTrueFalse and optionImageAlpha
 * and may override the drawables and colors. image_option and text_count are lateinit and must be
 * assigned before any state method that touches them runs. bindOption stores the index used in
 * click logs and sizes text_option, and clicks reach the caller's action only through
 * setOnOptionClickAction.
 */
package trivia.flow.contest.option_view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.loadImageBytes

@StabilityInferred(parameters = 0)
abstract class ContestOptionView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : ConstraintLayout(context, attrs, defStyleAttr), KoinComponent {

    /**
     * When true, every state method skips image loading and radio button updates, and the idle,
     * eliminated and selection states hide image_option instead.
     */
    abstract var isTrueFalse: Boolean

    /**
     * Applied to image_option only in the three result methods, before their image loads;
     * showAnswerOption and the idle states leave the alpha unchanged.
     */
    abstract var optionImageAlpha: Float
    lateinit var image_option: ImageView
    lateinit var text_count: TextView
    /**
     * Optional views: each update to them uses a safe call and is skipped when they are unset.
     */
    var progress_bar: ProgressBar? = null
    var text_option: TextView? = null
    open var drawableIdle: Drawable? = null
    open var drawableCorrect: Drawable? = null
    open var drawableIncorrect: Drawable? = null
    open var drawableSelected: Drawable? = null
    open var drawableEliminated: Drawable? = null
    open var drawableNotPlaying: Drawable? = null
    /**
     * These -1 defaults read as an ARGB int are opaque white, which is what appears if a subclass
     * never assigns them.
     */
    open var colorGrayish: Int = -1
    open var textColorSelected: Int = -1
    open var textColorIdle: Int = -1
    open var textColorCorrect: Int = -1
    open var textColorIncorrect: Int = -1
    open var textColorEliminated: Int = -1
    /**
     * Stays -1 until bindOption runs; it is only read in the click log messages.
     */
    var optionIndex: Int = -1

    var isQuestion: Boolean = true
    var radio_button: ContestOptionRadio? = null


    private val logger: OKLogger by inject()
    val environment: EnvironmentProvider by inject()


    /**
     * Clicks on a view that is not visible are dropped silently, while clicks on a non-clickable
     * view are logged and dropped, so the action never runs after input is disabled.
     */
    private fun onOptionClicked(
        action: () -> Unit,
    ) {
        if (visibility == View.VISIBLE) {
            if (isClickable) {
                logger.logEventMessage("ui", "clicked option $optionIndex", OkLogLevel.INFO)
                action()
            } else {
                logger.logEventMessage("ui", "clicked option parallel, not accepting $optionIndex", OkLogLevel.INFO)
            }
        }
    }

    /**
     * show() runs first so an image hidden earlier by showIdle or showEliminated becomes visible
     * again; Glide is bound to this view.
     */
    private fun loadImageBytes(
        bytes: ByteArray,
        imageOption: ImageView,
    ) {
        imageOption.show()
        val requestManager = Glide.with(this)
        imageOption.loadImageBytes(requestManager, bytes)
    }

    /**
     * The base implementation reads only optionText and image; the count, percentage and
     * answeredCorrect arguments are left to overriding subclasses.
     */
    open fun showAnsweredCorrectly(
        count: Long,
        countFormatted: String,
        percentageIn: Int,
        answeredCorrect: Boolean,
        optionText: String,
        image: ByteArray?,
    ) {
        if (visibility == View.VISIBLE) {
            setIsAcceptingInput(false)
            // A blank label keeps whatever text was set before, so callers may pass "" to update
            // only the image or radio.
            if (optionText.isNotBlank())
                text_option?.setText(optionText)
            if (image != null && !isTrueFalse) {
                image_option.alpha = optionImageAlpha
                loadImageBytes(image, image_option)
            }
            if (!isTrueFalse) radio_button?.showAnsweredCorrectly()
        }
    }

    open fun showCorrectResult(
        count: Long,
        countFormatted: String,
        percentageIn: Int,
        optionText: String,
        image: ByteArray?,
    ) {
        if (visibility == View.VISIBLE) {
            setIsAcceptingInput(false)
            if (optionText.isNotBlank())
                text_option?.setText(optionText)

            if (image != null && !isTrueFalse) {
                image_option.alpha = optionImageAlpha
                loadImageBytes(image, image_option)
            }

            if (!isTrueFalse) radio_button?.showCorrect()
        }
    }

    open fun showIncorrectResult(
        count: Long,
        countFormatted: String,
        percentageIn: Int,
        optionText: String,
        image: ByteArray?,
    ) {
        if (visibility == View.VISIBLE) {
            setIsAcceptingInput(false)
            if (optionText.isNotBlank())
                text_option?.setText(optionText)

            if (image != null && !isTrueFalse) {
                image_option.alpha = optionImageAlpha
                loadImageBytes(image, image_option)
            }

            if (!isTrueFalse) radio_button?.showIncorrect()
        }
    }

    /**
     * Both arguments default to empty, so a bare call only disables input and marks the radio as
     * correct.
     */
    open fun showAnswerOption(optionText: String = "", image: ByteArray? = null) {
        if (visibility == View.VISIBLE) {
            setIsAcceptingInput(false)
            if (optionText.isNotBlank())
                text_option?.setText(optionText)
            if (image != null && !isTrueFalse)
                loadImageBytes(image, image_option)
            if (!isTrueFalse) radio_button?.showCorrect()
        }
    }

    /**
     * Resets the bar to 0 with the idle drawable and hides the count, so no earlier result remains
     * visible.
     */
    open fun showIdle(
        optionText: String,
        image: ByteArray?,
        enableInteraction: Boolean,
    ) {
        if (visibility == View.VISIBLE) {
            setIsAcceptingInput(enableInteraction)
            progress_bar?.progressDrawable = drawableIdle
            progress_bar?.progress = 0
            text_option?.setTextColor(textColorIdle)
            text_option?.setText(optionText)
            if (image != null && !isTrueFalse) {
                loadImageBytes(image, image_option)
            } else {
                image_option.hide()
            }
            text_count.hide()
            if (!isTrueFalse) radio_button?.showIdle()
        }
    }

    /**
     * Fills the bar to 100 with the not-playing drawable; the radio reuses the correct look.
     */
    open fun showEliminated(
        optionText: String,
        image: ByteArray?,
        enableInteraction: Boolean,
    ) {
        if (visibility == View.VISIBLE) {
            setIsAcceptingInput(enableInteraction)
            progress_bar?.progressDrawable = drawableNotPlaying
            progress_bar?.progress = 100
            text_option?.setTextColor(textColorEliminated)
            text_option?.setText(optionText)
            if (image != null && !isTrueFalse) {
                loadImageBytes(image, image_option)
            } else {
                image_option.hide()
            }
            text_count.hide()
            if (!isTrueFalse) radio_button?.showCorrect()
        }
    }

    open fun showLocked() {
        if (visibility == View.VISIBLE) {
            setIsAcceptingInput(false)
            if (!isTrueFalse) radio_button?.showLocked()
        }
    }

    /**
     * Clickability is left unchanged so the player can still switch options; a selected option
     * shows the locked radio and the selected drawable at full progress.
     */
    fun showSelectionState(
        optionText: String,
        image: ByteArray?,
        selected: Boolean,
    ) {
        if (visibility == View.VISIBLE) {
            progress_bar?.progressDrawable = if (selected) drawableSelected else drawableIdle
            progress_bar?.progress = 100
            text_option?.setText(optionText)
            if (image != null && !isTrueFalse) {
                loadImageBytes(image, image_option)
            } else {
                image_option.hide()
            }
            if (!isTrueFalse) if (selected) radio_button?.showLocked() else radio_button?.showIdle()
        }
    }

    /**
     * Android's setOnClickListener marks the view clickable again, so calling this after
     * setIsAcceptingInput(false) re-enables clicks.
     */
    fun setOnOptionClickAction(action: () -> Unit) =
        setOnClickListener {
            onOptionClicked(
                action = action,
            )
        }

    /**
     * Ignored on a view that is not visible, which therefore keeps its earlier clickable and
     * focusable values.
     */
    fun setIsAcceptingInput(enable: Boolean) {
        if (visibility == View.VISIBLE) {
            isClickable = enable
            isFocusable = enable
        }
    }

    /**
     * The base returns MATCH_PARENT whatever the count; subclasses can size the option from
     * optionCount.
     */
    open fun computeOptionHeight(
        context: Context,
        optionCount: Int,
    ): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    open fun bindOption(
        optionCount: Int,
        isQuestion: Boolean,
        optionIndex: Int,
    ) {
        this.isQuestion = isQuestion
        this.optionIndex = optionIndex
        // Reassigning layoutParams is what makes the new height take effect; nothing happens when
        // text_option is unset.
        text_option?.let {
            val lp = it.layoutParams
            lp.height = computeOptionHeight(context, optionCount)
            it.layoutParams = lp
        }
    }
}
