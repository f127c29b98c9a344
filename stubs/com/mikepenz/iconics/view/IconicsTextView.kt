/*
 * Stand-in for Android-Iconics' IconicsTextView (com.mikepenz:iconics-views, not served): an
 * AppCompatTextView that hands each text set on it, from a layout or from code, to iconics-core's
 * buildIconics, so the "{prefix-name}" tokens of the registered typefaces show as their icons.
 */
package com.mikepenz.iconics.view

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.mikepenz.iconics.utils.buildIconics

open class IconicsTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text?.let { SpannableString(it).buildIconics() }, type)
    }
}
