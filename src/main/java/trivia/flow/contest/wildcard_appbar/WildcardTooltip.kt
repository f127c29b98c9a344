/*
 * A tooltip view that inflates its binding into itself. Tapping the tooltip body runs an action
 * supplied by the caller, and tapping the close image hides the tooltip. Colors and background are
 * not set at construction; applyColors must be called to apply them.
 */
package trivia.flow.contest.wildcard_appbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import trivia.flow.contest.databinding.WildcardTooltipBinding
import trivia.flow.core.getDrawableCompat
import trivia.library.assets.R
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide

class WildcardTooltip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: WildcardTooltipBinding

    init {
        binding = WildcardTooltipBinding.inflate(LayoutInflater.from(context), this)
        setupListeners()
    }

    // Public API

    fun setAction(action: () -> Unit) {
        // Replaces any previous action. Taps on the close image go to that image's own listener
        // instead.
        setOnClickListener { invokeAction(action) }
    }

    private fun invokeAction(action: () -> Unit) {
        action.invoke()
    }

    fun setupListeners() {
        binding.closeImage.setOnClickListener { dismissTooltip() }
    }

    private fun dismissTooltip() {
        hide()
    }

    // Styling

    fun applyColors() {
        binding.descriptionText.setTextColor(context.getColorFromResource(R.color.contest_bg_purple))
        binding.buyWildcardLabel.setTextColor(context.getColorFromResource(R.color.primaryDarkColorOld))
        binding.backgroundImage.background = context.getDrawableCompat(R.drawable.wildcard_tooltip)
    }

}
