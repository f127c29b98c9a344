/*
 * Stand-in for Android-Iconics' IconicsTextView (com.mikepenz:iconics-views, not served): a plain
 * AppCompatTextView that shows its text as given, with no icon-font tokens replaced.
 */
package com.mikepenz.iconics.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class IconicsTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr)
