package trivia.flow.core.screen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.appcompat.app.AppCompatActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import trivia.feature.huawei_in_app_purchase.domain.HuaweiBillingManager
import trivia.feature.in_app_purchase.domain.InAppBilling
import trivia.feature.purchase_packages.domain.model.PurchaseFlowHost
import trivia.feature.purchase_packages.domain.model.PurchasePackageType
import trivia.feature.purchase_packages.domain.model.StartPurchaseModel
import trivia.flow.core.model.OnWebPaymentSuccess
import trivia.flow.core.screen_container.ContainerCallback
import trivia.library.core.RxBus
import kotlinx.coroutines.flow.collect
import trivia.library.in_app_purchase_models.BillingError
import trivia.library.in_app_purchase_models.Product
import trivia.library.in_app_purchase_models.PurchaseFlowModel
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.UIResultStateMapper
import trivia.ui_adapter.core.result_wrapper.resolveText
import trivia.library.in_app_purchase_models.ProductType
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.purchase_packages.RedeemShopViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import trivia.flow.core.screen_container.NavTagContainer
import trivia.flow.core.screen_container.ScreenContainerInfo
import trivia.flow.core.screen_container.ScreenContainerStack
import trivia.flow.core.screen_container.ScreenCreator
import trivia.flow.core.screen_container.ScreenInfo
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import android.content.Context
import trivia.flow.core.cia.EmulatorWarningPopup
import trivia.feature.cia.domain.EmulatorPolice
import com.google.android.material.snackbar.Snackbar
import trivia.library.core.StringResource
import trivia.library.core.app_session.SessionConfigs
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.logger.tracking.OKTracker
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.ToastMessageModel

/**
 * An activity that hosts screens in its containers through a [ScreenContainerStack], with a coroutine
 * scope that lives as long as the activity.
 */
abstract class BaseScreenHost : AppCompatActivity(), CoroutineScope, ContainerCallback {

    private val dispatcherProvider: DispatcherProvider by inject()
    private val logger: OKLogger by inject()
    private val screenCreator: ScreenCreator by inject()

    private var job: Job = SupervisorJob()
    private var exitAnimation: Int? = null

    override val coroutineContext: CoroutineContext
        get() = dispatcherProvider.main() + job

    internal val screenStack: ScreenContainerStack by lazy {
        ScreenContainerStack(supportFragmentManager, logger, this, screenCreator, ::onScreenSelected)
    }

    /** Called when a screen of any container becomes the current one. */
    open fun onScreenSelected(screenInfo: ScreenInfo) {}

    override fun onContainerSelected(containerTag: String) {}

    fun activateContainer(containerInfo: ScreenContainerInfo, bundle: Bundle? = null) =
        screenStack.activateContainer(containerInfo, bundle)

    fun showScreen(screenInfo: ScreenInfo, containerInfo: ScreenContainerInfo, bundle: Bundle? = null) =
        screenStack.showScreen(screenInfo, containerInfo, bundle)

    fun getCurrentScreenInfo(): ScreenInfo? = screenStack.getCurrentScreenInfo()

    /** Shows the screen tagged [screenTag] in the container tagged [containerTag]. */
    fun openScreen(screenTag: String, containerTag: String, bundle: Bundle? = null) {
        val navTagContainer = getKoin().get<NavTagContainer>()
        val screenInfo = navTagContainer.findScreenInfo(screenTag) ?: return
        val containerInfo = navTagContainer.findContainerInfo(containerTag) ?: return
        showScreen(screenInfo, containerInfo, bundle)
    }

    /**
     * Goes back a screen (first closing the web payment page, which no container's stack holds, then an overlay on the
     * fragment back stack, such as the contest's shop); with nothing left to go back to, closes the host.
     */
    fun navigateBack() {
        if (closeWebPaymentPage()) return
        if (supportFragmentManager.backStackEntryCount > 0 && supportFragmentManager.popBackStackImmediate()) return
        if (!screenStack.handleBackPress()) finishHost()
    }

    /** Closes the web payment page, if one is open, and shows again the screen of its container that it covered. */
    private fun closeWebPaymentPage(): Boolean {
        val page = supportFragmentManager.findFragmentByTag(WEB_PAYMENT_SCREEN) ?: return false
        supportFragmentManager.beginTransaction().remove(page).commitNowAllowingStateLoss()
        screenStack.getContainerStack().lastOrNull()?.let { activateContainer(it) }
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        navigateBack()
    }

    fun finishHost() {
        finish()
        applyExitTransition()
    }

    open fun applyExitTransition() {
        exitAnimation?.let { overridePendingTransition(0, it) }
    }

    fun setExitAnimation(animRes: Int) {
        exitAnimation = animRes
    }

    /** Starts a new scope once the previous one was cancelled. */
    fun startScope() {
        if (!job.isActive) job = SupervisorJob()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    /** The redeem shop's view model, shared with the screens of this host. */
    private val redeemShopViewModel: RedeemShopViewModel by viewModel()

    /**
     * Buys a package: one paid with earnings through the redeem shop's view model, an in-app one
     * through the store billing (a subscription when the package carries an offer token).
     */
    fun startPurchaseFlow(purchaseModel: StartPurchaseModel, purchaseFlowHost: PurchaseFlowHost) {
        logger.logEventMessage("inapp", "startPurchaseFlow(${purchaseModel.packageId}, $purchaseFlowHost)", trivia.library.logger.logging.OkLogLevel.INFO)
        if (purchaseModel.packageType == PurchasePackageType.REDEEM) {
            observeRedeemPurchase()
            redeemShopViewModel.makePurchase(purchaseModel.packageId, purchaseModel.price) { getTagLabel(it) }
        } else {
            val type = if (purchaseModel.subOfferToken != null) ProductType.Subscription else ProductType.InApp
            observePurchaseEvents()
            getKoin().get<InAppBilling>().launchPurchaseFlow(this, Product(purchaseModel.packageId, type), purchaseModel.subOfferToken)
        }
    }

    /** A purchase paid with earnings shows its answer as the store's purchases do: its success, or the error's message. */
    private fun observeRedeemPurchase() {
        if (redeemShopViewModel.purchaseState.hasObservers()) return
        redeemShopViewModel.purchaseState.observe(this) { state ->
            val text = when (state) {
                is UIResultState.Success -> getString(trivia.library.localization.R.string.iap_success)
                is UIResultState.Error -> object : UIResultStateMapper {}.failureToTextModel(state.error).resolveText { getString(it.resource, *it.arguments) }
                else -> return@observe
            }
            Toast.makeText(applicationContext, text, Toast.LENGTH_LONG).show()
        }
    }

    private var purchaseEventsJob: Job? = null

    /** The Huawei store's payment page answers here; the billing reads the purchase from it. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == HuaweiBillingManager.requestPayment) getKoin().get<InAppBilling>().handleActivityResult(data)
    }

    /**
     * Follows the store billing's answers while this host lives, from its first purchase on: a
     * failed purchase, consume or verification shows its message, and a web (Zotlo) checkout opens
     * its payment page in the current container. Subscribed before the purchase starts, so its
     * first answer is not missed.
     */
    private fun observePurchaseEvents() {
        if (purchaseEventsJob?.isActive == true) return
        purchaseEventsJob = launch(start = CoroutineStart.UNDISPATCHED) {
            getKoin().get<InAppBilling>().observePurchases().collect { event ->
                when (event) {
                    is PurchaseFlowModel.PurchaseError -> showBillingError(event.error)
                    is PurchaseFlowModel.ConsumeError -> showBillingError(event.error)
                    is PurchaseFlowModel.VerifyError -> showBillingError(event.error)
                    is PurchaseFlowModel.FlowLaunchUrlError -> showBillingError(event.error)
                    is PurchaseFlowModel.FlowLaunchUrlSuccess -> screenStack.getContainerStack().lastOrNull()?.let { container ->
                        openScreen(WEB_PAYMENT_SCREEN, container.tag, bundleOf(WEB_PAYMENT_ARG_URL to event.url, WEB_PAYMENT_ARG_PACKAGE_ID to event.packageId))
                    }
                    else -> Unit
                }
            }
        }
        // The web payment page hands back its checkout's transaction when it closes; the billing
        // asks the server whether it was paid (a paid one grants its wildcards, else VerifyError).
        launch {
            RxBus.listen(OnWebPaymentSuccess::class.java, dispatcherProvider.main()) {
                val payment = it as OnWebPaymentSuccess
                getKoin().get<InAppBilling>().consumePurchase(payment.transactionId, payment.packageId)
            }.collect()
        }
    }

    /** A billing error the user is to see (a cancel by the user is not one). */
    private fun showBillingError(error: BillingError) {
        if (!error.processError) return
        val text = object : UIResultStateMapper {}.failureToTextModel(error.failure).resolveText { getString(it.resource, *it.arguments) }
        Toast.makeText(applicationContext, text, Toast.LENGTH_LONG).show()
    }

    fun openPurchaseFlow(purchaseModel: StartPurchaseModel, purchaseFlowHost: PurchaseFlowHost) =
        startPurchaseFlow(purchaseModel, purchaseFlowHost)

    private val tracker: OKTracker by inject()
    private val screenTracker: OKScreenTracker by inject()
    private val sessionConfigs: SessionConfigs by inject()
    private val emulatorPolice: EmulatorPolice by inject()
    private val errorRenderer = object : ScreenErrorRenderer {
        override val snackbars: MutableList<Snackbar> = mutableListOf()
    }

    private val emulatorWarningPopup by lazy { EmulatorWarningPopup(this) { finishHost() } }

    fun tracker() = tracker
    fun emulatorWarningPopup() = emulatorWarningPopup
    fun emulatorPolice() = emulatorPolice
    fun screenTracker() = screenTracker
    fun sessionConfigs() = sessionConfigs

    /** The host still shows: it is neither finishing nor destroyed. */
    fun isValid(): Boolean = !isFinishing && !isDestroyed

    fun resolveString(resource: StringResource, context: Context): String =
        context.getString(resource.resource, *resource.arguments)

    /** Snackbars show over the host's content view, or over [view] (a popup's, whose window covers the host's). */
    fun showSnackbarMessage(model: SnackbarMessageModel, view: android.view.View = window.decorView.findViewById(android.R.id.content)!!) =
        errorRenderer.showSnackbar(this, view, model)

    fun showToastMessage(model: ToastMessageModel) = errorRenderer.showToast(this, model)

    fun dispatcherProvider() = dispatcherProvider
    fun logger() = logger
    fun screenFactory() = screenCreator
}

private const val WEB_PAYMENT_SCREEN = "web_payment_screen"
private const val WEB_PAYMENT_ARG_URL = "arg_url"
private const val WEB_PAYMENT_ARG_PACKAGE_ID = "arg_package_id"

fun Activity.launchActivity(intent: Intent, closeCaller: Boolean) = startScreen(intent, closeCaller)
