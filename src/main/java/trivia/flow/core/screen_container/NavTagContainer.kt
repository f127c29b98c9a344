/*
 * Resolves tags to screen or container info; either lookup may return null.
 */
package trivia.flow.core.screen_container

interface NavTagContainer {

    fun findScreenInfo(
        navTag: String
    ): ScreenInfo?

    fun findContainerInfo(
        navHostTag: String
    ): ScreenContainerInfo?
}
