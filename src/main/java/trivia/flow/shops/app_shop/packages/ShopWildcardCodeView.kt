/*
 * Builds a white, rounded, raised card around its own layout; the second constructor also runs a
 * given callback on each tap, after the main constructor has styled the card.
 */
package trivia.flow.shops.app_shop.packages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.google.android.material.card.MaterialCardView
import trivia.flow.shops.databinding.ShopWildcardCodeViewBinding
import trivia.library.assets.R
import trivia.ui_adapter.core.getColorFromResource

class ShopWildcardCodeView : MaterialCardView {

    @JvmField
    var _binding: ShopWildcardCodeViewBinding? = null

    private val binding: ShopWildcardCodeViewBinding
        get() = _binding!!

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // Radius and elevation come from pixel-size dimensions, turned into floats because the
        // card setters take Float.
        _binding = ShopWildcardCodeViewBinding.inflate(LayoutInflater.from(context), this)
        radius = context.resources.getDimensionPixelSize(R.dimen.earning_card_radius).toFloat()
        cardElevation =
            context.resources.getDimensionPixelSize(R.dimen.earning_card_elevation).toFloat()
        setCardBackgroundColor(context.getColorFromResource(R.color.white))
    }

    /**
     * Passes null attributes and the default style attribute 0, as for a view built in code.
     */
    constructor(context : Context, action: () -> Unit) : this(context, null) {
        setOnClickListener {
            action()
        }
    }
}
