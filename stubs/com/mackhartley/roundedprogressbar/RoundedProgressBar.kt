/*
 * Stand-in for the RoundedProgressBar library view (com.mackhartley:roundedprogressbar), which no
 * registry here serves: a bar that fills the given share of its width.
 */
package com.mackhartley.roundedprogressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class RoundedProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private val track = Paint().apply { color = Color.parseColor("#33FFFFFF") }
    private val fill = Paint().apply { color = Color.parseColor("#FFB14CFF") }
    private var percentage = 0.0

    fun setProgressPercentage(progressPercentage: Double, shouldAnimate: Boolean = true) {
        percentage = progressPercentage.coerceIn(0.0, 100.0)
        invalidate()
    }

    fun getProgressPercentage(): Double = percentage

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), track)
        canvas.drawRect(0f, 0f, (width * percentage / 100).toFloat(), height.toFloat(), fill)
    }
}
