/*
 * Single-method callback that receives the tag of a selected container.
 */
package trivia.flow.core.screen_container

interface ContainerCallback {
    fun onContainerSelected(
        containerTag: String,
    )
}
