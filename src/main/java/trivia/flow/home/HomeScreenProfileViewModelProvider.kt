/*
 * Produces the profile view model for the home screen on each call by resolving it through Koin in
 * the store of the owner that the owner function returns. The fragment provides the Koin scope and
 * the fallback creation extras.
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
import trivia.ui_adapter.profile.ProfileViewModel

@OptIn(KoinInternalApi::class)
class HomeScreenProfileViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: Function0<ViewModelStoreOwner>,
    private val extrasProducer: Function0<CreationExtras?>?,
    private val parameters: Function0<ParametersHolder>?,
) : Function0<ProfileViewModel> {
    override fun invoke(): ProfileViewModel {
        // The owner is re-evaluated on each call, so the store, and with it the shared instance,
        // follows that owner.
        val viewModelStore = owner().viewModelStore
        // Either a null producer or a null result uses the fragment's default extras.
        val extras = extrasProducer?.invoke()
            ?: fragment.defaultViewModelCreationExtras
        // The key is null, so the store's existing profile model for this qualifier is reused
        // rather than rebuilt.
        return resolveViewModel(
            ProfileViewModel::class,
            viewModelStore,
            null,
            extras,
            qualifier,
            fragment.getKoinScope(),
            parameters
        )
    }
}
