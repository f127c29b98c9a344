/*
 * Reports whether a popup has reached its show limit within the current period. On the IO
 * dispatcher it loads the stored count and last-shown time for the id and popupId pair. It
 * compares the OffsetContainer clock with lastShownAt plus period and wraps the verdict, with the
 * record, in an AutoPopupLimit.
 */
package trivia.feature.auto_popup.domain.use_case

import kotlinx.coroutines.withContext
import trivia.feature.auto_popup.domain.AutoPopupRepository
import trivia.feature.auto_popup.domain.model.AutoPopupLimit
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.providers.DispatcherProvider

class IsAutoPopupPeriodLimitReached(
    private val popupRepository: AutoPopupRepository,
    private val dispatcherProvider: DispatcherProvider,
    private val offsetContainer: OffsetContainer
) {

    suspend operator fun invoke(
        id: String,
        popupId: String,
        maxCount: Int,
        period: Long
    ): AutoPopupLimit {
        return withContext(context = dispatcherProvider.io()) {

            val localPopup = popupRepository.getLocalCountAndDate(
                id = id,
                popupId = popupId
            )

            // The window is inclusive: with lastShownAt 1000 and period 500, the record stays
            // valid through 1500. Past that, or with no record, the limit is not reached and
            // countAndDate is null.
            val isTimeValid = localPopup != null &&
                    offsetContainer.currentTimeMillis() <= localPopup.lastShownAt + period

            return@withContext if (isTimeValid) {
                // The limit is reached once shownCount meets maxCount. With maxCount 3, a
                // shownCount of 3 is reached and a shownCount of 2 is not.
                AutoPopupLimit(
                    isLimitReached = localPopup.shownCount >= maxCount,
                    countAndDate = localPopup
                )
            } else {
                AutoPopupLimit(
                    isLimitReached = false,
                    countAndDate = null
                )
            }
        }
    }

}
