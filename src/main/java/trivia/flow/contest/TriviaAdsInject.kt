/*
 * Resolves TriviaAds from the Koin scope of the given component each time it is invoked, applying
 * the stored qualifier and parameters.
 */
package trivia.flow.contest

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.ads.TriviaAds

/**
 * The opt-in is required for getKoinScope.
 */
@OptIn(KoinInternalApi::class)
class TriviaAdsInject(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> ParametersHolder)?) : () -> TriviaAds {
    override fun invoke(): TriviaAds {
        return callbacks.getKoinScope().get(qualifier, parameters)
    }
}
