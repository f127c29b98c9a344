/*
 * Builds the shop's package list inside a host layout each time the package view model reports a
 * result, showing a loading overlay meanwhile and handing errors to the host screen. It must be
 * built through the secondary constructor, which is the only place the callbacks and view models
 * are set. On attach, if the host screen reports itself attached, it creates fresh coroutine
 * scopes, shows the overlay, observes the result LiveData, listens on RxBus for remote-config and
 * used-package events, and requests packages after a short delay. A Success clears the host and
 * appends the views in a fixed order, then starts collecting billing product updates that rewrite
 * prices on the package views already added. Detach cancels both scopes and removes the LiveData
 * observer.
 */
package trivia.flow.shops.app_shop.packages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.forEach
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.transition.Fade
import androidx.transition.TransitionManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.feature.in_app_purchase.domain.InAppBilling
import trivia.feature.profile.domain.local.RequestMyProfile
import trivia.feature.purchase_packages.domain.model.PurchasePackageType
import trivia.feature.purchase_packages.domain.model.StartPurchaseModel
import trivia.feature.purchase_packages.domain.model.UsedSpecialPackageEvent
import trivia.flow.core.findActivity
import trivia.flow.core.helper.shareContent
import trivia.flow.core.widget.ShopRedeemButton
import trivia.flow.shops.WildcardDefinitionsView
import trivia.flow.shops.databinding.ShopPackagesViewBinding
import trivia.flow.shops.package_views.ShopMultiPackageView
import trivia.flow.shops.package_views.single.ShopHorizontalSinglePackages
import trivia.library.assets.R
import trivia.library.core.RxBus
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.providers.DispatcherProvider
import trivia.library.keyvalue_remote_storage.RemoteFetchSuccessEvent
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.toPx
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.purchase_packages.InAppPackageViewModel
import trivia.ui_adapter.purchase_packages.model.composite.ShopUIPackages
import trivia.ui_adapter.shop.ShopViewModel
import trivia.ui_adapter.shop.package_views.ShopSpecialPackageView

/**
 * As a CoroutineScope, every bare launch in this class runs on the main dispatcher under
 * parentJob, so all of them are cancelled together on detach.
 */
internal class ShopPackagesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), KoinComponent, CoroutineScope {

    /**
     * Replaced with a new SupervisorJob on each successful attach; coroutineContext reads it, so a
     * launch before the first attach would hit an uninitialized lateinit.
     */
    private lateinit var parentJob: Job
    /**
     * Holds the long-lived flow collections (billing products and RxBus events), kept apart from
     * the one-shot delayed launches that run under parentJob.
     */
    private lateinit var disposables: CoroutineScope

    /**
     * Computed on every access, so it always picks up the parentJob created by the latest attach.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcherProvider.main() + parentJob

    private val inAppBilling: InAppBilling by inject()
    private val logger: OKLogger by inject()
    private val sessionConfigs: SessionConfigs by inject()
    private val requestMyProfile: RequestMyProfile by inject()
    private val dispatcherProvider: DispatcherProvider by inject()
    /**
     * Gives a 12dp gap above special packages and above every multi package after the first, with
     * 13dp side insets.
     */
    private val defaultParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
        setMargins(13.toPx(), 12.toPx(), 13.toPx(), 0)
    }

    /**
     * Used only for the first multi package, giving it a larger 16dp top gap.
     */
    private val firstParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
        setMargins(13.toPx(), 16.toPx(), 13.toPx(), 0)
    }

    /**
     * Fixed 248dp height for the horizontal single-package pager, full width with no side margins
     * and a 24dp top gap.
     */
    private val pagerParams =
        LinearLayout.LayoutParams(MATCH_PARENT, 248.toPx()).apply {
            setMargins(0, 24.toPx(), 0, 0)
        }

    /**
     * Inflated with this view as parent, so the overlay, progress wheel and packages host exist
     * from construction on.
     */
    private val binding = ShopPackagesViewBinding.inflate(LayoutInflater.from(context), this)
    private lateinit var isScreenViewAttached: (() -> Boolean)
    private lateinit var lifecycleOwner: LifecycleOwner

    private lateinit var startPurchase: (StartPurchaseModel) -> Unit
    private lateinit var wildcardCodeAction: () -> Unit
    private lateinit var renderError: (RenderOptionParams) -> Unit
    private lateinit var shopViewModel: ShopViewModel
    private lateinit var inAppPackageViewModel: InAppPackageViewModel
    private lateinit var selectShopRedeemScreen: () -> Unit

    @Suppress("LongParameterList")
    constructor(
        context: Context,
        startPurchase: (StartPurchaseModel) -> Unit,
        wildcardCodeAction: () -> Unit,
        shopViewModel: ShopViewModel,
        inAppPackageViewModel: InAppPackageViewModel,
        renderError: (RenderOptionParams) -> Unit,
        isScreenViewAttached: (() -> Boolean),
        selectShopRedeemScreen: () -> Unit,
        lifecycleOwner: LifecycleOwner
    ) : this(context) {
        this.isScreenViewAttached = isScreenViewAttached
        this.lifecycleOwner = lifecycleOwner
        this.startPurchase = startPurchase
        this.wildcardCodeAction = wildcardCodeAction
        this.renderError = renderError
        this.shopViewModel = shopViewModel
        this.inAppPackageViewModel = inAppPackageViewModel
        this.selectShopRedeemScreen = selectShopRedeemScreen
    }

    private fun onRedeemButtonClicked(view: View) {
        selectShopRedeemScreen.invoke()
    }

    /**
     * Walks the host's current children and, for each known package view type, looks up price and
     * offers by package id from billing; other children, such as buttons and spacers, are ignored.
     */
    private fun applyPackagePrices() {
        binding.layoutPackagesHost.forEach { view ->

            when (view) {
                is ShopSpecialPackageView -> {
                    // return@forEach skips only this child; the loop goes on with the next one.
                    val model = view.model ?: return@forEach
                    val (amount, currency) = inAppBilling.getPrice(model.packageId)
                    view.setPriceAndCurrency(
                        price = amount,
                        currency = currency,
                        subInfoList = inAppBilling.getOffers(model.packageId)
                    )
                }

                is ShopMultiPackageView -> {
                    val model = view.model ?: return@forEach
                    val (amount, currency) = inAppBilling.getPrice(model.packageId)
                    view.updatePrice(
                        price = amount,
                        currency = currency,
                        subInfoList = inAppBilling.getOffers(model.packageId)
                    )
                }

                is ShopHorizontalSinglePackages -> {
                    val packageIds = view.packageIds

                    // For a pager holding ids a and b this builds {a to price(a), b to price(b)};
                    // a repeated id ends up as a single map entry.
                    val prices = packageIds.associateWith { packageId ->
                        inAppBilling.getPrice(packageId)
                    }

                    val offers = packageIds.associateWith { packageId ->
                        inAppBilling.getOffers(packageId)
                    }

                    view.updatePrices(prices = prices, subInfoTable = offers)
                }
            }
        }
    }

    /**
     * Adds special packages first, then multi packages, then one pager only when single packages
     * exist, so the vertical order follows the fields of ShopUIPackages.
     */
    private fun renderPackages(packages: ShopUIPackages) {
        packages.specialPackages.forEach { model ->
            val view = ShopSpecialPackageView(context).also { template ->
                binding.layoutPackagesHost.addView(template, defaultParams)
            }

            // The refresh callback forces a full reload of all shop packages rather than
            // refreshing this one package.
            view.bind(
                uiModel = model,
                refresh = {
                    inAppPackageViewModel.getAllShopPackages(forceRefresh = true) { tag ->
                        context.getTagLabel(tag = tag)
                    }
                },
                action = { startPurchase(it) }
            )
        }

        packages.multiPackages.forEachIndexed { index, model ->
            val view = ShopMultiPackageView(context).also { template ->
                template.bindModel(
                    uiModel = model,
                    action = { startPurchase(it) }
                )
            }

            // With three multi packages, index 0 gets the 16dp top gap and indexes 1 and 2 get
            // 12dp.
            val param = if (index == 0) {
                firstParams
            } else {
                defaultParams
            }

            binding.layoutPackagesHost.addView(view, param)
        }

        if (packages.singlePackages.isNotEmpty()) {
            // The pager is added to the host before its items are submitted.
            val pager = ShopHorizontalSinglePackages(context) { startPurchase(it) }
            binding.layoutPackagesHost.addView(pager, pagerParams)
            pager.submitItems(packages = packages.singlePackages)
        }

        // Runs after every package view is in the host, because applyPackagePrices only updates
        // children that already exist; the collection lives in disposables until detach.
        observePackagePrices()
    }

    private fun renderRedeemButton() {
        // The redeem entry is added only when the shop view model reports the shop as available.
        if (!shopViewModel.isShopAvailable()) return
        ShopRedeemButton(context).apply {
            applyAccentTheme()
            val height = resources.getDimensionPixelSize(R.dimen.earning_card_height)
            val params = LinearLayout.LayoutParams(MATCH_PARENT, height).apply {
                setMargins(16.toPx(), 16.toPx(), 16.toPx(), 0)
            }
            setOnClickListener(::onRedeemButtonClicked)
            binding.layoutPackagesHost.addView(this, params)
        }
    }

    private fun renderWildcardCodeView() {
        // The wildcard code entry is added only after the session has accepted terms.
        if (!sessionConfigs.isTermsAccepted) return
        val view = ShopWildcardCodeView(
            context,
            action = { wildcardCodeAction() }
        )
        val height = resources.getDimensionPixelSize(R.dimen.earning_card_height)
        val params = LinearLayout.LayoutParams(MATCH_PARENT, height).apply {
            setMargins(16.toPx(), 16.toPx(), 16.toPx(), 0)
        }
        binding.layoutPackagesHost.addView(view, params)
    }

    private fun renderWildcardDefinitions() {
        // Always created collapsed; the coroutine below decides whether to open it.
        val definitions = WildcardDefinitionsView(context, collapsed = true)
        val params = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            setMargins(20.toPx(), 16.toPx(), 20.toPx(), 0)
        }

        binding.layoutPackagesHost.addView(definitions, params)
        definitions.setClickAction(binding.layoutPackagesHost)

        // Runs under parentJob, so a detach during the delay cancels the toggle.
        launch {
            val isStartCollapsed = shopViewModel.getWcDescriptionStartCollapsed()
            if (isStartCollapsed) return@launch

            // The definitions open 750 ms after rendering, and only when the view model does not
            // ask for them to start collapsed.
            delay(750)
            definitions.toggle(binding.layoutPackagesHost)
        }
    }

    /**
     * Defaults to showing the overlay; both directions fade, because the transition starts on this
     * view before the visibility changes.
     */
    private fun setLoading(visible: Boolean = true) {
        TransitionManager.beginDelayedTransition(this, Fade())

        if (visible) {
            binding.viewLoading.show()
            binding.progressWheel.show()
        } else {
            binding.viewLoading.makeInvisible()
            binding.progressWheel.makeInvisible()
        }
    }

    /**
     * Each product emission reapplies all prices on the main dispatcher, since onEach sits
     * upstream of flowOn; an error is logged twice, as an event message and as an exception, and
     * the catch then completes the flow, so later product changes are no longer applied.
     */
    private fun observePackagePrices() = inAppBilling.observeProducts()
        .onEach { applyPackagePrices() }
        .flowOn(dispatcherProvider.main())
        .catch { t ->
            logger.logEventMessage(
                event = "inapp",
                parameters = t.stackTraceToString(),
                logLevel = OkLogLevel.ERROR
            )
            logger.logException(t)
        }.launchIn(disposables)

    /**
     * Records that the attach passed the host check, so detach only cancels scopes that were
     * actually created.
     */
    private var attached = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // If the host screen reports not attached, no scopes or observers are set up for this
        // attach.
        if (!isScreenViewAttached.invoke()) return

        attached = true
        // New scopes are built on every attach because the ones cancelled on the previous detach
        // cannot launch again.
        disposables = CoroutineScope(dispatcherProvider.main() + SupervisorJob())
        // Must be assigned before onLifecycleOwnerAttached, whose launch reads coroutineContext.
        parentJob = SupervisorJob()
        onLifecycleOwnerAttached(lifecycleOwner)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        if (!attached) return

        // Cancelling disposables ends the billing and RxBus collections; cancelling this scope
        // ends pending delayed launches such as the overlay hide or the invite share.
        disposables.cancel()
        this.cancel()
        removeObservers()
    }

    /**
     * Kept so the exact observer instance can be removed from the LiveData on detach.
     */
    private var observer: Observer<UIResultState<ShopUIPackages>>? = null

    private fun observePackageData() {
        observer = Observer { onUiStateChanged(it) }
        // The LiveData delivers to this observer only while lifecycleOwner is at least started.
        inAppPackageViewModel.result.observe(lifecycleOwner, observer!!)
    }

    /**
     * A successful remote-config fetch triggers a package reload without forcing a refresh.
     */
    private fun observeRemoteConfig() = RxBus.listen(
        eventClass = RemoteFetchSuccessEvent::class.java,
        observeDispatcher = dispatcherProvider.main()
    ) {
        inAppPackageViewModel.getAllShopPackages { tag ->
            context.getTagLabel(tag = tag)
        }
    }.launchIn(disposables)

    private fun observeUsedSpecialPackage() = RxBus.listen(
        eventClass = UsedSpecialPackageEvent::class.java,
        observeDispatcher = dispatcherProvider.main()
    ) { event ->
        if ((event as UsedSpecialPackageEvent).type == PurchasePackageType.IN_APP) {
            inAppPackageViewModel.getAllShopPackages(forceRefresh = true) { tag ->
                context.getTagLabel(tag = tag)
            }
        }
    }.launchIn(disposables)

    private fun onLifecycleOwnerAttached(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner

        setLoading()
        observePackageData()
        observeRemoteConfig()
        observeUsedSpecialPackage()

        // The overlay is already showing; the first package request waits 350 ms and is cancelled
        // if the view detaches first.
        launch {
            delay(350)
            inAppPackageViewModel.getAllShopPackages { tag ->
                context.getTagLabel(tag = tag)
            }
        }
    }

    private fun removeObservers() {
        observer?.let { inAppPackageViewModel.result.removeObserver(it) }
    }

    /**
     * An empty view whose bottom margin equals the home navigation height, which keeps space at
     * the end of the list.
     */
    private fun renderHomeNavSpacer() {
        val view = View(context)
        val height = resources.getDimension(R.dimen.home_nav_height).toInt()
        val params = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            setMargins(16.toPx(), 0, 16.toPx(), height)
        }
        binding.layoutPackagesHost.addView(view, params)
    }

    private fun renderInviteFriendButton() {
        val view = InviteFriendView(context)
        val height = resources.getDimensionPixelSize(R.dimen.earning_card_height)
        val params = LinearLayout.LayoutParams(MATCH_PARENT, height).apply {
            setMargins(16.toPx(), 16.toPx(), 16.toPx(), 0)
        }

        view.setOnClickListener(::onInviteFriendClicked)
        binding.layoutPackagesHost.addView(view, params)
    }

    /**
     * Loads the profile in a coroutine; a null profile or user name puts an empty name into the
     * share text.
     */
    private fun onInviteFriendClicked(view: View) {
        launch {
            val myProfile = requestMyProfile.execute()
            val myName = myProfile?.userName ?: ""
            val shareMessage =
                context.getString(trivia.library.localization.R.string.invite_friend_share_content, myName)
            shareContent(context, shareMessage)
        }
    }

    private fun renderManageSubs() {
        val view = ManageSubsView(context)
        val height = context.resources.getDimensionPixelSize(R.dimen.earning_card_height)
        val params = LinearLayout.LayoutParams(MATCH_PARENT, height).apply {
            setMargins(16.toPx(), 16.toPx(), 16.toPx(), 0)
        }

        view.setOnClickListener(::onManageSubsClicked)
        binding.layoutPackagesHost.addView(view, params)
    }

    /**
     * If the context resolves to an activity, a billing connection is started with it; otherwise
     * the click does nothing.
     */
    private fun onManageSubsClicked(view: View) {
        context.findActivity()?.let { activity ->
            inAppBilling.startConnection(activity)
        }
    }

    /**
     * Error hides the overlay and passes
     * rendering to the host.
     */
    private fun onUiStateChanged(uiState: UIResultState<ShopUIPackages>) = when (uiState) {
        is UIResultState.Loading<*> -> setLoading()
        is UIResultState.Error<*> -> {
            // The overlay is hidden before the host receives the render option, so the host's
            // error display is not covered.
            setLoading(false)
            renderError(RenderOptionParams(renderOption = uiState.renderOption))
        }

        is UIResultState.Success<*> -> {
            // Clearing first means a repeated Success replaces the list instead of appending to
            // it; the calls below fix the order from top to bottom.
            binding.layoutPackagesHost.removeAllViews()
            renderInviteFriendButton()
            renderWildcardDefinitions()
            renderPackages(uiState.value as ShopUIPackages)
            renderRedeemButton()
            renderWildcardCodeView()
            renderManageSubs()
            renderHomeNavSpacer()

            // Hide the loading overlay shortly after the content is rendered
            launch {
                // The 250 ms wait runs under parentJob, so a detach before it ends leaves the
                // overlay state unchanged.
                delay(250L)
                setLoading(false)
            }
        }
    }
}
