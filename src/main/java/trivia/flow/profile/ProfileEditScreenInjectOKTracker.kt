/*
 * Resolves the OKTracker definition from the component's Koin scope whenever invoked, forwarding
 * the stored qualifier and parameter supplier.
 */
package trivia.flow.profile

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

import trivia.library.logger.tracking.OKTracker

@OptIn(KoinInternalApi::class)
class ProfileEditScreenInjectOKTracker(
    val callbacks: ComponentCallbacks,
    val qualifier: Qualifier?,
    val parameters: (() -> ParametersHolder)?
) : Function0<OKTracker> {
    override fun invoke(): OKTracker {
        // The lookup happens per call, against whatever the scope holds at that moment.
        return this.callbacks.getKoinScope().get<OKTracker>(OKTracker::class,
                this.qualifier, this.parameters)
    }
}
