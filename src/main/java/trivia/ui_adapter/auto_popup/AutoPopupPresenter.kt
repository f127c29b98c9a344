/*
 * Decides which automatic popup to show and passes it to the attached view. Both entry points
 * launch on a presenter-owned scope that runs on the main dispatcher. The home path fetches a
 * special package and prices it through in-app billing on the IO dispatcher, unless it is a redeem
 * package. It falls back to the HomeAuto image popup when no package exists. detachView cancels
 * the scope, and any failure is only printed.
 */
package trivia.ui_adapter.auto_popup

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import trivia.feature.auto_popup.domain.AutoPopupName
import trivia.feature.auto_popup.domain.use_case.GetImageAutoPopup
import trivia.feature.auto_popup.domain.use_case.GetSpecialPackagePopup
import trivia.feature.in_app_purchase.domain.InAppBilling
import trivia.feature.purchase_packages.domain.GetStickyOfferTitle
import trivia.feature.purchase_packages.domain.model.PurchasePackageType
import trivia.library.core.providers.DispatcherProvider
import trivia.ui_adapter.purchase_packages.model.toMultiPackageUIModel

class AutoPopupPresenter(
    private val getSpecialPackagePopup: GetSpecialPackagePopup,
    private val getImageAutoPopup: GetImageAutoPopup,
    private val getStickyOfferTitle: GetStickyOfferTitle,
    private val inAppBilling: InAppBilling,
    private val dispatcherProvider: DispatcherProvider
) : AutoPopupContract.Presenter() {

    /**
     * SupervisorJob keeps one failed launch from cancelling its siblings. After detachView cancels
     * this scope, later launches are cancelled at once and show nothing.
     */
    private val scope = CoroutineScope(dispatcherProvider.main() + SupervisorJob())

    override fun detachView() {
        super.detachView()
        scope.cancel()
    }

    override fun showHomeAutoPopup() {
        scope.launch {
            // runCatching also catches CancellationException, so a cancellation during a suspend
            // call ends up in onFailure and is printed instead of being rethrown.
            runCatching {
                val pp = getSpecialPackagePopup()
                // Without a special package, the home image popup is shown instead
                if (!scope.isActive || pp == null) return@launch showImageAutoPopup(AutoPopupName.HomeAuto)
                // Redeem packages are mapped without a billing lookup. Other packages fetch their
                // price by package id on the IO dispatcher before mapping.
                val packageModel = if (pp.packageType == PurchasePackageType.REDEEM) pp.toMultiPackageUIModel()
                else {
                    withContext(dispatcherProvider.io()) {
                        val priceItem = inAppBilling.getPrice(pp.packageId)
                        pp.toMultiPackageUIModel(
                            priceItem.amount,
                            priceItem.currency
                        )
                    }
                }
                // Checked again because the view may have detached while the price lookup was
                // suspended.
                if (!scope.isActive) return@launch
                view?.showHomeAutoPopup(
                    model = packageModel,
                    stickyOfferTitle = getStickyOfferTitle().orEmpty()
                )
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    override fun showImageAutoPopup(name: AutoPopupName) {
        scope.launch {
            runCatching {
                // A null model means no image popup applies, so nothing is shown.
                val model = getImageAutoPopup(name) ?: return@launch
                if (scope.isActive) {
                    view?.showImageAutoPopup(
                        name = name,
                        model = model
                    )
                }
            }.onFailure { it.printStackTrace() }
        }
    }
}
