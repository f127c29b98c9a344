package trivia.ui_adapter.core.result_wrapper

/**
 * How long a message stays; mapped to the Snackbar and Toast lengths in UIResultStateExtensions.
 */
enum class GeneralDuration {
    SHORT, LONG, INDEFINITE
}
