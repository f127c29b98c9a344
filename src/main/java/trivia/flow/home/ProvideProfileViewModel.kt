/*
 * Resolves the ProfileViewModel through Koin for one activity and returns it only as a ViewModel,
 * so callers must cast it. It is kept in the activity's ViewModelStore, so repeat calls on that
 * activity reuse the stored instance.
 */
package trivia.flow.home

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

import trivia.ui_adapter.profile.ProfileViewModel

@OptIn(KoinInternalApi::class)
class ProvideProfileViewModel(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val function: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> ViewModel {
    /**
     * A null extras function falls back to the activity's default creation extras, and no custom
     * store key is given.
     */
    override fun invoke(): ViewModel = resolveViewModel(
        ProfileViewModel::class, activity.viewModelStore, null,
        function?.invoke() ?: activity.defaultViewModelCreationExtras, qualifier, activity.getKoinScope(), parameters
    )
}
