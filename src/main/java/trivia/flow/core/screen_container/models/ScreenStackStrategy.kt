package trivia.flow.core.screen_container.models

/**
 * How a container keeps its screens (see ScreenContainerStack):
 * SHOW_HIDE_BRING_TO_FRONT keeps every screen's fragment and shows one, hiding the others;
 * ADD_REMOVE_BRING_TO_FRONT removes the screens above a re-selected one;
 * ADD_TO_TOP_REMOVE pushes each new screen and pops on back;
 * ADD_REMOVE_SINGLE_TOP pushes a screen only when it is not already on top.
 */
enum class ScreenStackStrategy {
    SHOW_HIDE_BRING_TO_FRONT,
    ADD_REMOVE_BRING_TO_FRONT,
    ADD_TO_TOP_REMOVE,
    ADD_REMOVE_SINGLE_TOP,
}
