/*
 * A ConstraintLayout card that shows one purchasable multi-item package: title, optional discount
 * badge, optional old price, counts for each included item and a price. `bindModel` resets the
 * price state and fills every section from the model. It then wires both buy buttons and calls
 * `updatePrice` with the model's own price and no subscription list. `updatePrice` stores the
 * subscription list on every call, but writes the price text only once per bind: on the first call
 * with a nonzero price and a nonblank currency. Click handlers read the shared `price` and
 * `subscriptionInfos` fields when tapped, so later `updatePrice` calls change what a purchase
 * sends.
 */
package trivia.flow.shops.package_views

import trivia.feature.purchase_packages.domain.model.StartPurchaseModel
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.inSpans
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.feature.purchase_packages.domain.model.PurchasePackagePrecondition
import trivia.flow.core.TypefaceSpan
import trivia.flow.shops.databinding.ShopMultiPackageViewBinding
import trivia.library.assets.R
import trivia.library.core.isOkcoinCurrency
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.toCurrencySymbol
import trivia.library.in_app_purchase_models.SubscriptionInfo
import trivia.ui_adapter.core.getScale
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.toPx
import trivia.ui_adapter.core.model.DecimalFraction
import trivia.ui_adapter.purchase_packages.model.MultiPackageUIModel
import trivia.ui_adapter.purchase_packages.model.toStartPurchaseModel
import java.math.BigDecimal
import trivia.library.localization.R as LocalizationR

internal class ShopMultiPackageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), KoinComponent {

    /**
     * Null until the first `bindModel`; `updatePrice` reads the old price from here rather than
     * taking it as a parameter.
     */
    private var currentModel: MultiPackageUIModel? = null
    /**
     * Guards `updatePrice` so only one price is applied per bind; `bindModel` resets it to false
     * so a reused view accepts the new model's price.
     */
    private var priceApplied: Boolean = false
    /**
     * The amount passed to `toStartPurchaseModel` on click: the model's price after binding, then
     * the first accepted `updatePrice` price.
     */
    private var price: BigDecimal = BigDecimal.ZERO
    /**
     * Only the first entry is used, and only its token goes into the purchase; an empty list sends
     * a null token.
     */
    private var subscriptionInfos: List<SubscriptionInfo> = emptyList()
    private val environmentProvider: EnvironmentProvider by inject()
    /**
     * Resolving this at construction forces the lazy Koin injection right away; Fun uses
     * `DecimalFraction.ZERO`, and Blockchain uses a zero value with the scale from `getScale()`.
     */
    private val flavorFraction = when (environmentProvider.getProductFlavor()) {
        ProductFlavor.Fun -> DecimalFraction.ZERO
        ProductFlavor.Blockchain -> DecimalFraction(0, getScale())
    }
    /**
     * Scale of two decimals, used for every currency that `isOkcoinCurrency` rejects.
     */
    private val defaultFraction = DecimalFraction(0, 2)
    private var _binding: ShopMultiPackageViewBinding? = null
    /**
     * Throws if read while `_binding` is null; the init block sets it and the shown code never
     * clears it.
     */
    private val binding get() = _binding!!

    init {
        // Passing `this` as parent attaches the inflated layout directly to this ConstraintLayout.
        _binding = ShopMultiPackageViewBinding.inflate(LayoutInflater.from(context), this)
    }

    val model
        get() = currentModel

    fun bindModel(uiModel: MultiPackageUIModel, action: (StartPurchaseModel) -> Unit) {
        // Reset before anything else, so the `updatePrice` call at the end of binding can apply
        // the new price.
        priceApplied = false
        price = uiModel.price
        currentModel = uiModel

        val oldPrice = uiModel.oldPrice
        // A positive old price swaps `buyButton` for the old-price group; both buttons get the
        // same click action, so either one starts the same purchase.
        if (oldPrice != null && oldPrice > BigDecimal.ZERO) {
            binding.buyButton.hide()
            binding.groupOldPrice.show()
        } else {
            binding.groupOldPrice.hide()
            binding.buyButton.show()
        }

        binding.textTitle.text = uiModel.title.uppercase()
        // Only the VODAFONE precondition changes the title background; every other precondition
        // uses the secondary drawable.
        if (uiModel.precondition == PurchasePackagePrecondition.VODAFONE) {
            binding.textTitle.setBackgroundResource(R.drawable.vodafone_background_r23)
        } else {
            binding.textTitle.setBackgroundResource(R.drawable.secondary_background_r23)
        }

        // Null or zero hides the badge; a discount of 20 renders "%" at 10px, then "20" at 12px,
        // then a new line with the localized discount word in upper case.
        if (uiModel.discount != null && uiModel.discount != 0) {
            binding.groupDiscount.show()
            val builder = SpannableStringBuilder()
            builder
                .inSpans(AbsoluteSizeSpan(10.toPx())) { append("%") }
                .inSpans(AbsoluteSizeSpan(12.toPx())) { append(uiModel.discount.toString()) }
                .append("\n")
                .append(context.getString(LocalizationR.string.package_discount).uppercase())
            binding.textDiscount.text = builder
        } else {
            binding.groupDiscount.hide()
        }

        // The lambda reads `price` and `subscriptionInfos` when tapped, not when bound, so it
        // picks up any later `updatePrice` values.
        binding.buyButton.setOnClickListener {
            val info = subscriptionInfos.firstOrNull()
            action(uiModel.toStartPurchaseModel(price, info?.token))
        }
        binding.buyButtonAlternate.setOnClickListener {
            val info = subscriptionInfos.firstOrNull()
            action(uiModel.toStartPurchaseModel(price, info?.token))
        }

        // One size shared by every item-count row below.
        val wildcardTextSize = resources.getDimension(R.dimen.shop_wildcard_text).toInt()
        // Each count row follows this pattern: zero or negative hides the row, and otherwise shows
        // the number in semi-bold at the shared size, a space, then the plural string chosen by
        // the same count converted to Int.
        if (uiModel.doubleAnswerCount <= 0) {
            binding.groupDoubleAnswer.hide()
        } else {
            binding.groupDoubleAnswer.show()
            val builder = SpannableStringBuilder()
            builder
                .inSpans(AbsoluteSizeSpan(wildcardTextSize)) {
                    // `getFont` returning null would throw here through the `!!`.
                    inSpans(TypefaceSpan(ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)!!)) {
                        append(uiModel.doubleAnswerCount.toString())
                    }
                }
                .append(" ")
                .append(resources.getQuantityString(LocalizationR.plurals.double_answer_amount, uiModel.doubleAnswerCount.toInt()))
            binding.textDoubleAnswerCount.text = builder
        }

        if (uiModel.extraHealthCount <= 0) {
            binding.groupExtraHealth.hide()
        } else {
            binding.groupExtraHealth.show()
            val builder = SpannableStringBuilder()
            builder
                .inSpans(AbsoluteSizeSpan(wildcardTextSize)) {
                    inSpans(TypefaceSpan(ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)!!)) {
                        append(uiModel.extraHealthCount.toString())
                    }
                }
                .append(" ")
                .append(resources.getQuantityString(LocalizationR.plurals.extra_health_amount, uiModel.extraHealthCount.toInt()))
            binding.textExtraHealthCount.text = builder
        }

        if (uiModel.passCount <= 0) {
            binding.groupPass.hide()
        } else {
            binding.groupPass.show()
            val builder = SpannableStringBuilder()
            builder
                .inSpans(AbsoluteSizeSpan(wildcardTextSize)) {
                    inSpans(TypefaceSpan(ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)!!)) {
                        append(uiModel.passCount.toString())
                    }
                }
                .append(" ")
                .append(resources.getQuantityString(LocalizationR.plurals.pass_amount, uiModel.passCount.toInt()))
            binding.textPassCount.text = builder
        }

        if (uiModel.vipTicketCount <= 0) {
            binding.groupVip.hide()
        } else {
            binding.groupVip.show()
            val builder = SpannableStringBuilder()
            builder
                .inSpans(AbsoluteSizeSpan(wildcardTextSize)) {
                    inSpans(TypefaceSpan(ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)!!)) {
                        append(uiModel.vipTicketCount.toString())
                    }
                }
                .append(" ")
                .append(resources.getQuantityString(LocalizationR.plurals.vip_ticket_amount, uiModel.vipTicketCount.toInt()))
            binding.textVipCount.text = builder
        }
        // `diamondCount` drives the `groupPlaynow` row and its `playnow_ticket_amount` plural.
        if (uiModel.diamondCount <= 0) {
            binding.groupPlaynow.hide()
        } else {
            binding.groupPlaynow.show()
            val builder = SpannableStringBuilder()
            builder
                .inSpans(AbsoluteSizeSpan(wildcardTextSize)) {
                    inSpans(TypefaceSpan(ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)!!)) {
                        append(uiModel.diamondCount.toString())
                    }
                }
                .append(" ")
                .append(resources.getQuantityString(LocalizationR.plurals.playnow_ticket_amount, uiModel.diamondCount.toInt()))
            binding.textPlaynowCount.text = builder
        }
        if (uiModel.coinCount <= 0) {
            binding.groupCoin.hide()
        } else {
            binding.groupCoin.show()
            val builder = SpannableStringBuilder()
            builder
                .inSpans(AbsoluteSizeSpan(wildcardTextSize)) {
                    inSpans(TypefaceSpan(ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)!!)) {
                        append(uiModel.coinCount.toString())
                    }
                }
                .append(" ")
                .append(resources.getQuantityString(LocalizationR.plurals.coin_amount, uiModel.coinCount.toInt()))
            binding.textCoinCount.text = builder
        }

        // A null list clears any stored subscriptions; if the model price is zero or the currency
        // blank, nothing is shown yet and `priceApplied` stays false for a later call.
        updatePrice(uiModel.price, uiModel.currency, null)
    }

    /**
     * May be called repeatedly after binding, for example with subscription data; only the first
     * call passing the guard changes the displayed price.
     */
    fun updatePrice(price: BigDecimal, currency: String, subInfoList: List<SubscriptionInfo>?) {
        // Replaced on every call, even those that return early below, so the latest list always
        // feeds the buy buttons.
        subscriptionInfos = subInfoList ?: emptyList()
        // Only the first valid price after binding is shown; later calls just refresh the subscription list.
        if (priceApplied || price.signum() == 0 || currency.isBlank()) {
            return
        }
        priceApplied = true
        this.price = price
        val currencySymbol = currency.toCurrencySymbol()
        var isOkcoin = false

        // Okcoin currencies put the amount first and then the symbol at 16px, using
        // `flavorFraction`; other currencies put the 16px symbol first and the amount second, with
        // two decimals.
        binding.textPrice.text = if (isOkcoinCurrency(currencySymbol)) {
            isOkcoin = true
            val formatPrice = formatAmount(price, flavorFraction)
            SpannableStringBuilder().apply {
                append(formatPrice)
                inSpans(AbsoluteSizeSpan(16.toPx())) { append(currencySymbol) }
            }
        } else {
            val formatPrice = formatAmount(price, defaultFraction)
            SpannableStringBuilder().apply {
                inSpans(AbsoluteSizeSpan(16.toPx())) { append(currencySymbol) }
                append(formatPrice)
            }
        }

        // The old price copies the main price's symbol order and fraction but uses a 14px symbol;
        // if no positive old price exists, `textOldPrice` is left as it was.
        val oldPrice = currentModel?.oldPrice
        if (oldPrice != null && oldPrice > BigDecimal.ZERO) {
            val formatOldPrice = formatAmount(oldPrice, if (isOkcoin) flavorFraction else defaultFraction)
            binding.textOldPrice.text = SpannableStringBuilder().apply {
                if (isOkcoin) {
                    append(formatOldPrice)
                    inSpans(AbsoluteSizeSpan(14.toPx())) { append(currencySymbol) }
                } else {
                    inSpans(AbsoluteSizeSpan(14.toPx())) { append(currencySymbol) }
                    append(formatOldPrice)
                }
            }
        }

    }

}
