/*
 * Builds the home ad view model on each call. It takes the store of whatever owner the supplied
 * function returns, then asks Koin to resolve the model there using the fragment's scope and the
 * given qualifier and parameters.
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
import trivia.ui_adapter.home.HomeAdViewModel

@OptIn(KoinInternalApi::class)
class HomeScreenHomeAdViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: Function0<ViewModelStoreOwner>,
    private val extrasProducer: Function0<CreationExtras?>?,
    private val parameters: Function0<ParametersHolder>?,
) : Function0<HomeAdViewModel> {
    override fun invoke(): HomeAdViewModel {
        val viewModelStore = owner().viewModelStore
        // A missing producer, or one that returns null, falls back to the fragment's own default
        // extras.
        val extras = extrasProducer?.invoke()
            ?: fragment.defaultViewModelCreationExtras
        // No explicit key is passed, so repeated calls on the same store and qualifier get back
        // the instance already held there.
        return resolveViewModel(
            HomeAdViewModel::class,
            viewModelStore,
            null,
            extras,
            qualifier,
            fragment.getKoinScope(),
            parameters
        )
    }
}
