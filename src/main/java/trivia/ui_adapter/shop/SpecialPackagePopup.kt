/*
 * Shows a dialog that offers one special package. show() starts fresh scopes and shows a progress
 * wheel. After half a second it binds the package view, starts live pricing for non-redeem
 * packages and reveals the shop link. Buying, refresh, the shop link and cancelling all go through
 * close(), which cancels both scopes and dismisses the dialog. show() must run before close(),
 * because both lateinit properties are first set there.
 */
package trivia.ui_adapter.shop

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import trivia.feature.in_app_purchase.domain.InAppBilling
import trivia.feature.purchase_packages.domain.model.PurchasePackageType
import trivia.feature.purchase_packages.domain.model.StartPurchaseModel
import trivia.library.assets.R
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.underline
import trivia.ui_adapter.purchase_packages.model.MultiPackageUIModel
import trivia.ui_adapter.shop.databinding.SpecialPackagePopupBinding

class SpecialPackagePopup(
    context: Context,
    private val inAppBilling: InAppBilling,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
    onDismissAction: () -> Unit,
    private val buyPackage: (packageInfo: StartPurchaseModel) -> Unit,
    private val openShop: () -> Unit,
    private val openShopRedeem: () -> Unit
) {
    /**
     * Scope for the price collection. It is replaced on every show() and cancelled in close().
     */
    lateinit var compositeDisposable: CoroutineScope
    private val binding: SpecialPackagePopupBinding = SpecialPackagePopupBinding.inflate(LayoutInflater.from(context))
    /**
     * Parent of the delayed-binding coroutine. Cancelling it in close() during the 500 ms delay
     * keeps the view from being bound.
     */
    private lateinit var parentJob: Job
    /**
     * Built on each access from the current parentJob, which show() sets anew just before
     * launching.
     */
    private val coroutineScope: CoroutineScope get() {
        val coroutineContext: CoroutineContext = dispatcherProvider.main() + parentJob
        return CoroutineScope(coroutineContext)
    }
    /**
     * A cancelable dialog with no title, holding the binding root at full width and wrapped height
     * over the popup background drawable.
     */
    private val dialog = Dialog(context).apply {
        setCancelable(true)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        window?.run {
            decorView.setBackgroundResource(android.R.color.transparent)
            setBackgroundDrawableResource(R.drawable.popup_window_background)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // Runs on every dismissal, including the one done by close().
        setOnDismissListener {
            onDismissAction()
        }
        // A back press or outside tap dismisses without close(), so the cancel goes through it.
        setOnCancelListener { close() }
    }

    /**
     * Cancelling both scopes stops a pending bind and the price updates. The isShowing check keeps
     * dismiss() from running again on a dialog that is already hidden.
     */
    fun close() {
        parentJob.cancel()
        compositeDisposable.cancel()
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    private fun observePackagePrices(model: MultiPackageUIModel) {
        // Redeem packages take no billing price, so no collection starts for them.
        if (model.packageType == PurchasePackageType.REDEEM) return
        // Each product emission reads the price and offers for packageId again and pushes them
        // into the view, so the shown price follows billing updates.
        inAppBilling.observeProducts().onEach {
            val price = inAppBilling.getPrice(model.packageId)
            binding.specialPackageView.setPriceAndCurrency(
                price = price.amount,
                currency = price.currency,
                subInfoList = inAppBilling.getOffers(model.packageId)
            )
        }.flowOn(dispatcherProvider.main()).catch { throwable ->
            logger.logEventMessage("inapp", throwable.stackTraceToString(), OkLogLevel.ERROR)
            // The error is logged twice, as an ERROR event with the stack trace and as an
            // exception. Collection then ends.
            logger.logException(throwable)
        }.launchIn(compositeDisposable)
    }

    fun show(model: MultiPackageUIModel) {
        // A new scope each time, because the previous one may already have been cancelled by
        // close().
        compositeDisposable = CoroutineScope(dispatcherProvider.main() + SupervisorJob())
        // Loading state: the wheel shows, and the package and link stay invisible but keep their
        // layout space.
        binding.progressWheel.show()
        binding.specialPackageView.makeInvisible()
        binding.labelOpenShop.makeInvisible()
        // A fresh job is set before launch, because the coroutineScope getter reads it.
        parentJob = SupervisorJob()
        coroutineScope.launch {
            // Keep the progress wheel visible briefly before showing the package
            delay(500)
            // Skips binding if close() cancelled parentJob.
            if (coroutineScope.coroutineContext.isActive) {
                // Refresh only closes the popup. Action passes the chosen StartPurchaseModel to
                // buyPackage, then closes.
                binding.specialPackageView.bind(
                    uiModel = model,
                    refresh = {
                        close()
                    },
                    action = {
                        buyPackage(it)
                        close()
                    }
                )
                // Prices start after bind, so the view already holds the model when the first
                // price arrives.
                observePackagePrices(model)
                binding.specialPackageView.show()
                binding.labelOpenShop.show()
                binding.labelOpenShop.underline()
                binding.labelOpenShop.setOnClickListener {
                    // IN_APP opens the shop; any other type opens the redeem shop.
                    if (model.packageType == PurchasePackageType.IN_APP) {
                        openShop()
                    } else {
                        openShopRedeem()
                    }
                    close()
                }
                binding.progressWheel.hide()
            }
        }
        // Shown at once, so the progress wheel is visible during the delay.
        dialog.show()
    }
}
