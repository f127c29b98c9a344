package trivia.library.core.validation

import trivia.library.core.StringResource

/**
 * Why an input is invalid. A custom message, when given, replaces the type's own text.
 */
sealed class ValidationType {
    /**
     * None of the subtypes declared here overrides these two, so each of them gives null.
     */
    open val customMessage: CharSequence? get() = null
    open val customMessageRes: StringResource? get() = null

    /**
     * InputValidator reports BlankString for a blank value, Email for a failed email match, and
     * HexString for an address that is not 40 hex digits once "0x" is removed.
     */
    object BlankString : ValidationType()
    object HexString : ValidationType()
    object EmptyCollection : ValidationType()
    object Email : ValidationType()
    object IBAN : ValidationType()
    object TCNumber : ValidationType()
    object ActionBlocked : ValidationType()
    /**
     * validateLength picks the char type from the bounds it is given: with min 3 and max 20, a
     * 25-character value fails as MinMaxChar(3, 20), and with min alone it fails as MinimumChar.
     */
    data class MinimumChar(val minimum: Int) : ValidationType()
    data class MaximumChar(val maximum: Int) : ValidationType()
    data class MinMaxChar(val minimum: Int, val maximum: Int) : ValidationType()
    data class MinimumItem(val minimum: Int) : ValidationType()
    data class MaximumItem(val maximum: Int) : ValidationType()
    data class MinMaxItem(val minimum: Int, val maximum: Int) : ValidationType()
    /**
     * validateMin and validateMax pass their BigDecimal bound as minimum or maximum and leave
     * scale at its default of 2.
     */
    data class MinimumValue(val minimum: Number, val scale: Int = 2) : ValidationType()
    data class MaximumValue(val maximum: Number, val scale: Int = 2) : ValidationType()
    data class RegexFormat(val errorMessage: StringResource? = null) : ValidationType()
    data class RestrictedChoice(val choices: List<String>) : ValidationType()
    /**
     * validateRange stores the reference time as startTime and the required gap as duration.
     */
    data class ThrottleDuration(val startTime: Long, val duration: Long) : ValidationType()
    data class Custom(val message: StringResource?) : ValidationType() {
        val errorMessage: StringResource? get() = message
    }
}
