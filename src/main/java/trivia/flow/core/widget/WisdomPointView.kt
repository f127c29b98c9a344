package trivia.flow.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import trivia.flow.core.databinding.WisdomPointViewBinding

/**
 * The wisdom-point badge: level, points and the progress towards the next level (the views of
 * wisdom_point_view). The leveled-up popup marks it as already rendered and hands it the callback
 * that closes the popup.
 */
class WisdomPointView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val binding = WisdomPointViewBinding.inflate(LayoutInflater.from(context), this)
    private var renderedOnce = false
    private var leveledUpEndCallback: (() -> Unit)? = null

    fun setRenderedOnce(renderedOnce: Boolean) {
        this.renderedOnce = renderedOnce
    }

    fun setLeveledUpEndCallback(callback: () -> Unit) {
        leveledUpEndCallback = callback
    }
}
