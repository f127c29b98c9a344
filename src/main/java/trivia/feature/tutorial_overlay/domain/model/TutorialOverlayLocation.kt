package trivia.feature.tutorial_overlay.domain.model

/**
 * The places that show a tutorial overlay once; each keeps its own shown state.
 */
enum class TutorialOverlayLocation {
    HomeScreen,
    EarningsScreen,
    AllSchedulesScreen,
    PlayNowAction,
    PracticeModeAction
}
