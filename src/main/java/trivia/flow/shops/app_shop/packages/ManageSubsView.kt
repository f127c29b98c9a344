/*
 * Builds a rounded, raised card with the earning_param_card background and its own layout inflated
 * as content, all set up when it is constructed.
 */
package trivia.flow.shops.app_shop.packages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.google.android.material.card.MaterialCardView
import trivia.flow.shops.databinding.ManageSubsViewBinding
import trivia.library.assets.R
import trivia.ui_adapter.core.getColorFromResource

class ManageSubsView : MaterialCardView {

    /**
     * Set in the constructor and public to Java callers; the binding getter below fails once this
     * is nulled.
     */
    @JvmField
    var _binding: ManageSubsViewBinding? = null

    private val binding: ManageSubsViewBinding
        get() = _binding!!

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // Inflating with this card as the parent puts the layout's views directly inside the card.
        _binding = ManageSubsViewBinding.inflate(LayoutInflater.from(context), this)
        radius = context.resources.getDimensionPixelSize(R.dimen.earning_card_radius).toFloat()
        cardElevation =
            context.resources.getDimensionPixelSize(R.dimen.earning_card_elevation).toFloat()
        setCardBackgroundColor(
            context.getColorFromResource(R.color.earning_param_card)
        )
    }
}
