/*
 * Koin module that keeps one shared DeeplinkHolder for every injection.
 */
package trivia.flow.core

import org.koin.dsl.module

val flowCoreDIModule = module {
    single { DeeplinkHolder() }
}
