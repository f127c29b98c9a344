/*
 * Registers MixedPackageViewModel with Koin, resolving its billing, dispatcher and
 * package-fetching dependencies from other modules.
 */
package trivia.ui_adapter.purchase_packages

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val mixedPackageVMDIModule: Module = module {
  viewModel {
    MixedPackageViewModel(
      inAppBilling = get(),
      dispatcherProvider = get(),
      _getContestMixedPackages = get()
    )
  }
}
