/*
 * Registers the auto-popup use cases and repository in a Koin module, resolving each constructor
 * argument with get() by its expected type from loaded definitions. The use cases are factories,
 * so every injection creates a new instance. The repository is one shared instance.
 */
package trivia.feature.auto_popup

import org.koin.dsl.module
import trivia.feature.auto_popup.domain.AutoPopupRepository
import trivia.feature.auto_popup.domain.use_case.GetImageAutoPopup
import trivia.feature.auto_popup.domain.use_case.GetSpecialPackagePopup
import trivia.feature.auto_popup.domain.use_case.IsAutoPopupPeriodLimitReached
import trivia.feature.auto_popup.domain.use_case.ProcessAutoPopupLimitedCount
import trivia.feature.auto_popup.domain.use_case.ProcessAutoPopupPeriod
import trivia.feature.auto_popup.domain.use_case.ProcessAutoPopupUnlimitedCount
import trivia.feature.auto_popup.domain.use_case.UpdateAutoPopupPeriodData
import trivia.feature.auto_popup.data.AutoPopupDataRepository

val autoPopupDIModule = module {

    // Takes no constructor dependencies, unlike the other use cases.
    factory { ProcessAutoPopupUnlimitedCount() }
    factory { ProcessAutoPopupLimitedCount(get(), get()) }
    factory { ProcessAutoPopupPeriod(get(), get(), get(), get()) }
    factory { IsAutoPopupPeriodLimitReached(get(), get(), get()) }
    factory { UpdateAutoPopupPeriodData(get(), get()) }
    factory { GetSpecialPackagePopup(get(), get(), get(), get(), get()) }
    factory { GetImageAutoPopup(get(), get(), get(), get(), get()) }
    // Registered under the AutoPopupRepository interface type, so injection must request that type
    // rather than AutoPopupDataRepository.
    single<AutoPopupRepository> {
        AutoPopupDataRepository(
            get(),
            get(),
            get(),
        )
    }
}
