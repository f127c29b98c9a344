package trivia.library.in_app_purchase_models

/**
 * How a subscription pricing phase repeats; [value] is the store's code for it.
 */
enum class SubRecurrenceMode(val value: Int) {
    INFINITE_RECURRING(1),
    FINITE_RECURRING(2),
    NON_RECURRING(3);

    companion object {
        fun fromValue(value: Int): SubRecurrenceMode = entries.firstOrNull { it.value == value } ?: NON_RECURRING
    }
}
