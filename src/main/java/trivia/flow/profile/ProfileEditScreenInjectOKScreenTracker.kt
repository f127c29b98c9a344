/*
 * On invocation, obtains the OKScreenTracker from the Koin scope attached to the given Android
 * component, forwarding the qualifier and parameter supplier to the lookup.
 */
package trivia.flow.profile

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

import trivia.library.logger.screen_tracking.OKScreenTracker

@OptIn(KoinInternalApi::class)
class ProfileEditScreenInjectOKScreenTracker(
    val callbacks: ComponentCallbacks,
    val qualifier: Qualifier?,
    val parameters: (() -> ParametersHolder)?
) : Function0<OKScreenTracker> {
    override fun invoke(): OKScreenTracker {
        // The parameters lambda, if any, is handed to Koin rather than run here.
        return this.callbacks.getKoinScope().get<OKScreenTracker>(OKScreenTracker::class,
                this.qualifier, this.parameters)
    }
}
