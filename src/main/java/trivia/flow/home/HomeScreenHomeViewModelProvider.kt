/*
 * Resolves the home view model inside whichever view model store the owner function currently
 * supplies. This lets a fragment share one instance with others that use the same owner, such as
 * its host activity. The parameters are forwarded untouched to Koin's constructor injection.
 */
package trivia.flow.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.ui_adapter.home.HomeViewModel

/**
 * Resolves the shared [HomeViewModel] from the owner's view model store,
 * falling back to the fragment's default creation extras.
 */
@OptIn(KoinInternalApi::class)
class HomeScreenHomeViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: Function0<ViewModelStoreOwner>,
    private val extrasProducer: Function0<CreationExtras?>?,
    private val parameters: Function0<ParametersHolder>?,
) : Function0<HomeViewModel> {
    override fun invoke(): HomeViewModel {
        // The owner function runs on every invoke, so an activity-based owner requires the
        // fragment to be attached at that moment.
        val viewModelStore = owner().viewModelStore
        val extras = extrasProducer?.invoke()
            ?: fragment.defaultViewModelCreationExtras
        // The fragment's Koin scope supplies the definitions, while the store decides instance
        // lifetime. An existing model in the store is returned instead of a new one.
        return resolveViewModel(
            HomeViewModel::class,
            viewModelStore,
            null,
            extras,
            qualifier,
            fragment.getKoinScope(),
            parameters
        )
    }
}
