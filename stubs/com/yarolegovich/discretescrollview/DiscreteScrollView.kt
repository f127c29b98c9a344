/*
 * Stand-in for the DiscreteScrollView library (com.yarolegovich:discrete-scrollview), which no
 * registry serves: a RecyclerView that shows its items in one row or column, snaps an item to the
 * centre, tells listeners which item is centred and lets a transformer scale/fade items by their
 * distance from the centre. Only the members the app calls.
 */
package com.yarolegovich.discretescrollview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer

open class DiscreteScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    private var itemTransformer: DiscreteScrollItemTransformer? = null
    private val itemChangedListeners = mutableListOf<OnItemChangedListener<ViewHolder>>()
    private val snapHelper = PagerSnapHelper()

    /** The adapter position of the centred item, or NO_POSITION before the first layout. */
    var currentItem: Int = NO_POSITION
        private set

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        snapHelper.attachToRecyclerView(this)
    }

    fun setOrientation(orientation: DSVOrientation) {
        val linear = if (orientation == DSVOrientation.HORIZONTAL) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL
        layoutManager = LinearLayoutManager(context, linear, false)
    }

    /** How many items beside the centred one stay laid out. */
    fun setOffscreenItems(count: Int) = setItemViewCacheSize(count)

    fun setItemTransformer(transformer: DiscreteScrollItemTransformer) {
        itemTransformer = transformer
        applyTransformer()
    }

    fun addOnItemChangedListener(listener: OnItemChangedListener<*>) {
        @Suppress("UNCHECKED_CAST")
        itemChangedListeners += listener as OnItemChangedListener<ViewHolder>
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        applyTransformer()
        updateCurrentItem()
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        applyTransformer()
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_IDLE) updateCurrentItem()
    }

    private fun updateCurrentItem() {
        val centred = layoutManager?.let { snapHelper.findSnapView(it) } ?: return
        val position = getChildAdapterPosition(centred)
        if (position == NO_POSITION || position == currentItem) return
        currentItem = position
        val holder = getChildViewHolder(centred)
        itemChangedListeners.forEach { it.onCurrentItemChanged(holder, position) }
    }

    /** Gives each child its distance from the centre, in item sizes, clamped to -1..1. */
    private fun applyTransformer() {
        val transformer = itemTransformer ?: return
        val horizontal = (layoutManager as? LinearLayoutManager)?.orientation != LinearLayoutManager.VERTICAL
        val centre = (if (horizontal) width else height) / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val size = (if (horizontal) child.width else child.height).takeIf { it > 0 } ?: continue
            val childCentre = if (horizontal) child.left + child.width / 2f else child.top + child.height / 2f
            transformer.transformItem(child, ((childCentre - centre) / size).coerceIn(-1f, 1f))
        }
    }

    fun interface OnItemChangedListener<T : ViewHolder> {
        fun onCurrentItemChanged(viewHolder: T?, adapterPosition: Int)
    }
}
