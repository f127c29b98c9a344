package trivia.flow.home.sticky_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import trivia.flow.home.databinding.StickyOfferViewBinding

/**
 * The sticky offer bar of the home screen: a label and an hours:minutes:seconds countdown
 * (sticky_offer_view).
 */
class StickyOfferView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    val binding: StickyOfferViewBinding = StickyOfferViewBinding.inflate(LayoutInflater.from(context), this)
}
