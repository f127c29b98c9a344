package trivia.ui_adapter.core.widget

/**
 * What a ButtonStateful shows: its text (IDLE), a progress wheel (LOADING), or its text, no longer
 * clickable (SUCCESS).
 */
enum class ButtonState {
    IDLE, LOADING, SUCCESS
}
