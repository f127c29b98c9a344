/*
 * Renders one purchase package card: it inflates its layout once, then bindPackage fills in the
 * title, the wildcard label and icon, and the price text from a SinglePackageUIModel, and wires up
 * the buy button. The price and the subscription list are kept in fields, so the click handler
 * reads whatever the latest bind stored. The first subscription's token goes into the
 * StartPurchaseModel handed to the caller's action. Price formatting depends on the currency
 * symbol: Okcoin amounts use the flavor-dependent priceFraction with the symbol after the number,
 * and any other currency uses fallbackPriceFraction with the symbol before it.
 */
package trivia.flow.shops.package_views.single

import trivia.feature.purchase_packages.domain.model.StartPurchaseModel
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import java.math.BigDecimal
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.feature.purchase_packages.domain.model.PurchasePackagePrecondition
import trivia.flow.shops.databinding.ShopSinglePackageViewBinding
import trivia.library.assets.R
import trivia.library.core.isOkcoinCurrency
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.toCurrencySymbol
import trivia.library.in_app_purchase_models.SubscriptionInfo
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.SCALE
import trivia.ui_adapter.core.toPx
import trivia.ui_adapter.core.model.DecimalFraction
import trivia.ui_adapter.purchase_packages.model.PurchasePackageWildcardType
import trivia.ui_adapter.purchase_packages.model.SinglePackageUIModel
import trivia.ui_adapter.purchase_packages.model.toStartPurchaseModel

class ShopSinglePackageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), KoinComponent {

    /**
     * The injection is lazy, but priceFraction reads it during construction, so Koin must already
     * be started with an EnvironmentProvider before any instance of this view is created.
     */
    private val environmentProvider by inject<EnvironmentProvider>()

    /**
     * Chosen once when the view is built. This fraction applies only to Okcoin amounts: Fun uses
     * DecimalFraction.ZERO, Blockchain uses a fraction with the shared scale.
     */
    private val priceFraction: DecimalFraction = when (environmentProvider.getProductFlavor()) {
        ProductFlavor.Fun -> DecimalFraction.ZERO
        ProductFlavor.Blockchain ->
            DecimalFraction(0, SCALE)
    }

    /**
     * Used instead of priceFraction for every currency that is not Okcoin.
     */
    private val fallbackPriceFraction = DecimalFraction(0, 2)
    private lateinit var binding: ShopSinglePackageViewBinding
    /**
     * Overwritten on each bind and read only when the buy button is clicked.
     */
    private var selectedPrice: BigDecimal = BigDecimal.ZERO
    /**
     * Never null: a null list passed to bindPackage is stored as empty, so the click handler only
     * has to handle an empty list.
     */
    private var subscriptionInfos: List<SubscriptionInfo> = emptyList()


    init {
        // Inflates the layout with this view as parent. It runs in init so binding is ready before
        // any bindPackage call.
        binding = ShopSinglePackageViewBinding.inflate(LayoutInflater.from(context), this)

    }

    fun bindPackage(
        uiModel: SinglePackageUIModel,
        subInfoList: List<SubscriptionInfo>?,
        action: (StartPurchaseModel) -> Unit
    ) {
        this.selectedPrice = uiModel.price
        this.subscriptionInfos = subInfoList ?: emptyList()
        // Kotlin's uppercase() is locale-invariant, so the title is upper-cased the same way
        // whatever the device locale.
        binding.textTitle.text = uiModel.title.uppercase()
        // Only the VODAFONE precondition gets its own title background; null and every other
        // precondition fall through to the secondary one. Both branches set a background, so a
        // recycled card never keeps the previous package's background.
        if (uiModel.precondition != null && uiModel.precondition == PurchasePackagePrecondition.VODAFONE) {
            binding.textTitle.setBackgroundResource(R.drawable.vodafone_background_r23)
        } else {
            binding.textTitle.setBackgroundResource(R.drawable.secondary_background_r23)
        }
        // The listener is replaced on each bind. It sends the current selectedPrice and the token
        // of the first subscription, or a null token when the list is empty.
        binding.buttonBuy.setOnClickListener {
            val price = selectedPrice
            val info = subscriptionInfos.firstOrNull()
            action.invoke(uiModel.toStartPurchaseModel(price, info?.token))
        }
        // Every branch sets both the text and the image, so rebinding a recycled card fully
        // overwrites the previous wildcard display.
        when (uiModel.wildcardType) {
            PurchasePackageWildcardType.DOUBLE_ANSWER -> {
                binding.textWildcardCount.text =
                    context.getString(trivia.library.localization.R.string.package_wildcard_double_answer)
                binding.imageWildcard.setImageResource(R.drawable.double_answer_shadow)
            }
            PurchasePackageWildcardType.EXTRA_HEALTH -> {
                binding.textWildcardCount.text =
                    context.getString(trivia.library.localization.R.string.package_wildcard_extra_health)
                binding.imageWildcard.setImageResource(R.drawable.extra_health_shadow)
            }
            PurchasePackageWildcardType.PASS -> {
                binding.textWildcardCount.text =
                    context.getString(trivia.library.localization.R.string.package_wildcard_pass)
                binding.imageWildcard.setImageResource(R.drawable.pass_shadow)
            }
            PurchasePackageWildcardType.VIP_TICKET -> {
                binding.textWildcardCount.text = context.getString(trivia.library.localization.R.string.package_vip_ticket)
                binding.imageWildcard.setImageResource(R.drawable.vip_shadow)
            }
            PurchasePackageWildcardType.DIAMOND -> {
                binding.textWildcardCount.text = context.getString(trivia.library.localization.R.string.package_playnow_ticket)
                binding.imageWildcard.setImageResource(R.drawable.vector_diamond)
            }
            PurchasePackageWildcardType.COIN -> {
                binding.textWildcardCount.text = context.getString(trivia.library.localization.R.string.package_coin)
                binding.imageWildcard.setImageResource(R.drawable.coin_colorful)
            }
            // A package without a wildcard type shows a placeholder label and emoji instead.
            null -> {
                binding.textWildcardCount.text = "..."
                binding.imageWildcard.setImageResource(R.drawable.happy_emoji)
            }
        }

        // Formats from uiModel directly; selectedPrice holds the same price for the click handler.
        setPriceText(uiModel.price, uiModel.currency)
    }

    private fun setPriceText(price: BigDecimal, currency: String) {
        val currencySymbol = currency.toCurrencySymbol()
        // The mapped symbol, not the raw currency string, decides which layout branch is used.
        val isOkcoinCurrency = isOkcoinCurrency(currencySymbol)
        binding.textPrice.text = SpannableStringBuilder().apply {
            // Okcoin amounts put the smaller symbol after the amount, other currencies before it
            if (isOkcoinCurrency) {
                append(formatAmount(price, priceFraction))
                val btnTextFontSmallSizeIndicator =
                    AbsoluteSizeSpan(16.toPx())
                // start marks where the symbol begins, so the span from start to length covers
                // exactly the symbol and not the amount before it.
                val start = length
                append(currencySymbol)
                // With INCLUSIVE_EXCLUSIVE, text appended after the symbol does not inherit the
                // smaller size.
                setSpan(
                    btnTextFontSmallSizeIndicator,
                    start,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            } else {
                val priceText = formatAmount(price, fallbackPriceFraction)
                val btnTextFontSmallSizeIndicator =
                    AbsoluteSizeSpan(16.toPx())
                // The builder is still empty here, so start is 0. With a one-character symbol the
                // span covers [0, 1), and the amount appended next stays at normal size because
                // the span's end is exclusive.
                val start = length
                append(currencySymbol)
                setSpan(
                    btnTextFontSmallSizeIndicator,
                    start,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                append(priceText)
            }
        }
    }


}
