/*
 * Custom layout that shows either a text label or a progress wheel, switching between idle,
 * loading and success looks. Construction inflates the binding, reads the styled text and text
 * appearance, applies them, then shows the idle look. After that, setButtonState drives the view,
 * and setText changes the label that idle restores.
 */
package trivia.ui_adapter.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import trivia.library.assets.R
import trivia.ui_adapter.core.databinding.ButtonStatefulBinding

class ButtonStateful @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Sentinel meaning no text appearance was given in XML; it is also the default handed to
     * getResourceId.
     */
    val NONE = -99

    var state: ButtonState = ButtonState.IDLE
        private set

    private lateinit var binding: ButtonStatefulBinding
    private var layoutParams: LayoutParams? = null
    /**
     * Last label set, re-applied by showIdleState, so returning to idle after loading restores it.
     */
    private var text: String = ""
    private var textAppearance: Int = NONE

    init {
        binding = ButtonStatefulBinding.inflate(LayoutInflater.from(context), this)
        readAttributes(attrs)
        applyLayoutAndAppearance()
        showIdleState()
    }

    fun setText(content: String) {
        text = content
        binding.textView.visibility = View.VISIBLE
        binding.textView.text = content
    }

    private fun applyLayoutAndAppearance() {
        layoutParams = binding.textView.layoutParams as LayoutParams
        if (textAppearance != NONE) {
            binding.textView.setTextAppearance(textAppearance)
        }
    }

    fun setButtonState(newState: ButtonState) {
        // Repeating the current state is ignored, so setButtonState(IDLE) right after construction
        // changes nothing.
        if (state == newState) return
        state = newState
        when (newState) {
            ButtonState.IDLE -> showIdleState()
            ButtonState.LOADING -> showLoadingState()
            ButtonState.SUCCESS -> showSuccessState()
            else -> Unit
        }
    }

    private fun showIdleState() {
        isClickable = true
        isFocusable = true
        binding.progressWheel.visibility = View.GONE
        binding.textView.visibility = View.VISIBLE
        binding.textView.text = text
    }

    private fun showLoadingState() {
        isClickable = false
        isFocusable = false
        binding.textView.visibility = View.GONE
        binding.progressWheel.visibility = View.VISIBLE
    }

    /**
     * Like idle, success shows the label, but like loading it leaves the button unclickable and
     * unfocusable.
     */
    private fun showSuccessState() {
        isClickable = false
        isFocusable = false
        binding.progressWheel.visibility = View.GONE
        binding.textView.visibility = View.VISIBLE
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs == null) return
        // The styled attributes are recycled after reading, and a missing text becomes an empty
        // string.
        context.obtainStyledAttributes(attrs, R.styleable.ButtonStateful)?.apply {
            text = getString(R.styleable.ButtonStateful_button_stateful_text).orEmpty()
            textAppearance = getResourceId(R.styleable.ButtonStateful_button_stateful_text_appearance, NONE)
        }?.recycle()
    }
}
