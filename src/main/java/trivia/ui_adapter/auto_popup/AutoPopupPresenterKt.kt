/*
 * Koin module that binds the auto-popup presenter contract to a new AutoPopupPresenter on each
 * request, with named arguments resolved from Koin.
 */
package trivia.ui_adapter.auto_popup

import org.koin.dsl.module

val autoPopupPresenterDIModule = module {
    factory<AutoPopupContract.Presenter> {
        AutoPopupPresenter(
            getSpecialPackagePopup = get(),
            getImageAutoPopup = get(),
            getStickyOfferTitle = get(),
            inAppBilling = get(),
            dispatcherProvider = get(),
        )
    }
}
