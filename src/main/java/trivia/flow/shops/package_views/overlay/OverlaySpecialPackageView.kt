/*
 * Renders one special purchase package as a rounded card. bind applies the tint, shows or hides
 * the old-price and discount badges and one row per reward type, then calls updatePrice.
 * updatePrice formats the current and old price, choosing digit order and fraction by currency
 * kind. bind clears the priceApplied guard, so each bind allows one price write. Tapping buy reads
 * the stored price and the first subscription token when it fires, and passes the resulting
 * StartPurchaseModel to the caller's action.
 */
package trivia.flow.shops.package_views.overlay

import trivia.feature.purchase_packages.domain.model.StartPurchaseModel
import android.content.Context
import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.inSpans
import com.google.android.material.shape.MaterialShapeDrawable
import java.math.BigDecimal
import java.util.Locale
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.flow.core.TypefaceSpan
import trivia.flow.shops.databinding.OverlaySpecialPackageViewBinding
import trivia.library.assets.R
import trivia.library.core.isOkcoinCurrency
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.toCurrencySymbol
import trivia.library.in_app_purchase_models.SubscriptionInfo
import trivia.library.localization.R as localizationR
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.SCALE
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.toPx
import trivia.ui_adapter.core.model.DecimalFraction
import trivia.ui_adapter.purchase_packages.model.MultiPackageUIModel
import trivia.ui_adapter.purchase_packages.model.toStartPurchaseModel

/**
 * Works as KoinComponent so it can inject fields while still being built from code or XML through
 * the standard view constructors.
 */
class OverlaySpecialPackageView : ConstraintLayout, KoinComponent {

    /**
     * Injected lazily; the first read happens in the flavorFraction initializer below, during
     * construction.
     */
    private val environmentProvider: EnvironmentProvider by inject()
    /**
     * Read while the view is being constructed, so Koin must already be running. Fun uses
     * DecimalFraction.ZERO and Blockchain uses DecimalFraction(0, SCALE).
     */
    val flavorFraction: DecimalFraction = when ((environmentProvider.getProductFlavor())) {
        ProductFlavor.Fun -> DecimalFraction.ZERO
        ProductFlavor.Blockchain -> DecimalFraction(0, SCALE)
    }
    /**
     * Fraction passed to formatAmount for any currency that isOkcoinCurrency does not match, built
     * from the arguments 0 and 2.
     */
    val defaultFraction = DecimalFraction(0, 2)

    /**
     * Every constructor delegates to the three-argument one, which assigns this, so it is set
     * before bind or updatePrice can touch it.
     */
    private lateinit var binding: OverlaySpecialPackageViewBinding
    /**
     * Null until the first bind; updatePrice reads its oldPrice, so old-price text is skipped
     * while this is null.
     */
    var model: MultiPackageUIModel? = null
    var refresh: (() -> Unit)? = null
    /**
     * Reset to false by bind and set to true by the first updatePrice call that passes its guards.
     */
    var priceApplied = false
    /**
     * Seeded from the model in bind, overwritten when updatePrice applies a price, and read when
     * the buy button is tapped.
     */
    var price: BigDecimal = BigDecimal.ZERO
    /**
     * Replaced on every updatePrice call, with an empty list when null is passed; only its first
     * entry's token reaches the purchase.
     */
    private var subscriptionInfos: List<SubscriptionInfo> = emptyList()

    /**
     * Both shorter constructors chain to the three-argument one, so inflation and background setup
     * run whichever one the framework uses.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Passing this as parent attaches the inflated layout directly inside this
        // ConstraintLayout.
        binding = OverlaySpecialPackageViewBinding.inflate(LayoutInflater.from(context), this)
        // bind later casts this background to MaterialShapeDrawable to recolor it, so swapping in
        // another drawable type would make that cast fail.
        binding.viewBackground.background =
            MaterialShapeDrawable().apply {
                elevation = 0.toPx().toFloat()
                setCornerSize(15.toPx().toFloat())
                fillColor =
                    ColorStateList.valueOf(context.getColorFromResource(R.color.white))
            }
    }

    /**
     * Can be called again on the same view; each call resets the price state and redraws every
     * section from the new model.
     */
    fun bind(
        uiModel: MultiPackageUIModel,
        color: ColorStateList,
        refresh: () -> Unit,
        action: (StartPurchaseModel) -> Unit,
    ) {
        this.refresh = refresh
        // Cleared so the updatePrice call at the end can write this model's price instead of
        // keeping text from an earlier bind.
        priceApplied = false
        price = uiModel.price
        this.model = uiModel

        (binding.viewBackground.background as MaterialShapeDrawable).fillColor = color

        // The old-price group is shown only for a strictly positive value; its text is written
        // later by updatePrice.
        if (uiModel.oldPrice != null && (uiModel.oldPrice!! > BigDecimal.ZERO)) {
            binding.groupOldPrice.show()
        } else {
            binding.groupOldPrice.hide()
        }

        // Only null or 0 hides the badge. For a discount of 25 the text is a 10px "%", a 12px
        // "25", a line break, then the uppercased localized label.
        if ((uiModel.discount != null) && (uiModel.discount != 0)) {
            binding.groupDiscount.show()
            binding.textDiscount.text = SpannableStringBuilder().apply {
                inSpans(
                    AbsoluteSizeSpan((10.toPx()))
                ) {
                    append("%")
                }
                inSpans(
                    AbsoluteSizeSpan((12.toPx()))
                ) {
                    append("${uiModel.discount}")
                }
                append("\n")
                append(context.getString(localizationR.string.package_discount).uppercase(Locale.getDefault()))
            }
        } else {
            binding.groupDiscount.hide()
        }

        // The lambda reads price and subscriptionInfos when tapped, so values from a later
        // updatePrice are used.
        binding.buyButton.setOnClickListener { onPackageClick(action, uiModel, this, it) }

        // getDimension returns pixels as a float; truncated here and shared by every reward count
        // below.
        val tempSize = context.resources.getDimension(R.dimen.shop_wildcard_text).toInt()

        // Each reward row follows this pattern: hidden when the count is zero or less, otherwise
        // the count in semi-bold at tempSize, a space, and the plural picked by count.toInt(). A
        // count of 3 gives "3 " plus the plural form for 3.
        if (uiModel.doubleAnswerCount <= 0) {
            binding.groupDoubleAnswer.hide()
        } else {
            binding.groupDoubleAnswer.show()
            binding.textDoubleAnswerCount.text = SpannableStringBuilder().apply {
                inSpans(AbsoluteSizeSpan(tempSize)) {
                    inSpans(
                        TypefaceSpan(ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)!!)
                    ) {
                        append("${uiModel.doubleAnswerCount}")
                    }
                }
                append(" ")
                append(
                    context.resources.getQuantityString(
                        localizationR.plurals.double_answer_amount,
                        uiModel.doubleAnswerCount.toInt()
                    )
                )
            }
        }

        if (uiModel.extraHealthCount <= 0) {
            binding.groupExtraHealth.hide()
        } else {
            binding.groupExtraHealth.show()
            binding.textExtraHealthCount.text = SpannableStringBuilder().apply {
                inSpans(AbsoluteSizeSpan(tempSize)) {
                    inSpans(
                        TypefaceSpan(ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)!!)
                    ) {
                        append("${uiModel.extraHealthCount}")
                    }
                }
                append(" ")
                append(
                    context.resources.getQuantityString(
                        localizationR.plurals.extra_health_amount,
                        uiModel.extraHealthCount.toInt()
                    )
                )
            }
        }

        if (uiModel.passCount <= 0) {
            binding.groupPass.hide()
        } else {
            binding.groupPass.show()
            binding.textPassCount.text = SpannableStringBuilder().apply {
                inSpans(AbsoluteSizeSpan(tempSize)) {
                    inSpans(
                        TypefaceSpan(ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)!!)
                    ) {
                        append("${uiModel.passCount}")
                    }
                }
                append(" ")
                append(context.resources.getQuantityString(localizationR.plurals.pass_amount, uiModel.passCount.toInt()))
            }
        }

        if (uiModel.vipTicketCount <= 0) {
            binding.groupVip.hide()
        } else {
            binding.groupVip.show()
            binding.textVipCount.text = SpannableStringBuilder().apply {
                inSpans(AbsoluteSizeSpan(tempSize)) {
                    inSpans(
                        TypefaceSpan(ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)!!)
                    ) {
                        append("${uiModel.vipTicketCount}")
                    }
                }
                append(" ")
                append(
                    context.resources.getQuantityString(
                        localizationR.plurals.vip_ticket_amount,
                        uiModel.vipTicketCount.toInt()
                    )
                )
            }
        }

        // This row is driven by diamondCount but uses the playnow group, text and plural.
        if (uiModel.diamondCount <= 0) {
            binding.groupPlaynow.hide()
        } else {
            binding.groupPlaynow.show()
            binding.textPlaynowCount.text = SpannableStringBuilder().apply {
                inSpans(AbsoluteSizeSpan(tempSize)) {
                    inSpans(
                        TypefaceSpan(ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)!!)
                    ) {
                        append("${uiModel.diamondCount}")
                    }
                }
                append(" ")
                append(
                    context.resources.getQuantityString(
                        localizationR.plurals.playnow_ticket_amount,
                        uiModel.diamondCount.toInt()
                    )
                )
            }
        }

        if (uiModel.coinCount <= 0) {
            binding.groupCoin.hide()
        } else {
            binding.groupCoin.show()
            binding.textCoinCount.text = SpannableStringBuilder().apply {
                inSpans(AbsoluteSizeSpan(tempSize)) {
                    inSpans(
                        TypefaceSpan(ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)!!)
                    ) {
                        append("${uiModel.coinCount}")
                    }
                }
                append(" ")
                append(
                    context.resources.getQuantityString(
                        localizationR.plurals.coin_amount,
                        uiModel.coinCount.toInt()
                    )
                )
            }
        }

        // Passing null empties the stored subscription list. A zero price or blank currency leaves
        // the price text unwritten, so a later updatePrice can still fill it.
        updatePrice(uiModel.price, uiModel.currency, null)
    }

    /**
     * Callers can pass a price and currency that differ from the model; the applied price replaces
     * the one bind stored and is used for the purchase.
     */
    fun updatePrice(price: BigDecimal, currency: String, subscriptionInfos: List<SubscriptionInfo>?) {
        this.subscriptionInfos = subscriptionInfos ?: emptyList()
        // The price text is written only once per bind; later calls only refresh the subscription list
        if ((priceApplied)
            || (price.signum() == 0)
            || (currency.isBlank())
        ) return
        // Set before formatting, so any later call in this bind returns early after storing its
        // subscription list.
        priceApplied = true
        this.price = price

        val formattedCurrency = currency.toCurrencySymbol()
        // This one flag decides both layout and precision for the price and the old price.
        val isOkCoin = isOkcoinCurrency(formattedCurrency)

        binding.textPrice.text = SpannableStringBuilder().apply {
            if (isOkCoin) {
                // Okcoin-style currencies put the amount first, formatted with flavorFraction,
                // then the symbol at 16px.
                append(formatAmount(price, flavorFraction))
                inSpans(AbsoluteSizeSpan(16.toPx())) {
                    append(formattedCurrency)
                }
            } else {
                // Other currencies show the 16px symbol first, then the amount formatted with
                // defaultFraction.
                val showingPrice = formatAmount(price, defaultFraction)
                inSpans(AbsoluteSizeSpan(16.toPx())) {
                    append(formattedCurrency)
                }
                append(showingPrice)
            }
        }

        // Reuses the current price's currency and ordering with a 14px symbol, so both prices
        // match; a zero or negative old price leaves the text unchanged.
        model?.oldPrice?.let { oldPrice ->
            if (oldPrice > BigDecimal.ZERO) {
                binding.textOldPrice.text = SpannableStringBuilder().apply {
                    if (isOkCoin) {
                        append(formatAmount(oldPrice, flavorFraction))
                        inSpans(AbsoluteSizeSpan(14.toPx())) {
                            append(formattedCurrency)
                        }
                    } else {
                        val showingOldPrice = formatAmount(oldPrice, defaultFraction)
                        inSpans(AbsoluteSizeSpan(14.toPx())) {
                            append(formattedCurrency)
                        }
                        append(showingOldPrice)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Private to the companion, yet reachable from the click lambda in bind because a class
         * can use its companion's private members.
         */
        private fun onPackageClick(
            action: (StartPurchaseModel) -> Unit,
            uiModel: MultiPackageUIModel,
            view: OverlaySpecialPackageView,
            it: View
        ) {
            // The token is null when no subscription info has been supplied since the last
            // updatePrice.
            action(
                uiModel.toStartPurchaseModel(
                    view.price,
                    view.subscriptionInfos.firstOrNull()?.token
                )
            )
        }
    }
}
