/*
 * Resolves SessionConfigs lazily: the component's Koin scope is queried only when this function
 * object is invoked.
 */
package trivia.flow.schedule_list

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.core.app_session.SessionConfigs

@OptIn(KoinInternalApi::class)
class SessionConfigsLazy(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : () -> SessionConfigs {

    override fun invoke(): SessionConfigs {
        // There is no caching, so each call reaches Koin again with the same qualifier and
        // parameter supplier.
        return callbacks.getKoinScope().get(SessionConfigs::class, qualifier, function)
    }
}
