package trivia.flow.home

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

import trivia.flow.core.DeeplinkHolder

/**
 * Lazy lookup. Each call resolves again from the Koin scope of callbacks, with no caching here.
 */
class InjectDeeplinkHolder(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : () -> DeeplinkHolder {
    override fun invoke(): DeeplinkHolder = callbacks.getKoinScope().get(
        DeeplinkHolder::class,
        qualifier,
        function
    )
}
