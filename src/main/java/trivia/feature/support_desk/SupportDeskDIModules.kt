/*
 * Registers one shared SupportDesk in Koin, built from four injected dependencies.
 */
package trivia.feature.support_desk

import org.koin.dsl.module

val supportDeskDiModule = module {
    single { SupportDesk(get(), get(), get(), get()) }
}
