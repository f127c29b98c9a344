/*
 * Displays one special shop package: its title, a discount badge, item counts with plural labels,
 * a formatted price with an optional old price, and a countdown to an expiry time. bind fills
 * every view from a MultiPackageUIModel and stores the refresh and purchase callbacks. It then
 * hands off to setPriceAndCurrency and, when the model has an expiry time, to startCountdown. The
 * view is its own coroutine scope: a SupervisorJob is created on attach and cancelled on detach.
 * The countdown loop calls setTimeParts each second, and once all parts reach zero it calls
 * stopCountdown, which invokes the refresh callback after one more second. The buy listeners read
 * the price and subscription list that setPriceAndCurrency last stored, so later price calls
 * change what a click purchases.
 */
package trivia.ui_adapter.shop.package_views

import trivia.feature.purchase_packages.domain.model.StartPurchaseModel
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import java.math.BigDecimal
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.flow.core.TypefaceSpan
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.isOkcoinCurrency
import trivia.library.core.toCurrencySymbol
import trivia.library.in_app_purchase_models.SubscriptionInfo
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.model.DecimalFraction
import trivia.ui_adapter.core.SCALE
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.toPx
import trivia.ui_adapter.purchase_packages.model.MultiPackageUIModel
import trivia.ui_adapter.purchase_packages.model.toStartPurchaseModel
import trivia.ui_adapter.shop.databinding.ShopSpecialPackageViewBinding
import trivia.library.assets.R as AssetsR
import trivia.library.localization.R as LocalizationR

/**
 * Implements CoroutineScope itself, so the bare launch and cancel calls below act on this view's
 * own job. KoinComponent supplies the three injected providers.
 */
class ShopSpecialPackageView : ConstraintLayout, CoroutineScope, KoinComponent {
    private var binding: ShopSpecialPackageViewBinding
    private lateinit var job: Job
    /**
     * Source of the current time for the countdown; the remaining time is endTime minus its
     * currentTimeMillis.
     */
    private val offsetContainer by inject<OffsetContainer>()
    private val dispatcherProvider by inject<DispatcherProvider>()
    private val environmentProvider by inject<EnvironmentProvider>()
    /**
     * Kept after bind so onAttachedToWindow can resume the countdown and setPriceAndCurrency can
     * read oldPrice.
     */
    var model: MultiPackageUIModel? = null
        private set
    /**
     * Invoked only by stopCountdown, one second after the countdown reaches zero.
     */
    private var refreshCallback: (() -> Unit)? = null
    /**
     * Guard that lets setPriceAndCurrency render the price once per bind; bind resets it to false.
     */
    private var priceApplied = false
    /**
     * Price passed to the purchase model on click; bind seeds it from the model and
     * setPriceAndCurrency replaces it.
     */
    private var price: BigDecimal = BigDecimal.ZERO
    /**
     * The first entry's token goes into the purchase model; an empty list gives a null token.
     */
    private var subscriptionInfos: List<SubscriptionInfo> = listOf()
    /**
     * Handle of the running countdown loop, so that bind and stopCountdown can cancel it.
     */
    private var countdownJob: Job? = null
    /**
     * Blockchain builds format the primary amount with `scale` fraction digits; Fun builds use
     * DecimalFraction.ZERO. Non-primary currencies always get two digits.
     */
    private val primaryFraction = when (environmentProvider.getProductFlavor()) {
        ProductFlavor.Blockchain -> DecimalFraction(0, SCALE)
        ProductFlavor.Fun -> DecimalFraction.ZERO
    }
    private val secondaryFraction = DecimalFraction(0, 2)

    /**
     * job is assigned only in onAttachedToWindow, so this context relies on the view having been
     * attached at least once before any launch.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcherProvider.main() + job

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflates the layout with this view as the parent, so the bound children live inside this
        // ConstraintLayout.
        binding = ShopSpecialPackageViewBinding.inflate(LayoutInflater.from(context), this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A job is created on the first attach and again after a detach cancelled the previous
        // one; in that case the countdown of the bound model is resumed.
        if (!::job.isInitialized) {
            // With a SupervisorJob, a failing child such as the countdown does not cancel the
            // other coroutines in this scope.
            job = SupervisorJob()
        } else if (!job.isActive) {
            job = SupervisorJob()
            // Example: expireTime 0 or null leaves the timer stopped, while any positive value
            // restarts the loop against the same absolute end time.
            model?.expireTime?.let { if (it > 0) startCountdown(it) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (::job.isInitialized) {
            // Cancels the view's job together with its children, meaning the countdown and any
            // pending refresh from stopCountdown. The job is then inactive, so the next attach
            // builds a new one.
            cancel()
        }
    }

    /**
     * model is set before setPriceAndCurrency runs, because that call reads model.oldPrice.
     * priceApplied is reset so the new model's price is drawn even on a recycled view.
     */
    fun bind(
        uiModel: MultiPackageUIModel,
        refresh: () -> Unit,
        action: (StartPurchaseModel) -> Unit
    ) {
        model = uiModel
        refreshCallback = refresh
        priceApplied = false
        price = uiModel.price
        binding.titleText.text = uiModel.title.uppercase(Locale.getDefault())
        // A null, zero or negative oldPrice counts as none. A positive one shows the old-price
        // group in place of buyButton.
        val hasOldPrice = uiModel.oldPrice?.let { it > BigDecimal.ZERO } ?: false
        if (hasOldPrice) {
            binding.buyButton.hide()
            binding.oldPriceGroup.show()
        } else {
            binding.oldPriceGroup.hide()
            binding.buyButton.show()
        }

        val discount = uiModel.discount

        // Example: discount 25 builds "%" at 10 px, then "25" at 12 px, then a line break and the
        // uppercased package_discount string.
        if (discount == null || discount == 0) {
            binding.discountGroup.hide()
        } else {
            binding.discountGroup.show()
            val text = SpannableStringBuilder().apply {
                val percentSizeSpan =
                    AbsoluteSizeSpan(10.toPx())
                val percentSpanStart = length
                append("%")
                setSpan(
                    percentSizeSpan,
                    percentSpanStart,
                    length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )

                val textSizeSpan =
                    AbsoluteSizeSpan(12.toPx())
                val textSpanStart = length
                append(discount.toString())
                setSpan(textSizeSpan, textSpanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                append("\n")
                append(
                    context.getString(LocalizationR.string.package_discount)
                        .uppercase(Locale.getDefault())
                )
            }

            binding.discountText.text = text
        }

        // The price and token are read when the click happens, not at bind time, so a later
        // setPriceAndCurrency call changes the purchase.
        binding.buyButton.setOnClickListener {
            val selectedInfo = subscriptionInfos.firstOrNull()
            val model = uiModel.toStartPurchaseModel(price, selectedInfo?.token)
            action(model)
        }

        binding.buyAlternateButton.setOnClickListener {
            val selectedInfo = subscriptionInfos.firstOrNull()
            val model = uiModel.toStartPurchaseModel(price, selectedInfo?.token)
            action(model)
        }

        // getDimension returns pixels as a float; it is truncated to whole pixels for
        // AbsoluteSizeSpan.
        val itemTextSizePx = context.resources.getDimension(AssetsR.dimen.shop_wildcard_text).toInt()

        // Each item block follows the same pattern: a count above zero shows its group. The count
        // is drawn in semibold at itemTextSizePx, followed by a space and the plural label picked
        // by the count. spanStart and countSpanStart are equal, so both spans cover only the
        // digits. Example: coinCount 3 gives "3 " plus the coin_amount form for 3.
        if (uiModel.doubleAnswerCount > 0) {
            binding.doubleAnswerGroup.show()
            val text = SpannableStringBuilder().apply {
                val textSizeSpan = AbsoluteSizeSpan(itemTextSizePx)
                val spanStart = length
                val typeface = ResourcesCompat.getFont(context, AssetsR.font.montserrat_semi_bold)
                val fontSpan = TypefaceSpan(typeface!!)
                val countSpanStart = length
                append(uiModel.doubleAnswerCount.toString())
                setSpan(fontSpan, countSpanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(textSizeSpan, spanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append(" ")
                append(
                    context.resources.getQuantityString(
                        LocalizationR.plurals.double_answer_amount,
                        uiModel.doubleAnswerCount.toInt()
                    )
                )
            }
            binding.doubleAnswerCountText.text = text
        } else {
            binding.doubleAnswerGroup.hide()
        }

        if (uiModel.extraHealthCount > 0) {
            binding.extraHealthGroup.show()
            val text = SpannableStringBuilder().apply {
                val textSizeSpan = AbsoluteSizeSpan(itemTextSizePx)
                val spanStart = length
                val typeface = ResourcesCompat.getFont(context, AssetsR.font.montserrat_semi_bold)
                val fontSpan = TypefaceSpan(typeface!!)
                val countSpanStart = length
                append(uiModel.extraHealthCount.toString())
                setSpan(fontSpan, countSpanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(textSizeSpan, spanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append(" ")
                append(
                    context.resources.getQuantityString(
                        LocalizationR.plurals.extra_health_amount,
                        uiModel.extraHealthCount.toInt()
                    )
                )
            }
            binding.extraHealthCountText.text = text
        } else {
            binding.extraHealthGroup.hide()
        }

        if (uiModel.passCount > 0) {
            binding.passGroup.show()
            val text = SpannableStringBuilder().apply {
                val textSizeSpan = AbsoluteSizeSpan(itemTextSizePx)
                val spanStart = length
                val typeface = ResourcesCompat.getFont(context, AssetsR.font.montserrat_semi_bold)
                val fontSpan = TypefaceSpan(typeface!!)
                val countSpanStart = length
                append(uiModel.passCount.toString())
                setSpan(fontSpan, countSpanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(textSizeSpan, spanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append(" ")
                append(
                    context.resources.getQuantityString(
                        LocalizationR.plurals.pass_amount,
                        uiModel.passCount.toInt()
                    )
                )
            }
            binding.passCountText.text = text
        } else {
            binding.passGroup.hide()
        }
        if (uiModel.vipTicketCount > 0) {
            binding.vipGroup.show()
            val text = SpannableStringBuilder().apply {
                val textSizeSpan = AbsoluteSizeSpan(itemTextSizePx)
                val spanStart = length
                val typeface = ResourcesCompat.getFont(context, AssetsR.font.montserrat_semi_bold)
                val fontSpan = TypefaceSpan(typeface!!)
                val countSpanStart = length
                append(uiModel.vipTicketCount.toString())
                setSpan(fontSpan, countSpanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(textSizeSpan, spanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append(" ")
                append(
                    context.resources.getQuantityString(
                        LocalizationR.plurals.vip_ticket_amount,
                        uiModel.vipTicketCount.toInt()
                    )
                )
            }
            binding.vipCountText.text = text
        } else {
            binding.vipGroup.hide()
        }

        // diamondCount drives the play-now group and its playnow_ticket_amount label.
        if (uiModel.diamondCount > 0) {
            binding.playNowGroup.show()
            val text = SpannableStringBuilder().apply {
                val textSizeSpan = AbsoluteSizeSpan(itemTextSizePx)
                val spanStart = length
                val typeface = ResourcesCompat.getFont(context, AssetsR.font.montserrat_semi_bold)
                val fontSpan = TypefaceSpan(typeface!!)
                val countSpanStart = length
                append(uiModel.diamondCount.toString())
                setSpan(fontSpan, countSpanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(textSizeSpan, spanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append(" ")
                append(
                    context.resources.getQuantityString(
                        LocalizationR.plurals.playnow_ticket_amount,
                        uiModel.diamondCount.toInt()
                    )
                )
            }
            binding.playNowCountText.text = text
        } else {
            binding.playNowGroup.hide()
        }
        if (uiModel.coinCount > 0) {
            binding.coinGroup.show()
            val text = SpannableStringBuilder().apply {
                val textSizeSpan = AbsoluteSizeSpan(itemTextSizePx)
                val spanStart = length
                val typeface = ResourcesCompat.getFont(context, AssetsR.font.montserrat_semi_bold)
                val fontSpan = TypefaceSpan(typeface!!)
                val countSpanStart = length
                append(uiModel.coinCount.toString())
                setSpan(fontSpan, countSpanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(textSizeSpan, spanStart, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append(" ")
                append(
                    context.resources.getQuantityString(
                        LocalizationR.plurals.coin_amount,
                        uiModel.coinCount.toInt()
                    )
                )
            }
            binding.coinCountText.text = text
        } else {
            binding.coinGroup.hide()
        }

        // Passing null clears subscriptionInfos to empty. If the price is zero or the currency is
        // blank, nothing is drawn and priceApplied stays false, so a later call can still apply a
        // price.
        setPriceAndCurrency(uiModel.price, uiModel.currency, null)

        // Stops the previous model's loop before anything else, so a rebound view never has two
        // loops writing the same timer views.
        countdownJob?.cancel()
        val endTime = uiModel.expireTime
        val showTimer = endTime != null && endTime > 0
        // With no timer, every timer view is hidden and bind ends here. Otherwise the day, hour
        // and minute groups stay as they are until setTimeParts shows or hides them.
        if (!showTimer) {
            binding.timerTitleText.hide()
            binding.dayGroup.hide()
            binding.hourGroup.hide()
            binding.minuteGroup.hide()
            binding.timerSecondText.hide()
            binding.secondLabel.hide()
            return
        } else {
            binding.timerTitleText.text =
                context.getString(LocalizationR.string.special_package_timer_title)
            binding.timerTitleText.show()
            binding.timerSecondText.show()
            binding.secondLabel.show()
        }
        if (endTime == null || endTime <= 0) {
            setTimeParts(0, 0, 0, 0)
        } else {
            // Starts the loop that fills the timer parts, beginning with an immediate first tick.
            startCountdown(endTime)
        }
    }


    /**
     * Shows the day, hour and minute groups only when their value is above zero, while the seconds
     * text and label are always written, even for 0. Example: (0, 2, 0, 5) shows "2" hours and "5"
     * seconds and hides days and minutes. Because it is public, any caller passing all zeros also
     * triggers stopCountdown.
     */
    fun setTimeParts(
        day: Int,
        hour: Int,
        minute: Int,
        seconds: Int
    ) {
        if (day > 0) {
            binding.dayGroup.show()
            binding.timerDayText.text = day.toString()
            val text =
                context.resources.getQuantityString(LocalizationR.plurals.day, day)
            binding.dayLabel.text = text
        } else {
            binding.dayGroup.hide()
        }
        if (hour > 0) {
            binding.hourGroup.show()
            binding.timerHourText.text = hour.toString()
            val text =
                context.resources.getQuantityString(LocalizationR.plurals.hour, hour)
            binding.hourLabel.text = text
        } else {
            binding.hourGroup.hide()
        }
        if (minute > 0) {
            binding.minuteGroup.show()
            binding.timerMinuteText.text = minute.toString()
            val text =
                context.resources.getQuantityString(LocalizationR.plurals.minute, minute)
            binding.minuteLabel.text = text
        } else {
            binding.minuteGroup.hide()
        }
        binding.timerSecondText.text = seconds.toString()
        val text =
            context.resources.getQuantityString(LocalizationR.plurals.second, seconds)
        binding.secondLabel.text = text
        // Also reached when under one second remains. Example: diff 500 ms gives all parts 0, so
        // stopCountdown cancels the running loop itself and its pending delay ends the loop.
        if (day == 0 && hour == 0 && minute == 0 && seconds <= 0) {
            stopCountdown()
        }
    }

    /**
     * Does not cancel an earlier countdownJob itself; bind cancels it first, and
     * onAttachedToWindow calls this only after the old job was cancelled by detach.
     */
    fun startCountdown(endTime: Long) {
        countdownJob = launch {
            // Updates the remaining time once per second until the end time is reached
            while (isActive && isScopeActive()) {
                val now = offsetContainer.currentTimeMillis()
                val diff = endTime - now
                // Once the end time has passed, the zero parts are shown and setTimeParts goes on
                // to stopCountdown.
                if (diff <= 0) {
                    setTimeParts(0, 0, 0, 0)
                    break
                }
                // Example: diff 93,784,000 ms gives 1 day, then 26 hours % 24 = 2, then 1,563
                // minutes % 60 = 3, then 93,784 seconds % 60 = 4.
                val seconds = (diff / 1000).toInt() % 60
                val minutes = (diff / (1000 * 60)).toInt() % 60
                val hours = (diff / (1000 * 60 * 60)).toInt() % 24
                val days = (diff / (1000 * 60 * 60 * 24)).toInt()
                setTimeParts(days, hours, minutes, seconds)
                delay(1000L)
            }
        }
    }

    /**
     * The refresh is launched in the view's scope after one second, so detaching within that
     * second cancels it and the callback never runs.
     */
    fun stopCountdown() {
        countdownJob?.cancel()
        launch {
            delay(1_000L)
            refreshCallback?.invoke()
        }
    }

    /**
     * Draws the price text from the amount and currency, and the old price in the same style when
     * the bound model has one.
     */
    fun setPriceAndCurrency(
        price: BigDecimal, currency: String, subInfoList: List<SubscriptionInfo>?
    ) {
        // Replaced on every call, even when the guard below returns early, so the buy buttons
        // always see the latest list.
        subscriptionInfos = subInfoList ?: listOf()

        // A zero of any scale, such as 0.00, returns here too.
        if (priceApplied || price.signum() == 0 || currency.isBlank()) return
        // Set before drawing, so later calls within the same bind skip rendering and only update
        // subscriptionInfos.
        priceApplied = true
        this.price = price

        val currencySymbol = currency.toCurrencySymbol()
        // An okcoin symbol puts the amount first, with the primary flavor's fraction digits, and
        // the 16 px symbol after it. Any other symbol goes first and is followed by the amount
        // with two fraction digits.
        val isOkc = isOkcoinCurrency(currencySymbol)
        binding.priceText.apply {
            this.text = SpannableStringBuilder().apply {
                if (isOkc) {
                    append(formatAmount(price, primaryFraction))
                    val symbol = currencySymbol
                    val symbolSizeSpan =
                        AbsoluteSizeSpan(16.toPx())
                    val symbolSpanStart = length
                    append(symbol)
                    setSpan(
                        symbolSizeSpan,
                        symbolSpanStart,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                } else {
                    val amountString = formatAmount(price, secondaryFraction)
                    val symbol = currencySymbol
                    val symbolSizeSpan =
                        AbsoluteSizeSpan(16.toPx())
                    val symbolSpanStart = length
                    append(symbol)
                    setSpan(
                        symbolSizeSpan,
                        symbolSpanStart,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    append(amountString)
                }
            }
        }
        // The old price uses the same currency symbol and order as the new price, with its symbol
        // at 14 px instead of 16 px.
        if ((model?.oldPrice?.let { it > BigDecimal.ZERO } == true)) {
            val oldPrice = model?.oldPrice!!
            binding.oldPriceText.apply {

                this.text = SpannableStringBuilder().apply {
                    if (isOkc) {
                        append(formatAmount(oldPrice, primaryFraction))
                        val symbol = currencySymbol
                        val symbolSizeSpan =
                            AbsoluteSizeSpan(14.toPx())
                        val symbolSpanStart = length
                        append(symbol)
                        setSpan(
                            symbolSizeSpan,
                            symbolSpanStart,
                            length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        val amountString = formatAmount(oldPrice, secondaryFraction)
                        val symbol = currencySymbol
                        val symbolSizeSpan =
                            AbsoluteSizeSpan(14.toPx())
                        val symbolSpanStart = length
                        append(symbol)
                        setSpan(
                            symbolSizeSpan,
                            symbolSpanStart,
                            length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        append(amountString)
                    }
                }
            }
        }
    }

    /**
     * Reads the CoroutineScope isActive of this view, meaning its own job, which the countdown
     * loop checks in addition to its own coroutine state.
     */
    fun isScopeActive(): Boolean = isActive
}
