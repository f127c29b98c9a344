/*
 * Looks up a LocalizationRepository in the supplied Koin scope on every call, forwarding the
 * optional qualifier and parameters, and returns it with its concrete type rather than as Any?.
 */
package trivia.ui_feature.contest.player_avatars

import localization.LocalizationRepository

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class LocalizationRepositoryProvider(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<LocalizationRepository> {
    override fun invoke(): LocalizationRepository = scope.get(LocalizationRepository::class, qualifier, parameters)
}
