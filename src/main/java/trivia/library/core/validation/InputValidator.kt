package trivia.library.core.validation

import java.math.BigDecimal

private val EMAIL = Regex("[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")
private val HEX_ADDRESS = Regex("[0-9a-fA-F]{40}")

/**
 * Checks that use cases mix in. Each check gives Valid, or Invalid with the tag and the first
 * ValidationType that the value fails.
 */
interface InputValidator {

    /** Invalid with [type] unless [isValid] holds for [value]. */
    fun <T> validate(
        tag: ValidationTag,
        type: ValidationType,
        value: T,
        isValid: (T) -> Boolean
    ): ValidationOutcome = if (isValid(value)) ValidationOutcome.Valid else ValidationOutcome.Invalid(tag, type)

    /** The rules of the input that [tag] names: addresses are 40 hex digits, an optional "0x" first. */
    fun validate(tag: ValidationTag, value: String): ValidationOutcome = when (tag) {
        ValidationTag.Email -> validateNotEmpty(tag, value).orElse { validateEmail(tag, value) }
        ValidationTag.WalletAddress, ValidationTag.ToWalletAddress -> validateNotEmpty(tag, value).orElse {
            validateFormat(tag, ValidationType.HexString, value.removePrefix("0x")) { HEX_ADDRESS.matches(it) }
        }
        else -> validateNotEmpty(tag, value)
    }

    /** A throttle: Invalid while less than [timeLimit] ms passed from [serverTimeOffsetMillis] to [startTimeMillis]. */
    fun validate(
        tag: ValidationTag,
        startTimeMillis: Long,
        serverTimeOffsetMillis: Long,
        timeLimit: Long
    ): ValidationOutcome = validateRange(tag, startTimeMillis, serverTimeOffsetMillis, timeLimit)

    /** Invalid (ThrottleDuration) while [value0] is less than [length] after [value1]. */
    fun validateRange(tag: ValidationTag, value0: Long, value1: Long, length: Long): ValidationOutcome =
        validate(tag, ValidationType.ThrottleDuration(value1, length), value0) { it - value1 >= length }

    fun validateNotEmpty(tag: ValidationTag, value: String): ValidationOutcome =
        validate(tag, ValidationType.BlankString, value) { it.isNotBlank() }

    fun validateString(tag: ValidationTag, value: String): ValidationOutcome = validateNotEmpty(tag, value)

    /** Character count within [min]..[max]; a null bound is not checked. */
    fun validateLength(tag: ValidationTag, value: String, min: Int? = null, max: Int? = null): ValidationOutcome {
        val type = when {
            min != null && max != null -> ValidationType.MinMaxChar(min, max)
            min != null -> ValidationType.MinimumChar(min)
            max != null -> ValidationType.MaximumChar(max)
            else -> return ValidationOutcome.Valid
        }
        return validate(tag, type, value.length) { (min == null || it >= min) && (max == null || it <= max) }
    }

    fun validateFormat(
        tag: ValidationTag,
        type: ValidationType,
        value: String,
        isValid: (String) -> Boolean
    ): ValidationOutcome = validate(tag, type, value, isValid)

    fun validateEmail(tag: ValidationTag, value: String): ValidationOutcome =
        validate(tag, ValidationType.Email, value) { EMAIL.matches(it.trim()) }

    fun validateMin(tag: ValidationTag, value: BigDecimal, min: BigDecimal): ValidationOutcome =
        validate(tag, ValidationType.MinimumValue(min), value) { it >= min }

    fun validateMax(tag: ValidationTag, value: BigDecimal, max: BigDecimal): ValidationOutcome =
        validate(tag, ValidationType.MaximumValue(max), value) { it <= max }

    private fun ValidationOutcome.orElse(next: () -> ValidationOutcome) =
        if (this is ValidationOutcome.Invalid) this else next()

}
