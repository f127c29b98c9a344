/*
 * Hands out TriviaAds from Koin on demand. Each invoke resolves it in the given component's scope,
 * with the stored qualifier and parameter factory, which may be null.
 */
package trivia.flow.home

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

import trivia.library.ads.TriviaAds

@OptIn(KoinInternalApi::class)
class InjectTriviaAds(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?,
) : () -> TriviaAds {
    override fun invoke(): TriviaAds = callbacks.getKoinScope().get(TriviaAds::class, qualifier, function)
}
