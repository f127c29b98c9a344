/* Stand-in for the DiscreteScrollView library's orientation (see DiscreteScrollView.kt). */
package com.yarolegovich.discretescrollview

import androidx.recyclerview.widget.RecyclerView

enum class DSVOrientation(internal val recyclerOrientation: Int) {
    HORIZONTAL(RecyclerView.HORIZONTAL),
    VERTICAL(RecyclerView.VERTICAL)
}
