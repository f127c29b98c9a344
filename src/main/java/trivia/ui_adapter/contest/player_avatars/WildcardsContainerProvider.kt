/*
 * Resolves WildcardsContainer lazily for any Koin component, and decides which scope to query each
 * time it is invoked.
 */
package trivia.ui_adapter.contest.player_avatars

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import trivia.library.core.app_session.WildcardsContainer

class WildcardsContainerProvider(val component: KoinComponent, val qualifier: Qualifier?, val function: (() -> ParametersHolder)?): Function0<WildcardsContainer> {
    override fun invoke(): WildcardsContainer {
        // Scope components use their own scope and other components use the root scope of their
        // Koin instance, so the resolved instance can differ by component type.
        val scope = if (this.component is KoinScopeComponent) this.component.scope else this.component.getKoin().scopeRegistry.rootScope
        return scope.get<WildcardsContainer>(WildcardsContainer::class, this.qualifier, this.function)
    }
}
