/*
 * Draws text twice in onDraw: first a fill pass in the current text color, then a stroke pass in
 * strokeColor at strokeWidthPx. The original color is restored afterward. The stroke pass only
 * runs once setStrokeWidth has produced a positive width.
 */
package trivia.flow.core.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.appcompat.widget.AppCompatTextView

class StrokedTextView protected constructor(context: Context) : AppCompatTextView(context)
{
    private var strokeWidthPx = 0f
    private var strokeColor = 0
    private var drawingStroke = false

    /**
     * Converts sp to pixels with scaledDensity and adds 0.5f as a rounding bias, e.g. 2sp at scale
     * 3 gives 6.5.
     */
    private fun spToPx(context: Context, sp: Float): Float {
        val scale = context.resources.displayMetrics.scaledDensity
        return sp * scale + 0.5f
    }

    // Invalidation is suppressed while the stroke pass swaps the text color
    override fun invalidate()
    {
        if (drawingStroke) {
            return
        }

        super.invalidate()
    }

    override fun onDraw(canvas: Canvas)
    {
        if (strokeWidthPx > 0)
        {
            // Raised before the setTextColor calls so that the invalidate calls they trigger are
            // dropped instead of scheduling another onDraw.
            drawingStroke = true

            val textPaint = paint
            textPaint.style = Paint.Style.FILL

            super.onDraw(canvas)

            // Read after the fill pass so the stroke pass does not leave strokeColor as the text
            // color.
            val originalTextColor: Int = currentTextColor
            textPaint.style = Paint.Style.STROKE
            textPaint.strokeWidth = strokeWidthPx
            setTextColor(strokeColor)
            super.onDraw(canvas)

            setTextColor(originalTextColor)
            drawingStroke = false
        }
        else
        {
            super.onDraw(canvas)
        }
    }

    /**
     * Takes effect on the next draw; no invalidate is issued here.
     */
    fun setStrokeColor(color: Int)
    {
        strokeColor = color
    }

    fun setStrokeWidth(width: Float)
    {
        strokeWidthPx = spToPx(context, width)
    }

}
