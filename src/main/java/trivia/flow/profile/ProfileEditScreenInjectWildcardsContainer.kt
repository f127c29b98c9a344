/*
 * Returns the WildcardsContainer bound in the Koin scope of the given Android component whenever
 * invoked, passing along the optional qualifier and parameter supplier.
 */
package trivia.flow.profile

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

import trivia.library.core.app_session.WildcardsContainer

@OptIn(KoinInternalApi::class)
class ProfileEditScreenInjectWildcardsContainer(
    val callbacks: ComponentCallbacks,
    val qualifier: Qualifier?,
    val parameters: (() -> ParametersHolder)?
) : Function0<WildcardsContainer> {
    /**
     * Because the lookup repeats on every call, any single-instance behaviour comes from the Koin
     * definition.
     */
    override fun invoke(): WildcardsContainer {
        return this.callbacks.getKoinScope().get<WildcardsContainer>(WildcardsContainer::class,
                this.qualifier, this.parameters)
    }
}
