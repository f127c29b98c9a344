/*
 * Fetches a ProfileCache from the Koin root scope, reached through the holder component rather
 * than any narrower scope, forwarding the qualifier and parameters; the result is typed Any?.
 */
package trivia.ui_feature.contest.player_avatars

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

import profile.ProfileCache

class ProfileCacheProvider(
    private val holder: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> Any? {
    override fun invoke(): Any? =
        holder.getKoin()
            .scopeRegistry
            .rootScope
            .get(
                ProfileCache::class,
                qualifier,
                parameters,
            )
}
