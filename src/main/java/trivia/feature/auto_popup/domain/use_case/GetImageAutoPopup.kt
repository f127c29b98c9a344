/*
 * Decides whether the image popup set up for a screen should be shown, and returns its model or
 * null. It runs on the IO dispatcher and skips screens already flagged in the shared in-memory
 * cache. It then loads the model from the repository and passes the decision to the processor
 * matching the model's period type. The limited-count processor stores a showing whenever it
 * approves one.
 */
package trivia.feature.auto_popup.domain.use_case

import kotlinx.coroutines.withContext
import trivia.feature.auto_popup.domain.AutoPopupMemory
import trivia.feature.auto_popup.domain.AutoPopupName
import trivia.feature.auto_popup.domain.AutoPopupRepository
import trivia.feature.auto_popup.domain.model.AutoPopupModel
import trivia.feature.purchase_packages.domain.model.PopupPeriodType
import trivia.library.core.providers.DispatcherProvider

class GetImageAutoPopup(
    private val autoPopupRepository: AutoPopupRepository,
    private val processUnlimitedCount: ProcessAutoPopupUnlimitedCount,
    private val processLimitedCount: ProcessAutoPopupLimitedCount,
    private val processPeriod: ProcessAutoPopupPeriod,
    private val dispatcherProvider: DispatcherProvider
) {

    suspend operator fun invoke(screen: AutoPopupName): AutoPopupModel? {
        return withContext(context = dispatcherProvider.io()) {
            // ProcessAutoPopupLimitedCount sets this flag after approving a screen. Once it is
            // set, every later call for that screen returns null without touching the repository.
            if (AutoPopupMemory.cache[screen] == true) {
                return@withContext null
            }

            val model =
                autoPopupRepository.getImageAutoPopup(screen) ?: return@withContext null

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

            return@withContext model
        }
    }

}
