/*
 * Exercises the validation methods of InputValidator through an anonymous implementation and
 * compares each answer with a ValidationOutcome built by the invalid helper, covering addresses
 * and email, throttling, and length and number bounds.
 */
package trivia.library.core.validation

import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Test

class InputValidatorTest {
    /**
     * An empty object compiles only because every member of InputValidator already has a body in
     * the interface.
     */
    private val v = object : InputValidator {}
    private fun invalid(tag: ValidationTag, type: ValidationType) = ValidationOutcome.Invalid(tag, type)

    @Test
    fun addressRulesGiveTheFirstFailure() {
        val tag = ValidationTag.ToWalletAddress
        assertEquals(invalid(tag, ValidationType.BlankString), v.validate(tag, " "))
        // There are 40 characters after the "0x" prefix, but "g" is not a hex digit, so the hex
        // check fails.
        assertEquals(invalid(tag, ValidationType.HexString), v.validate(tag, "0x" + "g".repeat(40)))
        // These are 38 hex digits with no "0x" prefix, and the input still fails as HexString.
        assertEquals(invalid(tag, ValidationType.HexString), v.validate(tag, "ab".repeat(19)))
        // Upper and lower case hex digits are both accepted after the prefix.
        assertEquals(ValidationOutcome.Valid, v.validate(tag, "0x" + "aB".repeat(20)))
        assertEquals(invalid(ValidationTag.Email, ValidationType.Email), v.validate(ValidationTag.Email, "a@b"))
        assertEquals(ValidationOutcome.Valid, v.validateEmail(ValidationTag.Email, "a.b+c@mail.example.com"))
    }

    @Test
    fun throttleHoldsUntilTheLimitHasPassed() {
        val tag = ValidationTag.EmojiUpdate
        // The throttle is taken as 3999 − 1000 = 2999 ms since the last time, which is under the
        // 3000 ms limit, so it is still held; at 4000 exactly 3000 ms have passed and the value is
        // valid.
        assertEquals(invalid(tag, ValidationType.ThrottleDuration(1000L, 3000L)), v.validateRange(tag, 3999L, 1000L, 3000L))
        assertEquals(ValidationOutcome.Valid, v.validateRange(tag, 4000L, 1000L, 3000L))
        // Here 20,000 − 10,000 = 10,000 ms have passed, which is past the 7000 ms limit.
        assertEquals(ValidationOutcome.Valid, v.validate(ValidationTag.Login, 20_000L, 10_000L, 7000L))
    }

    @Test
    fun lengthAndValueBounds() {
        val tag = ValidationTag.Username
        // "abcd" has 4 characters, over the maximum of 3, and the failure reports both bounds.
        assertEquals(invalid(tag, ValidationType.MinMaxChar(2, 3)), v.validateLength(tag, "abcd", 2, 3))
        // With no maximum given, a short value reports only its minimum.
        assertEquals(invalid(tag, ValidationType.MinimumChar(2)), v.validateLength(tag, "a", min = 2))
        assertEquals(ValidationOutcome.Valid, v.validateLength(tag, "abcd", min = 2))
        val amount = ValidationTag.StakingAmount
        // 5.00 and 5 differ in scale, and the test expects them to compare as the same value.
        assertEquals(ValidationOutcome.Valid, v.validateMin(amount, BigDecimal("5.00"), BigDecimal("5")))
        // 10.01 is over the maximum of 10.
        assertEquals(invalid(amount, ValidationType.MaximumValue(BigDecimal.TEN)), v.validateMax(amount, BigDecimal("10.01"), BigDecimal.TEN))
        // The predicate 3 > 3 is false, so the value is invalid with the given Custom type.
        assertEquals(invalid(amount, ValidationType.Custom(null)), v.validate(amount, ValidationType.Custom(null), 3) { it > 3 })
    }
}
