/*
 * Decides whether the home special-package popup should be shown, and returns the purchase package
 * itself or null. It follows the image-popup flow on the IO dispatcher: it checks the shared
 * memory flag for HomeSpecialPackage, then fetches the mixed special package and reads its
 * popupPeriod. From that it builds an AutoPopupModel and lets the processor for the period type
 * decide. An approval from the limited-count processor also stores the showing and sets the flag,
 * so the next call returns null early.
 */
package trivia.feature.auto_popup.domain.use_case

import kotlinx.coroutines.withContext
import trivia.feature.auto_popup.domain.AutoPopupMemory
import trivia.feature.auto_popup.domain.AutoPopupName
import trivia.feature.auto_popup.domain.model.AutoPopupModel
import trivia.feature.purchase_packages.domain.mixed.GetPopupMixedSpecialPackage
import trivia.feature.purchase_packages.domain.model.PopupPeriodType
import trivia.feature.purchase_packages.domain.model.PurchasePackage
import trivia.library.core.providers.DispatcherProvider

class GetSpecialPackagePopup(
    private val getPopupMixedSpecialPackage: GetPopupMixedSpecialPackage,
    private val processUnlimitedCount: ProcessAutoPopupUnlimitedCount,
    private val processLimitedCount: ProcessAutoPopupLimitedCount,
    private val processPeriod: ProcessAutoPopupPeriod,
    private val dispatcherProvider: DispatcherProvider
) {

    suspend operator fun invoke(): PurchasePackage? {

        return withContext(context = dispatcherProvider.io()) {
            // The screen is fixed, so the memory flag and the stored counts are always kept under
            // HomeSpecialPackage.
            val screen = AutoPopupName.HomeSpecialPackage

            if (AutoPopupMemory.cache[screen] == true) {
                return@withContext null
            }

            val pp: PurchasePackage =
                getPopupMixedSpecialPackage.fetchPopupPackage() ?: return@withContext null
            // A package without popupPeriod carries no display rules, so no popup is offered for
            // it.
            val popupPeriod = pp.popupPeriod ?: return@withContext null

            // This model exists only to feed the shared processors. The limited-count one reads
            // just id and count, so the image url and the targets stay empty.
            val model =
                AutoPopupModel(
                    id = popupPeriod.id,
                    imageUrl = "",
                    target = null,
                    externalTarget = null,
                    count = popupPeriod.count,
                    periodType = popupPeriod.periodType,
                    period = popupPeriod.period
                )

            val shouldShowPopup = when (model.periodType) {
                PopupPeriodType.UNLIMITED -> processUnlimitedCount.allowUnlimited(
                    name = screen
                )

                PopupPeriodType.LIMITED_COUNT -> processLimitedCount(
                    screen = screen,
                    model = model
                )

                PopupPeriodType.COUNT_EVERY_PERIOD -> processPeriod(
                    name = screen,
                    model = model
                )
            }

            if (shouldShowPopup.not()) {
                return@withContext null
            }

            // The caller receives the fetched package, and the helper model is dropped once the
            // decision is made.
            return@withContext pp
        }

    }

}
