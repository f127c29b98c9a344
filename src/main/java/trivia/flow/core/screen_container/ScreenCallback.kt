/*
 * Screen lifecycle hooks, all with empty defaults, so implementers override only what they need.
 */
package trivia.flow.core.screen_container

interface ScreenCallback {

    fun onScreenPaused() {}
    fun onScreenResumed() {}
    fun onScreenCreated() {}
    fun onScreenDestroyed() {}
}
