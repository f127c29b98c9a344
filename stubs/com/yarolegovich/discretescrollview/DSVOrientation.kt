/* Stand-in for DiscreteScrollView's orientation (com.yarolegovich:discrete-scrollview, not served). */
package com.yarolegovich.discretescrollview

enum class DSVOrientation {
    HORIZONTAL,
    VERTICAL
}
