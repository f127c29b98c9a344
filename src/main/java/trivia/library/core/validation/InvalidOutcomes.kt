package trivia.library.core.validation

/**
 * The validation failures of one input.
 */
data class InvalidOutcomes(
    val tag: ValidationTag,
    val errorTypes: List<ValidationType>,
) {
    val validationTypes: List<ValidationType> get() = errorTypes
}
