/*
 * Acts as a function that fetches the OKLogger registered in the component's Koin scope, using the
 * stored qualifier and parameter supplier.
 */
package trivia.flow.profile

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

import trivia.library.logger.logging.OKLogger

@OptIn(KoinInternalApi::class)
class ProfileEditScreenInjectOKLogger(
    val callbacks: ComponentCallbacks,
    val qualifier: Qualifier?,
    val parameters: (() -> ParametersHolder)?
) : Function0<OKLogger> {
    /**
     * Resolves on each call; the result is not held by this object.
     */
    override fun invoke(): OKLogger {
        return this.callbacks.getKoinScope().get<OKLogger>(OKLogger::class,
                this.qualifier, this.parameters)
    }
}
