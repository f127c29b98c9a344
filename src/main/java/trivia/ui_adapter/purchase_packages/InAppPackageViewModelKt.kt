/*
 * Koin module that builds InAppPackageViewModel, resolving its billing, dispatcher provider and
 * package use case from the container.
 */
@file:JvmName("InAppPackageViewModelKt")

package trivia.ui_adapter.purchase_packages

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import trivia.feature.purchase_packages.domain.in_app.GetShopInAppPackages

val inAppPackageVMDIModule = module {
    viewModel<InAppPackageViewModel> {
        InAppPackageViewModel(
            get(),
            get(),
            get<GetShopInAppPackages>()
        )
    }
}
