/*
 * Stand-in for Iconics' IconicsTextView (com.mikepenz:iconics-views, which no registry serves at the
 * versions tried): a TextView; the icon font tokens in its text are shown as written.
 */
package com.mikepenz.iconics.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class IconicsTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr)
