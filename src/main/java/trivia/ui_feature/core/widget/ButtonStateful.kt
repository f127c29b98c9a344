/*
 * A ConstraintLayout button that switches between a text label and a loading view according to a
 * ButtonState. Construction inflates the binding, reads the label and optional text appearance
 * from XML, applies the appearance, then shows the idle look. After that, setState drives the
 * view. In the loading and success states the view is neither clickable nor focusable, so taps are
 * ignored until it is back in idle.
 */
package trivia.ui_feature.core.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.ButtonStatefulBinding
import model.ButtonState
import trivia.ui_feature.core.R

class ButtonStateful @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Marker for an unset text appearance
    val NONE = -99
    private var binding: ButtonStatefulBinding? = null

    private var text = ""
    private var textAppearance = NONE
    private var state = ButtonState.IDLE
    private var textLayoutParams: LayoutParams? = null

    fun getState(): ButtonState = state

    /**
     * Order matters: the binding must exist before any view is touched, and the attributes must be
     * read before the appearance and idle text are applied.
     */
    init {
        binding = ButtonStatefulBinding.inflate(LayoutInflater.from(context), this)

        readAttributes(attrs)
        applyTextAppearance()

        showIdle()
    }

    private fun applyTextAppearance() {
        textLayoutParams = getBinding().text.layoutParams as LayoutParams

        // If the attribute was absent, getResourceId returns NONE, and the TextView keeps its
        // inflated style.
        if (textAppearance != NONE) {
            // The int-only overload exists from API 23 (M), so older versions need the Context
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getBinding().text.setTextAppearance(textAppearance)
            } else {
                getBinding().text.setTextAppearance(context, textAppearance)
            }
        }
    }

    private fun showIdle() {
        isClickable = true
        isFocusable = true

        getBinding().loading.visibility = View.GONE
        getBinding().text.visibility = View.VISIBLE
        getBinding().text.text = text
    }

    private fun showLoading() {
        isClickable = false
        isFocusable = false

        getBinding().text.visibility = View.GONE
        getBinding().loading.visibility = View.VISIBLE
    }

    /**
     * Leaves the label text as it was last set by showIdle.
     */
    private fun showSuccess() {
        isClickable = false
        isFocusable = false

        getBinding().loading.visibility = View.GONE
        getBinding().text.visibility = View.VISIBLE
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs == null) return

        val array = context.obtainStyledAttributes(attrs, R.styleable.ButtonStateful)

        if (array == null) {
            return
        } else {
            text = array.getString(R.styleable.ButtonStateful_button_stateful_text) ?: ""

            textAppearance = array.getResourceId(
                R.styleable.ButtonStateful_button_stateful_text_appearance,
                NONE
            )
        }

        array.recycle()
    }

    /**
     * Setting the current state again does nothing, so calling setState(LOADING) twice updates the
     * views once.
     */
    fun setState(newState: ButtonState) {
        if (state != newState) {
            state = newState
            when (state) {
                ButtonState.IDLE -> showIdle()
                ButtonState.LOADING -> showLoading()
                ButtonState.SUCCESS -> showSuccess()
                else -> {}
            }
        }
    }

    private fun getBinding(): ButtonStatefulBinding {
        return binding!!
    }
}
