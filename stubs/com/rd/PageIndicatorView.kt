/*
 * Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which no registry serves:
 * a row of dots, one per page, the selected one drawn in the accent colour.
 */
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Unlike the library, it reads none of its piv_ attributes, so the dots keep a 4 dp radius and
 * fixed orange and grey colours.
 */
class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 4 * resources.displayMetrics.density

    var count: Int = 0
        private set
    var selection: Int = 0
        private set

    fun setCount(count: Int) {
        this.count = count
        requestLayout()
        invalidate()
    }

    fun setSelected(position: Int) {
        selection = position
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (count * 4 * radius).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((2 * radius).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        for (i in 0 until count) {
            paint.color = if (i == selection) Color.parseColor("#FF9800") else Color.parseColor("#BDBDBD")
            canvas.drawCircle((i * 4 + 2) * radius, height / 2f, radius, paint)
        }
    }
}
