/*
 * Shows one purchase package as a rounded card: a colour theme, optional old-price and discount
 * badges, counts for each item type, and a formatted price. bind fills every part from a
 * MultiPackageUIModel and ends by calling updatePrice with the model's own price and no
 * subscriptions. Later updatePrice calls can supply a price and a subscription list. The price
 * text is written at most once per bind, guarded by priceApplied. The buy button reads lastPrice
 * and the first subscription when it is clicked, so it sends whatever values were stored most
 * recently.
 */
package trivia.flow.shops.package_views.overlay

import trivia.feature.purchase_packages.domain.model.StartPurchaseModel
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.shape.MaterialShapeDrawable
import java.math.BigDecimal
import java.util.Locale
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.flow.shops.databinding.OverlayMultiPackageViewBinding
import trivia.library.assets.R
import trivia.library.core.isOkcoinCurrency
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.model.ProductFlavor
import trivia.library.core.toCurrencySymbol
import trivia.library.in_app_purchase_models.SubscriptionInfo
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.getScale
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.setTintColor
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.toPx
import trivia.ui_adapter.core.model.DecimalFraction
import trivia.ui_adapter.purchase_packages.model.MultiPackageUIModel
import trivia.ui_adapter.purchase_packages.model.toStartPurchaseModel

class OverlayMultiPackageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttrs), KoinComponent {

    /**
     * Injected through Koin and read while the properties below are initialised, so it must be
     * resolvable whenever this view is constructed.
     */
    private val environmentProvider: EnvironmentProvider by inject()

    /**
     * Passed to formatAmount only for currencies whose symbol follows the amount. The Fun flavor
     * uses DecimalFraction.ZERO, and Blockchain builds one from getScale().
     */
    private val primaryFraction = when (environmentProvider.getProductFlavor()) {
        ProductFlavor.Fun -> DecimalFraction.ZERO
        ProductFlavor.Blockchain -> DecimalFraction(0, getScale())
    }
    /**
     * Passed to formatAmount only for currencies whose symbol comes before the amount.
     */
    private val secondaryFraction = DecimalFraction(0, 2)

    /**
     * bind resets this to false. The first updatePrice call with a nonzero price and a non-blank
     * currency sets it to true, and every later call then leaves the price text unchanged until
     * the next bind.
     */
    private var priceApplied = false
    /**
     * bind seeds this with uiModel.price, so a click before any price is applied still sends a
     * value. updatePrice replaces it only when it applies a price.
     */
    private var lastPrice = BigDecimal.ZERO
    var model: MultiPackageUIModel? = null
        private set
    private lateinit var binding: OverlayMultiPackageViewBinding

    /**
     * Replaced on every updatePrice call, even when the price is not applied. Because bind passes
     * null, each bind empties this list.
     */
    private var subscriptions = listOf<SubscriptionInfo>()

    init {
        // Passing this as the parent attaches the inflated layout directly to this view.
        binding = OverlayMultiPackageViewBinding.inflate(LayoutInflater.from(context), this)
        // bind casts this background back to MaterialShapeDrawable to recolour it, so it must stay
        // that type.
        binding.backgroundView.background = MaterialShapeDrawable().apply {
            elevation = 0.toPx().toFloat()
            setCornerSize(15.toPx().toFloat())
            fillColor = context.getColorFromResource(R.color.white).let {
                ColorStateList.valueOf(it)
            }
        }
    }

    companion object {
        /**
         * Reads lastPrice and subscriptions from the view at click time, not at bind time. A later
         * updatePrice therefore changes the price and token that are sent. When the list is empty,
         * the token is null.
         */
        private fun handleClick(action: (StartPurchaseModel) -> Unit,
                                uiModel: MultiPackageUIModel,
                                s: OverlayMultiPackageView,
                                it: View) {

                val price = s.lastPrice
                val info = s.subscriptions.firstOrNull()
                val startPurchaseModel = uiModel.toStartPurchaseModel(price, info?.token)
                action(startPurchaseModel)

        }
    }

    fun bind(
        uiModel: MultiPackageUIModel,
        color: OverlayPackageColor,
        action: (StartPurchaseModel) -> Unit
    ) {
        // The flag is cleared before the updatePrice call at the end of bind, so that a rebind can
        // write its price.
        priceApplied = false
        lastPrice = uiModel.price
        model = uiModel
        // Each theme sets the card fill, the badge image and the tint of the old-price line. Any
        // other value keeps the previous look, which is white from init if no theme has been
        // applied yet.
        when (color) {
            OverlayPackageColor.Red -> {
                (binding.backgroundView.background as MaterialShapeDrawable).apply {
                    fillColor = ColorStateList.valueOf(Color.parseColor("#ff2939"))
                }
                binding.discountBadgeImage.setImageResource(R.drawable.discount_badge_red)
                binding.oldPriceLineImage.setTintColor(Color.parseColor("#a7121d"))
            }
            OverlayPackageColor.Orange -> {
                (binding.backgroundView.background as MaterialShapeDrawable).apply {
                    fillColor = ColorStateList.valueOf(Color.parseColor("#ff7600"))
                }
                binding.discountBadgeImage.setImageResource(R.drawable.discount_badge_orange)
                binding.oldPriceLineImage.setTintColor(Color.parseColor("#904301"))
            }
            OverlayPackageColor.Yellow -> {
                (binding.backgroundView.background as MaterialShapeDrawable).apply {
                    fillColor = ColorStateList.valueOf(Color.parseColor("#ffc107"))
                }
                binding.discountBadgeImage.setImageResource(R.drawable.discount_badge_yellow)
                binding.oldPriceLineImage.setTintColor(Color.parseColor("#a27a04"))
            }
            else -> {}
        }

        // The group is shown only for a non-null old price above zero. Its text is filled later,
        // in updatePrice.
        uiModel.oldPrice?.let { oldPrice ->
            if (oldPrice > BigDecimal.ZERO) {
                binding.oldPriceGroup.show()
            } else {
                binding.oldPriceGroup.hide()
            }
        } ?: binding.oldPriceGroup.hide()

        // A discount of 30 produces "%30", with the % at 10 and the number at 12, then a line
        // break and the upper-cased localized label. A null or 0 discount hides the badge.
        uiModel.discount?.let { discount ->
            if (discount != 0) {
                binding.discountGroup.show()
                binding.discountText.text = SpannableStringBuilder().apply {
                    append("%", AbsoluteSizeSpan(10.toPx()), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    append(
                        "$discount",
                        AbsoluteSizeSpan(12.toPx()),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    append("\n")
                    append(
                        context.getString(trivia.library.localization.R.string.package_discount)
                            .uppercase(Locale.getDefault())
                    )
                }
            } else {
                binding.discountGroup.hide()
            }
        } ?: binding.discountGroup.hide()

        // Each bind replaces the previous listener, so only the latest action is called.
        binding.buyButton.setOnClickListener {
            handleClick(action, uiModel, this, it)
        }

        // Each item group follows the same rule: a count of 0 or less hides the group, and a
        // positive count shows it as, for example, "3x" for 3.
        if (uiModel.doubleAnswerCount <= 0) {
            binding.doubleAnswerGroup.hide()
        } else {
            binding.doubleAnswerGroup.show()
            binding.doubleAnswerCountText.text = "${uiModel.doubleAnswerCount}x"
        }

        if (uiModel.extraHealthCount <= 0) {
            binding.extraHealthGroup.hide()
        } else {
            binding.extraHealthGroup.show()
            binding.extraHealthCountText.text = "${uiModel.extraHealthCount}x"
        }

        if (uiModel.passCount <= 0) {
            binding.passGroup.hide()
        } else {
            binding.passGroup.show()
            binding.passCountText.text = "${uiModel.passCount}x"
        }

        if (uiModel.vipTicketCount <= 0) {
            binding.vipGroup.hide()
        } else {
            binding.vipGroup.show()
            binding.vipCountText.text = "${uiModel.vipTicketCount}x"
        }

        if (uiModel.diamondCount <= 0) {
            binding.playNowGroup.hide()
        } else {
            binding.playNowGroup.show()
            binding.playNowCountText.text = "${uiModel.diamondCount}x"
        }

        if (uiModel.coinCount <= 0) {
            binding.coinGroup.hide()
        } else {
            binding.coinGroup.show()
            binding.coinCountText.text = "${uiModel.coinCount}x"
        }

        // The subscriptions argument is null here, so the stored list is emptied. If uiModel.price
        // is zero or the currency is blank, no price text is written yet.
        updatePrice(uiModel.price, uiModel.currency, null)
    }

    /**
     * A price of zero or a blank currency writes nothing and leaves priceApplied false, so a later
     * call can still set the price.
     */
    fun updatePrice(price: BigDecimal, currencyType: String, subscriptionInfo: List<SubscriptionInfo>?) {
        subscriptions = subscriptionInfo ?: emptyList()
        if (!priceApplied && price.signum() != 0 && currencyType.isNotBlank()) {
            priceApplied = true
            lastPrice = price
            val currencySymbol = currencyType.toCurrencySymbol()
            // Some currencies show their symbol after the amount instead of before it
            val currencyIsSuffix = isOkcoinCurrency(currencySymbol)
            // Suffix currencies show the amount formatted with primaryFraction, followed by the
            // symbol at 16. Other currencies show the symbol at 16 first, followed by the amount
            // formatted with secondaryFraction.
            binding.priceText.text = SpannableStringBuilder().apply {
                if (currencyIsSuffix) {
                    append(formatAmount(price, primaryFraction))
                    append(
                        currencySymbol,
                        AbsoluteSizeSpan(16.toPx()),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                } else {
                    append(currencySymbol, AbsoluteSizeSpan(16.toPx()), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    append(formatAmount(price, secondaryFraction))
                }
            }
            // Uses the model stored by bind and the same symbol placement as the main price, with
            // the symbol at 14. It is written only when the old price is above zero, which matches
            // when bind shows the group.
            model?.oldPrice?.let { oldPrice ->
                if (oldPrice > BigDecimal.ZERO) {
                    binding.oldPriceText.text = SpannableStringBuilder().apply {
                        if (currencyIsSuffix) {
                            append(formatAmount(oldPrice, primaryFraction))
                            append(
                                currencySymbol,
                                AbsoluteSizeSpan(14.toPx()),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            append(currencySymbol, AbsoluteSizeSpan(14.toPx()), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            append(formatAmount(oldPrice, secondaryFraction))
                        }
                    }
                }
            }
        }
    }
}
