package trivia.ui_adapter.earning.model

/**
 * A stake plan as the add-stake list shows it: one the user may pick, one the server has turned
 * off, or one shown without a choice (in the confirm popup and once a choice is made).
 */
enum class StakeOptionState {
    Enabled,
    Disabled,
    Stateless,
}
