/*
 * A card-styled button whose content is inflated from its own layout, with two switchable color
 * schemes. Construction inflates the binding, sets corner radius and elevation from dimension
 * resources, then applies the shop scheme. applyShopTheme and applyAccentTheme can be called
 * afterward in any order, since each rewrites the same five things: card background, both image
 * tints and both label colors.
 */
package trivia.flow.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.google.android.material.card.MaterialCardView
import trivia.flow.core.databinding.ShopRedeemButtonBinding
import trivia.library.assets.R
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.setTintResource

class ShopRedeemButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(
    context, attrs, defStyleAttr
) {
    private lateinit var binding: ShopRedeemButtonBinding

    init
    {
        // Inflating with this as the parent attaches the layout's views to the card. The binding
        // must exist before either theme method runs, because both read it.
        binding = ShopRedeemButtonBinding.inflate(LayoutInflater.from(context), this)

        // Pixel sizes are converted to Float because radius and cardElevation take floats.
        radius = context.resources.getDimensionPixelSize(R.dimen.earning_card_radius).toFloat()
        cardElevation = context.resources.getDimensionPixelSize(R.dimen.earning_card_elevation).toFloat()

        applyShopTheme()
    }

    fun applyShopTheme()
    {
        setCardBackgroundColor(context.getColorFromResource(R.color.shop_earning))

        with(binding)
        {
            logoImage.setTintResource(context, R.color.white)
            rightImage.setTintResource(context, R.color.white)

            titleLabel.setTextColor(context.getColorFromResource(R.color.white))
            descriptionLabel.setTextColor(context.getColorFromResource(R.color.white))
        }

        invalidate()
    }

    /**
     * Same as applyShopTheme, but with the accent background and black in place of white on all
     * four child views.
     */
    fun applyAccentTheme()
    {
        setCardBackgroundColor(context.getColorFromResource(R.color.accentColor))

        with(binding)
        {
            logoImage.setTintResource(context, R.color.black)
            rightImage.setTintResource(context, R.color.black)

            titleLabel.setTextColor(context.getColorFromResource(R.color.black))
            descriptionLabel.setTextColor(context.getColorFromResource(R.color.black))
        }

        invalidate()
    }
}
