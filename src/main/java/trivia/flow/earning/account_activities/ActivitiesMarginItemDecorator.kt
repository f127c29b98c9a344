package trivia.flow.earning.account_activities

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces the activity rows: [marginPx] below each row, and above the first. */
class ActivitiesMarginItemDecorator(private val marginPx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = if (parent.getChildAdapterPosition(view) == 0) marginPx else 0
        outRect.bottom = marginPx
    }
}
