/*
 * Provides SessionConfigs on invocation by asking the Koin scope of the held component for its
 * SessionConfigs definition, with optional qualifier and parameters.
 */
package trivia.flow.profile

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

import trivia.library.core.app_session.SessionConfigs

@OptIn(KoinInternalApi::class)
class ProfileEditScreenInjectSessionConfigs(
    val callbacks: ComponentCallbacks,
    val qualifier: Qualifier?,
    val parameters: (() -> ParametersHolder)?
) : Function0<SessionConfigs> {
    /**
     * Each call repeats the lookup; nothing is stored between calls.
     */
    override fun invoke(): SessionConfigs {
        return this.callbacks.getKoinScope().get<SessionConfigs>(SessionConfigs::class,
                this.qualifier, this.parameters)
    }
}
