/*
 * A shop card that shows a special package: its title, a discount badge, item counts with plural
 * labels, a price with its currency symbol and an optional countdown to the offer's end. bindModel
 * fills every view and sends clicks on both the buy button and the card to the purchase callback,
 * using the last price that was applied. Countdown coroutines run in the view's own scope, on the
 * main dispatcher plus a Job that is created on attach and cancelled on detach. When the countdown
 * reaches zero, the view waits one second and then calls the refresh callback given at bind.
 */
package trivia.ui_feature.shop.package_views

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.inSpans
import currency.CurrencyUtils
import databinding.ViewShopSpecialPackageBinding
import dispatchers.DispatcherProvider
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import purchase.PurchaseItem
import servertime.OffsetContainer
import shopmodel.SpecialPackageUiModel
import shopmodel.toPurchaseItem
import spans.CustomTypefaceSpan
import trivia.ui_feature.shop.R
import util.dp
import util.gone
import util.toAmountText
import util.toFixedText
import util.visible

class ShopSpecialPackageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle), CoroutineScope, KoinComponent {

    /**
     * Clock that the countdown measures the remaining time against, instead of the device clock.
     */
    private val offsetContainer: OffsetContainer by inject()
    /**
     * Read by coroutineContext on every launch, so starting a countdown before the first attach
     * would throw UninitializedPropertyAccessException; a bound timed model must therefore come
     * after attach.
     */
    private lateinit var job: Job
    private val dispatcherProvider: DispatcherProvider by inject()

    /**
     * A getter rather than a stored value, so coroutines launched after a re-attach pick up the
     * new Job.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcherProvider.main() + job

    /**
     * Inflated with this view as the parent, so the layout's children are attached here directly.
     */
    private val binding = ViewShopSpecialPackageBinding.inflate(LayoutInflater.from(context), this)

    var model: SpecialPackageUiModel? = null
        private set
    /**
     * Set to false on each bind and set to true by the first updatePriceText call that gets a
     * nonzero price with a non-blank currency; once true, further price updates are ignored.
     */
    private var currencyApplied = false
    /**
     * Called one second after the countdown reaches zero.
     */
    private var refreshAction: (() -> Unit)? = null
    /**
     * Stays 0.0 until updatePriceText accepts a price; click handlers read it at click time.
     */
    private var priceValue = 0.0
    /**
     * The running countdown loop; it is cancelled before each rebind so only one loop writes to
     * the timer views.
     */
    private var countdownJob: Job? = null

    fun bindModel(
        uiModel: SpecialPackageUiModel,
        refresh: () -> Unit,
        action: (PurchaseItem) -> Unit,
    ) {
        this.model = uiModel
        this.refreshAction = refresh
        currencyApplied = false

        with(binding) {
            tTitle.text = uiModel.title.toUpperCase()

            // A positive old price hides the buy button and shows the old-price group instead.
            if (uiModel.oldPrice != null && uiModel.oldPrice!! > 0.0) {
                buttonBuy.gone()
                groupOldPrice.visible()
            } else {
                groupOldPrice.gone()
                buttonBuy.visible()
            }

            // Null or zero hides the badge; otherwise, for example, discount 30 gives "%" at 10dp,
            // "30" at 12dp, a line break, then the uppercased package_discount string.
            if (uiModel.discount == null || uiModel.discount == 0) {
                groupDiscount.gone()
            } else {
                groupDiscount.visible()
                tPercent.text = SpannableStringBuilder().apply {
                    inSpans(AbsoluteSizeSpan(10.dp)) { append("%") }
                    inSpans(AbsoluteSizeSpan(12.dp)) { append("${uiModel.discount}") }
                    append("\n")
                    append(context.getString(R.string.package_discount).toUpperCase())
                }
            }

            // priceValue is read when the click happens, not at bind, so a price applied later is
            // the one used in the purchase item.
            buttonBuy.setOnClickListener {
                action.invoke(uiModel.toPurchaseItem(priceValue))
            }

            cTreasure.setOnClickListener {
                action.invoke(uiModel.toPurchaseItem(priceValue))
            }

            // Shared text size for the count numbers in all the item blocks below.
            val textSize: Int = context.resources.getDimension(R.dimen.shop_wildcard_text).toInt()

            // Every item block follows the same rule: a count of zero or less hides the group;
            // otherwise the count is shown in the semi-bold font at textSize, followed by a space
            // and the plural label chosen for that count, e.g. 3 gives "3 " plus the quantity-3
            // form.
            if (uiModel.doubleAnswerAmount <= 0) {
                groupDoubleAnswer.gone()
            } else {
                groupDoubleAnswer.visible()
                tDoubleAnswer.text = SpannableStringBuilder().apply {
                    inSpans(AbsoluteSizeSpan(textSize)) {
                        // The !! makes this throw if the font resource cannot be loaded.
                        inSpans(CustomTypefaceSpan(ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)!!)) {
                            append(uiModel.doubleAnswerAmount.toString())
                        }
                    }
                    append(" ")
                    append(
                        context.resources.getQuantityString(
                            R.plurals.double_answer_amount,
                            uiModel.doubleAnswerAmount.toInt()
                        )
                    )
                }
            }

            if (uiModel.extraHealthAmount <= 0) {
                groupExtraHealth.gone()
            } else {
                groupExtraHealth.visible()
                tExtraHealth.text = SpannableStringBuilder().apply {
                    inSpans(AbsoluteSizeSpan(textSize)) {
                        inSpans(CustomTypefaceSpan(ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)!!)) {
                            append(uiModel.extraHealthAmount.toString())
                        }
                    }
                    append(" ")
                    append(
                        context.resources.getQuantityString(
                            R.plurals.extra_health_amount,
                            uiModel.extraHealthAmount.toInt()
                        )
                    )
                }
            }

            if (uiModel.passAmount <= 0) {
                groupPass.gone()
            } else {
                groupPass.visible()
                tPass.text = SpannableStringBuilder().apply {
                    inSpans(AbsoluteSizeSpan(textSize)) {
                        inSpans(CustomTypefaceSpan(ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)!!)) {
                            append(uiModel.passAmount.toString())
                        }
                    }
                    append(" ")
                    append(
                        context.resources.getQuantityString(
                            R.plurals.pass_amount,
                            uiModel.passAmount.toInt()
                        )
                    )
                }
            }

            if (uiModel.vipTicketAmount <= 0) {
                groupVip.gone()
            } else {
                groupVip.visible()
                tVip.text = SpannableStringBuilder().apply {
                    inSpans(AbsoluteSizeSpan(textSize)) {
                        inSpans(CustomTypefaceSpan(ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)!!)) {
                            append(uiModel.vipTicketAmount.toString())
                        }
                    }
                    append(" ")
                    append(
                        context.resources.getQuantityString(
                            R.plurals.vip_ticket_amount,
                            uiModel.vipTicketAmount.toInt()
                        )
                    )
                }
            }

            if (uiModel.playnowTicketAmount <= 0) {
                groupPlaynow.gone()
            } else {
                groupPlaynow.visible()
                tPlaynow.text = SpannableStringBuilder().apply {
                    inSpans(AbsoluteSizeSpan(textSize)) {
                        inSpans(CustomTypefaceSpan(ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)!!)) {
                            append(uiModel.playnowTicketAmount.toString())
                        }
                    }
                    append(" ")
                    append(
                        context.resources.getQuantityString(
                            R.plurals.playnow_ticket_amount,
                            uiModel.playnowTicketAmount.toInt()
                        )
                    )
                }
            }

            if (uiModel.coinAmount <= 0) {
                groupCoin.gone()
            } else {
                groupCoin.visible()
                tCoin.text = SpannableStringBuilder().apply {
                    inSpans(AbsoluteSizeSpan(textSize)) {
                        inSpans(CustomTypefaceSpan(ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)!!)) {
                            append(uiModel.coinAmount.toString())
                        }
                    }
                    append(" ")
                    append(
                        context.resources.getQuantityString(
                            R.plurals.coin_amount,
                            uiModel.coinAmount.toInt()
                        )
                    )
                }
            }

            // currencyApplied was just reset, so this applies the model's price unless the price
            // is zero or the currency is blank; in that case a later call can still apply it.
            updatePriceText(uiModel.price, uiModel.currency)

            // Cancelled before anything else so that a rebind never leaves two loops ticking on
            // the same views.
            countdownJob?.cancel()
            // Only the timer title and the seconds are shown here; the day, hour and minute groups
            // are switched by updateCountdownViews on each tick.
            if (uiModel.endTime != null && uiModel.endTime!! > 0) {
                textTimerTitle.text = context.getString(R.string.special_package_timer_title)
                textTimerTitle.visible()
                textTimerSecond.visible()
                labelSecond.visible()
                if (uiModel.endTime != null && uiModel.endTime!! > 0) {
                    startCountdown(uiModel.endTime!!)
                } else {
                    updateCountdownViews(0, 0, 0, 0)
                }
            } else {
                // Without an end time, every timer view is hidden.
                textTimerTitle.gone()
                groupDay.gone()
                groupHour.gone()
                groupMinute.gone()
                textTimerSecond.gone()
                labelSecond.gone()
            }
        }
    }

    /**
     * The job is created on first attach and again after a detach cancelled it; a bound timed
     * model restarts its countdown then.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (!::job.isInitialized || job.isCancelled) {
            job = Job()
            // Restarts the countdown for a bound model, because its earlier loop was a child of
            // the cancelled Job.
            model?.endTime?.let { if (it > 0) startCountdown(it) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // cancel() cancels the scope's Job and with it every child, including the countdown loop
        // and any refresh still waiting in stopCountdown.
        if (::job.isInitialized) {
            cancel()
        }
    }

    /**
     * Applies at most one price per bind; later calls return at once.
     */
    fun updatePriceText(price: Double, currency: String) {
        if (!currencyApplied) {
            // Returns without setting the flag, so a later call with real values can still apply a
            // price.
            if (price == 0.0 || currency.isBlank()) return
            currencyApplied = true
        } else return

        priceValue = price
        val symbol = CurrencyUtils.getSymbol(currency)
        // When this is true, the amount from toAmountText comes first and the 16dp symbol follows
        // it; otherwise the symbol comes first, then the amount with two decimals.
        val isSymbolAtTheFirst = CurrencyUtils.isSymbolAtTheFirst(symbol)
        binding.tPrice.text = SpannableStringBuilder().apply {
            if (isSymbolAtTheFirst) {
                append(price.toAmountText())
                inSpans(AbsoluteSizeSpan(16.dp)) { append(symbol) }
            } else {
                inSpans(AbsoluteSizeSpan(16.dp)) { append(symbol) }
                append(price.toFixedText(2))
            }
        }

        // The old price uses the same symbol placement with a 14dp symbol; it is skipped when
        // oldPrice is null or not positive, which leaves the earlier text in place.
        model?.oldPrice?.let {
            if (it > 0) {
                binding.tOldPrice.text = SpannableStringBuilder().apply {
                    if (isSymbolAtTheFirst) {
                        append(it.toAmountText())
                        inSpans(AbsoluteSizeSpan(14.dp)) { append(symbol) }
                    } else {
                        inSpans(AbsoluteSizeSpan(14.dp)) { append(symbol) }
                        append(it.toFixedText(2))
                    }
                }
            }
        }
    }

    /**
     * Ticks once a second until the end time passes, the coroutine is cancelled or the view's Job
     * stops.
     */
    private fun startCountdown(endTime: Long) {
        countdownJob = launch {
            // isActive checks this coroutine, while isScopeActive checks the view's Job, so either
            // one being cancelled ends the loop.
            while (isActive && isScopeActive()) {
                // Milliseconds left, measured by the offset clock.
                val expiryDate = endTime - offsetContainer.currentTimeMillis()
                // Once expired, the zero update triggers stopCountdown, which schedules the
                // refresh.
                if (expiryDate <= 0) {
                    updateCountdownViews(0, 0, 0, 0)
                    break
                }

                // Example: 90,061,000 ms gives 90,061 s, which splits into 1 s, 1,501 min giving 1
                // min, 25 h giving 1 h, and 1 day. Anything under 1,000 ms rounds down to all
                // zeros.
                val totalSeconds = expiryDate / 1000
                val seconds = totalSeconds.toInt() % 60
                val totalMinutes = totalSeconds / 60
                val minutes = totalMinutes.toInt() % 60
                val totalHours = totalMinutes / 60
                val hours = totalHours.toInt() % 24
                val days = (totalHours / 24).toInt()

                updateCountdownViews(days, hours, minutes, seconds)
                // A cancellable suspension, so cancelling the job ends the loop here between
                // ticks.
                delay(1000)
            }
        }
    }

    /**
     * Day, hour and minute groups are hidden when their value is zero; the seconds are always
     * written.
     */
    private fun updateCountdownViews(days: Int, hours: Int, minutes: Int, seconds: Int) {
        with(binding) {
            if (days > 0) {
                groupDay.visible()
                tDay.text = days.toString()
                tDayLabel.text = context.resources.getQuantityString(R.plurals.day, days)
            } else groupDay.gone()

            if (hours > 0) {
                groupHour.visible()
                tHour.text = hours.toString()
                tHourLabel.text = context.resources.getQuantityString(R.plurals.hour, hours)
            } else groupHour.gone()

            if (minutes > 0) {
                groupMinute.visible()
                tMinute.text = minutes.toString()
                tMinuteLabel.text = context.resources.getQuantityString(R.plurals.minute, minutes)
            } else groupMinute.gone()

            textTimerSecond.text = seconds.toString()
            labelSecond.text = context.resources.getQuantityString(R.plurals.second, seconds)

            // Reached either from the expiry branch or when under a second remains; either way the
            // countdown stops.
            if (days == 0 && hours == 0 && minutes == 0 && seconds <= 0) {
                stopCountdown()
            }
        }
    }

    /**
     * Cancels the countdown, which may be the calling coroutine itself, and schedules the refresh
     * in a separate child of the view's scope, so a detach within that second drops the refresh.
     */
    private fun stopCountdown() {
        countdownJob?.cancel()
        launch {
            delay(1000)
            refreshAction?.invoke()
        }
    }

    /**
     * As a member of the view, isActive here means the view scope's Job, not the calling
     * coroutine's.
     */
    private fun isScopeActive(): Boolean = isActive
}
