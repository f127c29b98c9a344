package trivia.flow.profile

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/** The thin line drawn between two notification rows. */
class DividerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    init {
        setBackgroundColor(Color.parseColor("#33FFFFFF"))
    }
}
