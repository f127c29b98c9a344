/* Stand-in for DiscreteScrollView's item transformer (com.yarolegovich:discrete-scrollview, not served). */
package com.yarolegovich.discretescrollview.transform

import android.view.View

interface DiscreteScrollItemTransformer {
    /** [position] is the item's distance from the centre in item sizes: 0 centred, -1/1 one item away. */
    fun transformItem(item: View?, position: Float)
}
