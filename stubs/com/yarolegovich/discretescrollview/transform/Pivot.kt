/*
 * Stand-in for DiscreteScrollView's Pivot (com.yarolegovich:discrete-scrollview, not served): the
 * point of a view that scaling turns around, on one axis.
 */
package com.yarolegovich.discretescrollview.transform

import android.view.View

/**
 * Here place only picks the start, middle or end of the view, whereas the library's Pivot takes a
 * pixel offset along the axis besides its centre and end markers.
 */
class Pivot(private val axis: Int, private val place: Int) {

    fun setOn(view: View?) {
        view ?: return
        if (axis == AXIS_X) {
            view.pivotX = when (place) { START -> 0f; END -> view.width.toFloat(); else -> view.width / 2f }
        } else {
            view.pivotY = when (place) { START -> 0f; END -> view.height.toFloat(); else -> view.height / 2f }
        }
    }

    enum class X(private val place: Int) {
        LEFT(START), CENTER(MIDDLE), RIGHT(END);

        fun create() = Pivot(AXIS_X, place)
    }

    enum class Y(private val place: Int) {
        TOP(START), CENTER(MIDDLE), BOTTOM(END);

        fun create() = Pivot(AXIS_Y, place)
    }

    companion object {
        const val AXIS_X = 0
        const val AXIS_Y = 1
        private const val START = 0
        private const val MIDDLE = 1
        private const val END = 2
    }
}
