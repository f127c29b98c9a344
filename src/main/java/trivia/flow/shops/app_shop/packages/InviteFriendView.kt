/*
 * Styles itself as a rounded, raised card whose background is the earning_card_hyperwallet colour,
 * with its own layout inflated inside; all setup runs in the constructor.
 */
package trivia.flow.shops.app_shop.packages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.google.android.material.card.MaterialCardView
import trivia.flow.shops.databinding.InviteFriendViewBinding
import trivia.library.assets.R
import trivia.ui_adapter.core.getColorFromResource

class InviteFriendView : MaterialCardView {

    @JvmField
    var _binding: InviteFriendViewBinding? = null

    /**
     * Non-null access to _binding; throws a NullPointerException if _binding has been cleared to
     * null.
     */
    private val binding: InviteFriendViewBinding
        get() = _binding!!

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        _binding = InviteFriendViewBinding.inflate(LayoutInflater.from(context), this)
        radius = context.resources.getDimensionPixelSize(R.dimen.earning_card_radius).toFloat()
        cardElevation =
            context.resources.getDimensionPixelSize(R.dimen.earning_card_elevation).toFloat()
        setCardBackgroundColor(
            context.getColorFromResource(R.color.earning_card_hyperwallet)
        )
    }
}
