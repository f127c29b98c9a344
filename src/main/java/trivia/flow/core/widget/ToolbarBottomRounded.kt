/*
 * Removes a rounded shape along the view's bottom edge from every draw. The clipping path is
 * rebuilt whenever the size changes.
 */
package trivia.flow.core.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import trivia.flow.core.clipOutPathCompat

class ToolbarBottomRounded(context: Context?) : View(context)
{
    private var inset = 0f
    private var cornerRadius = 0f
    private val bounds = RectF()
    private val path = Path()

    override fun draw(canvas: Canvas)
    {
        // Until the first onSizeChanged the path is empty.
        canvas.clipOutPathCompat(path)
        super.draw(canvas)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight)

        // For a height of 50px the inset is 10 and the corner radius 20. The rect then spans y=40
        // to y=60 across the full width, so only its top half lies inside the view.
        inset = height.toFloat() / 5
        cornerRadius = (inset * 2)
        bounds[0f, height - inset, width.toFloat()] = height.toFloat() + inset
        path.reset()
        path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
    }

}
