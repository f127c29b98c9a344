/*
 * Exercises BaseViewModel's failure-to-UI mapping without Android: validation failures, snackbars,
 * popups and the wrapping of Outcome values into UIResultState. label turns a ValidationTag into
 * "<Name>" so the tests can see where a tag label lands. resOf and argsOf read the string resource
 * and its format arguments from a TextModel.
 */
package trivia.ui_adapter.core.result_wrapper

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import trivia.library.core.StringResource
import trivia.library.core.validation.InvalidOutcomes
import trivia.library.core.validation.ValidationTag
import trivia.library.core.validation.ValidationType
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.localization.R
import trivia.ui_adapter.core.view_model.BaseViewModel

class UIResultStateMapperTest {
    private val vm = BaseViewModel()
    private val label: (ValidationTag) -> String = { "<${it.name}>" }
    private fun resOf(model: TextModel) = model.textResource!!.resource
    private fun argsOf(model: TextModel) = model.textResource!!.arguments.toList()

    @Test
    fun validationFailuresBecomeInputErrorsAndActionBlockedHidesTheRest() {
        val failure = FailureType.Validation(listOf(
            InvalidOutcomes(ValidationTag.Email, listOf(ValidationType.BlankString, ValidationType.Email)),
            InvalidOutcomes(ValidationTag.Amount, listOf(ValidationType.MinimumChar(3), ValidationType.ActionBlocked)),
        ))
        // Each InvalidOutcomes becomes one input error model keyed by its label. For Email, both
        // BlankString and Email give a message, in order, and the first carries the label as its
        // argument. For Amount, ActionBlocked leaves only the action_blocked_ae message and drops
        // MinimumChar(3).
        val models = (vm.createFailureRenderOption(failure, label) as ErrorRenderOption.InputErrorMessage).models
        assertEquals(listOf("<Email>", "<Amount>"), models.map { it.inputTag })
        assertEquals(listOf(R.string.nonempty_ae, R.string.email_ae), models[0].messages.map(::resOf))
        assertEquals(listOf("<Email>"), argsOf(models[0].messages[0]))
        assertEquals(listOf(R.string.action_blocked_ae), models[1].messages.map(::resOf))

        // An empty validation list has no input to mark, so the result falls back to a snackbar
        // with the invalid_argument_exception text.
        val none = vm.createFailureRenderOption(FailureType.Validation(emptyList()), label)
        assertEquals(R.string.invalid_argument_exception, resOf((none as ErrorRenderOption.SnackbarMessage).model.message))
    }

    @Test
    fun customMessagesAndNumbersInValidationTexts() {
        // The locale is pinned to US so that 0.1 is formatted with a dot in the second argument.
        Locale.setDefault(Locale.US)
        val min = vm.validationTextModel("Amount", ValidationType.MinimumValue(0.1))
        assertEquals(listOf("Amount", "0.1"), argsOf(min))
        val custom = vm.validationTextModel("Amount", ValidationType.Custom(StringResource(R.string.error)))
        assertEquals(R.string.error, resOf(custom))
        // RestrictedChoice joins its options with ", " into one argument after the label.
        val choice = vm.validationTextModel("Gender", ValidationType.RestrictedChoice(listOf("a", "b", "c")))
        assertEquals(listOf("Gender", "a, b, c"), argsOf(choice))
    }

    @Test
    fun snackbarDurationsPopupsAndServerTexts() {
        val retry = ActionModel(StringResource(R.string.error)) {}
        fun snack(o: ErrorRenderOption) = (o as ErrorRenderOption.SnackbarMessage).model
        // With a retry action, NoInternetConnection uses the second duration (LONG); without one
        // it uses the first (SHORT).
        assertEquals(GeneralDuration.LONG, snack(vm.createFailureRenderOption(FailureType.NoInternetConnection, label,
            GeneralDuration.SHORT, GeneralDuration.LONG, retry)).duration)
        assertEquals(GeneralDuration.SHORT, snack(vm.createFailureRenderOption(FailureType.NoInternetConnection, label,
            GeneralDuration.SHORT, GeneralDuration.LONG)).duration)
        // An action is kept for ApiError only.
        assertEquals(null, snack(vm.createFailureRenderOption(FailureType.NoContentFound, label, action = retry)).action)

        val api = FailureType.ApiError("price \ue800", "1")
        // The server's message becomes the snackbar text, rewritten by the mapper as the expected
        // string shows; a blank message falls back to the api_error_exception resource instead.
        assertEquals("price  {okf-okcoin} ", snack(vm.createFailureRenderOption(api, label, action = retry)).message.text)
        assertEquals(R.string.api_error_exception, resOf(vm.failureToTextModel(FailureType.ApiError(" ", null))))
        // Listing ApiError in failureTypes turns it into a popup instead of a snackbar.
        val popup = vm.createFailureRenderOption(api, label, failureTypes = listOf(FailureType.ApiError::class.java))
        assertTrue(popup is ErrorRenderOption.PopupMessage)
    }

    @Test
    fun outcomesBecomeUiStates() {
        val factory: (FailureType) -> ErrorRenderOption = { ErrorRenderOption.None }
        // toUiResultState passes a Success value straight through. An Error becomes
        // UIResultState.Error, carrying the failure and whatever render option the factory
        // returned.
        assertEquals(UIResultState.Success(5), vm.toUiResultState(Outcome.Success(5), factory))
        val error = vm.toUiResultState(Outcome.Error<Int>(FailureType.LoginRequired), factory)
        assertEquals(FailureType.LoginRequired, (error as UIResultState.Error).failure)
        assertEquals(ErrorRenderOption.None, error.renderOption)
    }
}
