/*
 * Looks up an EffectManager in the supplied Koin scope on every call, forwarding the optional
 * qualifier and parameters, and returns it with its concrete type.
 */
package trivia.ui_feature.contest.player_avatars

import effects.EffectManager

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class EffectManagerProvider(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<EffectManager> {
    override fun invoke(): EffectManager = scope.get(EffectManager::class, qualifier, parameters)
}
