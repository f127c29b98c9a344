/*
 * Adds spacing around each schedule card in a RecyclerView.
 */
package trivia.flow.schedule_list.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces schedule cards: [marginPx] between cards and around the list's edges. */
class MarginItemDecorator(private val marginPx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = marginPx
        outRect.right = marginPx
        // Only the first item gets a top margin; every item gets a bottom margin, so a gap between
        // two cards is marginPx and not twice that.
        outRect.top = if (position == 0) marginPx else 0
        outRect.bottom = marginPx
    }
}
