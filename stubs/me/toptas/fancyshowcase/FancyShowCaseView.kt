// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase), a spotlight tutorial library that no
// registry serves: the members the app calls. A showcase
// covers the activity with its background colour, leaves the focus rectangle clear with a border
// round it, and holds the inflated custom layout; a tap closes it (when set to) and a queue then
// shows the next one.
package me.toptas.fancyshowcase

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import me.toptas.fancyshowcase.listener.OnCompleteListener
import me.toptas.fancyshowcase.listener.OnQueueListener
import me.toptas.fancyshowcase.listener.OnViewInflateListener

enum class FocusShape { ROUNDED_RECTANGLE }

@SuppressLint("ViewConstructor")
class FancyShowCaseView private constructor(private val activity: Activity, private val builder: Builder) : FrameLayout(activity) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var onDismissed: () -> Unit = {}
    private var queueListener: OnQueueListener? = null
    private var closing = false

    init {
        setWillNotDraw(false)
        isClickable = true
        setOnClickListener { if (builder.closeOnTouch) dismiss() }
    }

    /** Adds the showcase over the activity's content and inflates its layout; [onDismissed] runs once it is closed. */
    internal fun show(onDismissed: () -> Unit) {
        this.onDismissed = onDismissed
        (activity.window.decorView as ViewGroup).addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        if (builder.layout != 0) {
            val view = LayoutInflater.from(activity).inflate(builder.layout, this, false)
            addView(view)
            builder.inflateListener?.onViewInflated(view)
        }
    }

    /** Who is told once this showcase, shown on its own, is closed. */
    fun setQueueListener(listener: OnQueueListener?) {
        queueListener = listener
    }

    /** Shows the showcase on its own; its queue listener hears when it is closed. */
    fun show() = show { queueListener?.onNext() }

    /** Closes the showcase (with its exit animation, if any). */
    fun hide() = dismiss()

    /** Fades out for the exit animation's duration, then leaves. */
    private fun dismiss() {
        if (parent == null || closing) return
        closing = true
        setOnClickListener(null)
        animate().alpha(0f).setDuration(builder.exitAnimation?.duration ?: 0L).withEndAction {
            (parent as? ViewGroup)?.removeView(this)
            onDismissed()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val focus = builder.focus
        paint.style = Paint.Style.FILL
        paint.color = builder.backgroundColor
        if (focus == null) {
            canvas.drawPaint(paint)
            return
        }
        val pad = builder.focusPadding.toFloat()
        val hole = RectF(focus.left - pad, focus.top - pad, focus.right + pad, focus.bottom + pad)
        canvas.drawRect(0f, 0f, width.toFloat(), hole.top, paint)
        canvas.drawRect(0f, hole.bottom, width.toFloat(), height.toFloat(), paint)
        canvas.drawRect(0f, hole.top, hole.left, hole.bottom, paint)
        canvas.drawRect(hole.right, hole.top, width.toFloat(), hole.bottom, paint)
        if (builder.borderSize > 0) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = builder.borderSize.toFloat()
            paint.color = builder.borderColor
            canvas.drawRoundRect(hole, builder.radius.toFloat(), builder.radius.toFloat(), paint)
        }
    }

    class Builder(private val activity: Activity) {
        internal var backgroundColor = 0
        internal var closeOnTouch = true
        internal var layout = 0
        internal var inflateListener: OnViewInflateListener? = null
        internal var touchOnFocus = false
        internal var exitAnimation: Animation? = null
        internal var focusPadding = 0.0
        internal var borderColor = 0
        internal var borderSize = 0
        internal var focus: RectF? = null
        internal var shape = FocusShape.ROUNDED_RECTANGLE
        internal var radius = 0

        /** Background colour. */
        fun backgroundColor(color: Int) = apply { backgroundColor = color }

        /** Builds the showcase. */
        fun build() = FancyShowCaseView(activity, this)

        /** Whether a tap closes the showcase. */
        fun closeOnTouch(close: Boolean) = apply { closeOnTouch = close }

        /** The custom layout shown, and who is told once it is inflated. */
        fun customView(layout: Int, listener: OnViewInflateListener?) = apply { this.layout = layout; inflateListener = listener }

        /** Whether taps inside the focus area reach the view under it (kept; the stand-in's taps close the showcase). */
        fun enableTouchOnFocusedView(enabled: Boolean) = apply { touchOnFocus = enabled }

        /** The exit animation (its duration is the fade-out's). */
        fun exitAnimation(animation: Animation?) = apply { exitAnimation = animation }

        /** How far the focus area grows round its rectangle, in pixels. */
        fun focusAnimationMaxValue(maxValue: Double) = apply { focusPadding = maxValue }

        /** The focus is drawn still here, so there is no animation to step. */
        fun focusAnimationStep(step: Double) = this

        /** Colour of the focus border. */
        fun focusBorderColor(color: Int) = apply { borderColor = color }

        /** Width of the focus border, in pixels. */
        fun focusBorderSize(size: Int) = apply { borderSize = size }

        /** The focus rectangle: its centre, width and height, in pixels. */
        fun focusRectAtPosition(centerX: Int, centerY: Int, width: Int, height: Int) = apply {
            focus = RectF(centerX - width / 2f, centerY - height / 2f, centerX + width / 2f, centerY + height / 2f)
        }

        /** The focus rectangle: where [view] stands in the window. */
        fun focusOn(view: View) = apply {
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            focus = RectF(at[0].toFloat(), at[1].toFloat(), (at[0] + view.width).toFloat(), (at[1] + view.height).toFloat())
        }

        /** Shape of the focus area. */
        fun focusShape(shape: FocusShape) = apply { this.shape = shape }

        /** Corner radius of the focus area, in pixels. */
        fun roundRectRadius(radius: Int) = apply { this.radius = radius }
    }
}

/** Shows its showcases one after another, then tells its complete listener. */
class FancyShowCaseQueue {
    private val showcases = ArrayDeque<FancyShowCaseView>()
    private var completeListener: OnCompleteListener? = null

    /** Adds a showcase. */
    fun add(showcase: FancyShowCaseView) = apply { showcases.addLast(showcase) }

    /** Who is told once the last showcase is closed. */
    fun setCompleteListener(listener: OnCompleteListener) = apply { completeListener = listener }

    /** Shows the next showcase, or tells the listener when none is left. */
    fun show() {
        val next = showcases.removeFirstOrNull() ?: return run { completeListener?.onComplete() }
        next.show { show() }
    }
}
