/*
 * A Koin module that registers one shared NavTagContainerImpl as the NavTagContainer, created on
 * first request.
 */
@file:JvmName("NavTagContainerImplKt")

package trivia.app.screen_container

import org.koin.dsl.module

import trivia.flow.core.screen_container.NavTagContainer

val navigationDIModule = module {
    single<NavTagContainer> { NavTagContainerImpl() }
}
