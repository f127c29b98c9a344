/*
 * Outlines a view with only its top corners rounded: the round rect extends cornerRadius past the
 * bottom edge, hiding those corners.
 */
package trivia.ui_adapter.core

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundCornerOutlineProvider : ViewOutlineProvider() {

    var cornerRadius: Float = 0f

    override fun getOutline(view: View?, outline: Outline?) {
        if (outline != null) {
            outline.setRoundRect(0, 0, view!!.width, (view.height + cornerRadius).toInt(), cornerRadius)
        }
    }
}
