/*
 * Koin module supplying a fresh EarningsTutorialOverlay on every injection.
 */
package trivia.flow.earning

import org.koin.dsl.module

val earningsFlowDiModule = module {
    // Each get() resolves one constructor argument by its type.
    factory { EarningsTutorialOverlay(get(),get(),get(),get(),get(),get(),get()) }
}
