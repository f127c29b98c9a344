/*
 * Registers one shared WildcardsContainerImpl with Koin, built from the "app_prefs" storage and
 * the session configs.
 */
package trivia.app.implementation

import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.library.core.app_session.WildcardsContainer

val wildcardsContainerDIModule = module {
    single<WildcardsContainer> {
        WildcardsContainerImpl(get(named("app_prefs")), get())
    }
}
