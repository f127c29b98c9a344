/*
 * Resolves SessionConfigs lazily for any Koin component, and chooses the scope at call time rather
 * than at construction.
 */
package trivia.ui_adapter.contest.player_avatars

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.core.app_session.SessionConfigs

class SessionConfigsProvider(val component: KoinComponent, val qualifier: Qualifier?, val function: (() -> ParametersHolder)?): Function0<SessionConfigs> {
    override fun invoke(): SessionConfigs {
        // A KoinScopeComponent supplies its own scope, and any other component falls back to the
        // root scope of its Koin instance.
        val scope = if (this.component is KoinScopeComponent) this.component.scope else this.component.getKoin().scopeRegistry.rootScope
        return scope.get<SessionConfigs>(SessionConfigs::class, this.qualifier, this.function)
    }
}
