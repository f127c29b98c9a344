// Stand-in for ScrollingImageView (com.q42:android-scrollingimageview, which no registry serves): a
// decorative background view; here it stays still.
package com.q42.android.scrollingimageview

import android.content.Context
import android.util.AttributeSet
import android.view.View

class ScrollingImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
