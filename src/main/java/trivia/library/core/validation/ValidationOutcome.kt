package trivia.library.core.validation

/**
 * The result of one check of one input: Valid, or Invalid with the input's tag and why.
 */
sealed class ValidationOutcome {
    object Valid : ValidationOutcome()

    data class Invalid(val tag: ValidationTag, val type: ValidationType) : ValidationOutcome() {
        val error: ValidationType get() = type
        val failure: ValidationType get() = type
    }
}
