// Stand-in for the RMSwitch view (com.rm:rmswitch, which no registry serves): a two-state switch;
// a tap flips it and tells the observers added. It draws a grey track and a round thumb: checked,
// green at the start (the leaderboard's coin side); unchecked, gold at the end (its wisdom side).
package com.rm.rmswitch

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class RMSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    fun interface RMSwitchObserver { fun onCheckStateChange(switchView: RMSwitch, isChecked: Boolean) }

    private val observers = mutableListOf<RMSwitchObserver>()

    var isChecked: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            invalidate()
            observers.toList().forEach { it.onCheckStateChange(this, value) }
        }

    init {
        setOnClickListener { isChecked = !isChecked }
    }

    fun addSwitchObserver(observer: RMSwitchObserver) { observers += observer }

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFCFD3DC") }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        val w = width.toFloat()
        canvas.drawRoundRect(0f, 0f, w, h, h / 2, h / 2, trackPaint)
        thumbPaint.color = Color.parseColor(if (isChecked) "#FF5BCC66" else "#FFCCA35B")
        canvas.drawCircle(if (isChecked) h / 2 else w - h / 2, h / 2, h / 2 - h / 8, thumbPaint)
    }
}
