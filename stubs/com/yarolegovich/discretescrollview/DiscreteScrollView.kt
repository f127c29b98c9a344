/*
 * Stand-in for the DiscreteScrollView library (com.yarolegovich:discrete-scrollview, which no
 * registry serves): a RecyclerView that pages one item at a time along its orientation and tells
 * its listeners which item is current. Only the members the app calls.
 */
package com.yarolegovich.discretescrollview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class DiscreteScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    fun interface OnItemChangedListener<T : ViewHolder> {
        fun onCurrentItemChanged(viewHolder: T?, adapterPosition: Int)
    }

    private val pagerLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private val itemChangedListeners = mutableListOf<OnItemChangedListener<ViewHolder>>()

    /** The adapter position of the item in place, or -1 while there is none. */
    var currentItem: Int = NO_POSITION
        private set

    init {
        layoutManager = pagerLayoutManager
        PagerSnapHelper().attachToRecyclerView(this)
    }

    fun setOrientation(orientation: DSVOrientation) {
        pagerLayoutManager.orientation = orientation.recyclerOrientation
    }

    /** How many items beyond the current one stay laid out on each side. */
    fun setOffscreenItems(items: Int) {
        setItemViewCacheSize(items)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : ViewHolder> addOnItemChangedListener(listener: OnItemChangedListener<T>) {
        itemChangedListeners.add(listener as OnItemChangedListener<ViewHolder>)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_IDLE) updateCurrentItem()
    }

    override fun scrollToPosition(position: Int) {
        super.scrollToPosition(position)
        post { updateCurrentItem() }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (currentItem == NO_POSITION && (adapter?.itemCount ?: 0) > 0) updateCurrentItem()
    }

    private fun updateCurrentItem() {
        val position = pagerLayoutManager.findFirstCompletelyVisibleItemPosition()
            .takeIf { it != NO_POSITION } ?: pagerLayoutManager.findFirstVisibleItemPosition()
        if (position == NO_POSITION || position == currentItem) return
        currentItem = position
        val holder = findViewHolderForAdapterPosition(position)
        itemChangedListeners.forEach { it.onCurrentItemChanged(holder, position) }
    }
}
