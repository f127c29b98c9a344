/*
 * Home-screen app bar that shows wildcard counts and a balance, getting its settings and data
 * sources through Koin injection. Construction inflates the layout and sets which groups show from
 * session settings, and updateFlavorViews can apply those settings again later. While the view is
 * attached, a coroutine scope collects the wildcard container's total flow, and bindWildcards
 * draws each emitted value. Detaching cancels that scope, and setClickActions connects optional
 * callbacks to the balance overlay and the wildcard area.
 */
package trivia.flow.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.flow.core.databinding.HomeAppbarViewBinding
import trivia.flow.core.getDrawableCompat
import trivia.library.assets.R
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.core.SCALE
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.setVisible
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.model.DecimalFraction

class HomeAppbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), KoinComponent {
    private val wildcardBasket: WildcardsContainer by inject()
    private val logger: OKLogger by inject()
    private val environment: EnvironmentProvider by inject()
    private val sessionConfigs: SessionConfigs by inject()
    private val dispatcherProvider: DispatcherProvider by inject()
    /**
     * The balance-formatting fraction is picked once, at construction, by product flavor: Fun uses
     * DecimalFraction.ZERO and Blockchain uses a zero fraction that carries SCALE.
     */
    private val fraction = when(environment.getProductFlavor()){
        ProductFlavor.Fun -> DecimalFraction.ZERO
        ProductFlavor.Blockchain -> DecimalFraction(0, SCALE)
    }
    /**
     * These colors are resolved once and reused by bindWildcards for the filled and empty card
     * states.
     */
    private val whiteColor = this@HomeAppbarView.context.getColorFromResource(R.color.white)
    private val darkTextColor = this@HomeAppbarView.context.getColorFromResource(R.color.dark_text)
    private val emptyColor = this@HomeAppbarView.context.getColorFromResource(R.color.wildcard_empty)
    private var binding: HomeAppbarViewBinding = HomeAppbarViewBinding.inflate(LayoutInflater.from(context), this)
    init {
        background = context.getDrawableCompat(R.drawable.home_appbar_bg)

        // The diamond group's visibility follows isSoundEnabled, and updateFlavorViews applies the
        // same rule.
        if(sessionConfigs.isSoundEnabled){
            binding.diamondGroup.show()
        }else{
            binding.diamondGroup.hide()
        }
        // Flatten the wildcard cards on API levels below 20.
        if(environment.sdkVersion < 20){
            // The diamond card is flattened only when its group is shown, while the other four
            // cards are always flattened here.
            if(sessionConfigs.isSoundEnabled) {
                binding.diamondCountCard.setCardElevation(0f)
                binding.diamondCountCard.setContentPadding(0, 0, 0, 0)
                binding.diamondCountCard.preventCornerOverlap = false
            }
            binding.extraLifeCountCard.setCardElevation(0f)
            binding.extraLifeCountCard.setContentPadding(0, 0, 0, 0)
            binding.extraLifeCountCard.preventCornerOverlap = false
            binding.doubleAnswerCountCard.setCardElevation(0f)
            binding.doubleAnswerCountCard.setContentPadding(0, 0, 0, 0)
            binding.doubleAnswerCountCard.preventCornerOverlap = false
            binding.passCountCard.setCardElevation(0f)
            binding.passCountCard.setContentPadding(0, 0, 0, 0)
            binding.passCountCard.preventCornerOverlap = false
            binding.vipCountCard.setCardElevation(0f)
            binding.vipCountCard.setContentPadding(0, 0, 0, 0)
            binding.vipCountCard.preventCornerOverlap = false
        }
    }

    fun getWisdomPoint(): WisdomPointView {
        return binding.wisdomPointView
    }

    /**
     * Reads the flavor and session settings again so the view can be refreshed after they change.
     * The balance overlay is always enabled for Blockchain, and for Fun only when
     * isNotificationsEnabled is true. The ticket group shows only when a wallet is connected.
     */
    fun updateFlavorViews(){
        binding.balanceTransparentOverlay.isEnabled = when(environment.getProductFlavor()){
            ProductFlavor.Fun -> sessionConfigs.isNotificationsEnabled
            ProductFlavor.Blockchain -> true
        }
        binding.diamondGroup.setVisible(sessionConfigs.isSoundEnabled)
        binding.ticketGroup.setVisible(sessionConfigs.isWalletConnected)
    }

    /**
     * The scope is created anew on every attach because a cancelled scope cannot launch again, and
     * SupervisorJob stops one failed child from cancelling the scope.
     */
    private lateinit var compositeDisposable: CoroutineScope
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        compositeDisposable = CoroutineScope(dispatcherProvider.io() + SupervisorJob())
        // Collection starts only after the scope exists, so each reattach launches a new
        // collector.
        observeWildcards()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the wildcard collection so the view gets no updates while it is detached.
        compositeDisposable.cancel()
    }

    private fun observeWildcards(){
        // flowOn moves everything upstream of it, including this onEach, to the main dispatcher,
        // so bindWildcards changes views on the main thread even though the scope runs on io.
        wildcardBasket.totalFlow.onEach { coin -> bindWildcards(coin) }
            .flowOn(dispatcherProvider.main())
            .catch {
                logger.logEventMessage("app", it.stackTraceToString(), OkLogLevel.ERROR)
                logger.logException(it)
            }.launchIn(compositeDisposable)
    }

    /**
     * Each count is written as text. A count above zero gets dark text on a white card, and zero
     * or below gets white text on the empty color. For example, extraHealth 3 shows a dark "3" on
     * white, and 0 shows a white "0" on the empty color.
     */
    private fun bindWildcards(coin: WildcardsWithCoin) {
        val wildcards = coin.wildcards
        binding.extraLifeCountText.text = wildcards.extraHealth.toString()
        if(wildcards.extraHealth > 0){
            binding.extraLifeCountText.setTextColor(darkTextColor)
            binding.extraLifeCountCard.setCardBackgroundColor(whiteColor)
        }else{
            binding.extraLifeCountText.setTextColor(whiteColor)
            binding.extraLifeCountCard.setCardBackgroundColor(emptyColor)
        }
        binding.doubleAnswerCountText.text = wildcards.multipleChoice.toString()
        if(wildcards.multipleChoice > 0){
            binding.doubleAnswerCountText.setTextColor(darkTextColor)
            binding.doubleAnswerCountCard.setCardBackgroundColor(whiteColor)
        }else{
            binding.doubleAnswerCountText.setTextColor(whiteColor)
            binding.doubleAnswerCountCard.setCardBackgroundColor(emptyColor)
        }
        binding.passCountText.text = wildcards.choiceElimination.toString()
        if(wildcards.choiceElimination > 0){
            binding.passCountText.setTextColor(darkTextColor)
            binding.passCountCard.setCardBackgroundColor(whiteColor)
        }else{
            binding.passCountText.setTextColor(whiteColor)
            binding.passCountCard.setCardBackgroundColor(emptyColor)
        }
        binding.vipCountText.text = wildcards.ticket.toString()
        if(wildcards.ticket > 0){
            binding.vipCountText.setTextColor(darkTextColor)
            binding.vipCountCard.setCardBackgroundColor(whiteColor)
        }else{
            binding.vipCountText.setTextColor(whiteColor)
            binding.vipCountCard.setCardBackgroundColor(emptyColor)
        }
        // The diamond count is drawn only when its group is shown, matching the visibility rule.
        if(sessionConfigs.isSoundEnabled) {
            binding.diamondCountText.text = wildcards.diamond.toString()
            if (wildcards.diamond > 0) {
                binding.diamondCountText.setTextColor(darkTextColor)
                binding.diamondCountCard.setCardBackgroundColor(whiteColor)
            } else {
                binding.diamondCountText.setTextColor(whiteColor)
                binding.diamondCountCard.setCardBackgroundColor(emptyColor)
            }
        }
        // The pending payment is formatted with the flavor-specific fraction chosen at
        // construction.
        binding.balanceText.text = formatAmount(coin.pendingPayment, fraction)
    }

    /**
     * Each call replaces the earlier listeners on both views. A null action still installs a
     * listener, which then does nothing when tapped.
     */
    fun setClickActions(
        balanceClickAction: (() -> Unit)? = null,
        wildcardClickAction: (() -> Unit)? = null,
    ){
        binding.balanceTransparentOverlay.setOnClickListener {
            balanceClickAction?.invoke()
        }
        binding.wildcardForegroundView.setOnClickListener {
            wildcardClickAction?.invoke()
        }
    }

}
