package trivia.ui_adapter.core

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.widget.ImageViewCompat

/**
 * Make view gone if it isn't already
 */
fun View.hide() {
    // Writes visibility only when it differs. GONE also frees the view's layout space.
    if (this.visibility != View.GONE)
        this.visibility = View.GONE
}

/**
 * Make view invisible if it isn't already
 */
fun View.makeInvisible() {
    // Unlike hide, INVISIBLE keeps the view's layout space.
    if (visibility != View.INVISIBLE)
        visibility = View.INVISIBLE
}

fun ImageView.setTintColor(@ColorInt color: Int?) {
    // A null color clears any existing image tint.
    if (color == null) ImageViewCompat.setImageTintList(this, null)
    else ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))
}

fun ImageView.setTintResource(context: Context, @ColorRes resId: Int) {
    ImageViewCompat.setImageTintList(
        this,
        ColorStateList.valueOf(context.getColorFromResource(resId))
    )
}

/**
 * @param visible if true view visibility be changed to [View.VISIBLE] if false to [View.GONE]
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) {
        View.VISIBLE
    } else {
        View.GONE
    }
}

/**
 * Make view visible if it's hidden
 */
fun View.show() {
    if (this.visibility != View.VISIBLE)
        this.visibility = View.VISIBLE
}

fun TextView.underline() {
    // Adds to the existing paint flags instead of replacing them.
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}
