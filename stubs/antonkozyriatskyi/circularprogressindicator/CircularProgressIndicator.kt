/*
 * Stand-in for the CircularProgressIndicator view (antonkozyriatskyi:CircularProgressIndicator,
 * which no registry here serves): a ring filled to progress / max, with the members the contest's
 * quiz cards call (the question timer).
 */
package antonkozyriatskyi.circularprogressindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Unlike the library, this stub reads none of its XML attributes, such as colours or stroke width;
 * they reach only View.
 */
class CircularProgressIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** Formats the progress value shown in the middle of the ring. */
    fun interface ProgressTextAdapter {
        fun formatText(currentProgress: Double): String
    }

    var progress: Double = 0.0
        private set
    var maxProgress: Double = 100.0
        private set
    var progressColor: Int = Color.WHITE
        private set
    var progressBackgroundColor: Int = Color.GRAY
        private set
    var isAnimationEnabled: Boolean = false
        private set
    private var textAdapter: ProgressTextAdapter = ProgressTextAdapter { it.toInt().toString() }

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 8f }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = 32f }
    private val oval = RectF()

    /** The text in the middle of the ring for the current progress. */
    val progressText: String get() = textAdapter.formatText(progress)

    fun setProgress(current: Double, max: Double) {
        maxProgress = max
        progress = current.coerceIn(0.0, if (max > 0) max else 0.0)
        invalidate()
    }

    fun setProgressColor(color: Int) {
        progressColor = color
        invalidate()
    }

    fun setProgressBackgroundColor(color: Int) {
        progressBackgroundColor = color
        invalidate()
    }

    fun setProgressTextAdapter(adapter: ProgressTextAdapter) {
        textAdapter = adapter
        invalidate()
    }

    /**
     * The flag is only stored: this stub draws new progress at once, where the library animates
     * changes while animation is enabled.
     */
    fun setAnimationEnabled(enabled: Boolean) {
        isAnimationEnabled = enabled
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = strokePaint.strokeWidth
        oval.set(inset, inset, width - inset, height - inset)
        strokePaint.color = progressBackgroundColor
        canvas.drawArc(oval, 0f, 360f, false, strokePaint)
        strokePaint.color = progressColor
        val sweep = if (maxProgress > 0) (360.0 * progress / maxProgress).toFloat() else 0f
        canvas.drawArc(oval, -90f, sweep, false, strokePaint)
        textPaint.color = progressColor
        canvas.drawText(progressText, width / 2f, height / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
    }
}
