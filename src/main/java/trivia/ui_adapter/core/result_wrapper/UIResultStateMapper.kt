/*
 * Turns domain failures, validation outcomes and `Outcome` results into UI-ready text and render
 * options; the interface holds no state, and each member has a default body.
 * `createFailureRenderOption` is the central decision point: it picks inline field errors, a
 * snackbar or a popup for a failure, and it takes the text from the `buildFailureTextModel`
 * property. Validation failures fan out through `inputErrorModels`, `validationMessages` and
 * `buildValidationText`, giving one `TextModel` per broken rule. `toUIResultState` wraps an
 * `Outcome` and calls a render-option factory only on the error path. The remaining functions
 * forward to `createFailureRenderOption` with different defaults.
 */
package trivia.ui_adapter.core.result_wrapper

import java.math.BigDecimal
import trivia.feature.firebase_auth.domain.model.SignInAction
import trivia.library.core.ColorResource
import trivia.library.core.StringResource
import trivia.library.core.replaceIconCharacter
import trivia.library.core.validation.ValidationTag
import trivia.library.core.validation.InvalidOutcomes
import trivia.library.core.validation.ValidationType
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.localization.R
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.model.DecimalFraction

/**
 * Implementers get all behaviour by inheritance and only have to supply nothing, since no member
 * is abstract.
 */
interface UIResultStateMapper {
    /**
     * Reads the extension property on each call, so the text is rebuilt from the failure's current
     * fields every time.
     */
    fun failureToTextModel(failure: FailureType): TextModel = failure.buildFailureTextModel

    /**
     * Validation and no-internet failures are decided before `failureTypes` is consulted, so
     * listing their classes never turns them into popups. Of the remaining failures, only
     * `ApiError` shows `action`; for every other type the action and `actionDuration` are dropped.
     */
    fun createFailureRenderOption(
        failure: FailureType,
        getTextOfTag: ((tag: ValidationTag) -> String),
        generalDuration: GeneralDuration = GeneralDuration.SHORT,
        actionDuration: GeneralDuration = GeneralDuration.SHORT,
        action: ActionModel? = null,
        failureTypes: List<Class<out FailureType>> = emptyList()
    ): ErrorRenderOption {
        val duration = generalDuration
        val popupFailureTypes = failureTypes
        return when (failure) {
            is FailureType.Validation -> if (failure.invalidOutcomes.isEmpty()) {
                ErrorRenderOption.SnackbarMessage(
                    SnackbarMessageModel(
                        TextModel(
                            content = StringResource(
                                R.string.invalid_argument_exception
                            )
                        ), duration, ColorResource(trivia.library.assets.R.color.error)
                    )
                )
            } else ErrorRenderOption.InputErrorMessage(
                failure.invalidOutcomes.inputErrorModels(getTextOfTag)
            )
            is FailureType.NoInternetConnection -> {
                // `actionDuration` applies only when an action button is shown; for example,
                // `generalDuration` SHORT, `actionDuration` LONG and a non-null action give LONG,
                // while with a null action SHORT is kept.
                val snackbarDuration = if (action != null) actionDuration else duration
                ErrorRenderOption.SnackbarMessage(
                    SnackbarMessageModel(
                        TextModel(
                            content = StringResource(
                                R.string.internet_required_exception
                            )
                        ), snackbarDuration, ColorResource(trivia.library.assets.R.color.error), action
                    )
                )
            }
            else -> {
                // Matching uses the failure's runtime `Class` and `List.contains`, so only exact
                // classes count; a listed superclass does not match its subtypes. A match wins
                // over the `ApiError` snackbar branch below.
                if (popupFailureTypes.isNotEmpty() && popupFailureTypes.contains(failure::class.java))
                    ErrorRenderOption.PopupMessage(failureToTextModel(failure), failure)
                else if (failure is FailureType.ApiError)
                    ErrorRenderOption.SnackbarMessage(
                        SnackbarMessageModel(
                            failureToTextModel(failure),
                            if (action != null) actionDuration else duration,
                            ColorResource(trivia.library.assets.R.color.error),
                            action = action
                        )
                    )
                else
                    ErrorRenderOption.SnackbarMessage(
                        SnackbarMessageModel(
                            failureToTextModel(failure),
                            duration = duration,
                            backgroundColorResource = ColorResource(trivia.library.assets.R.color.error)
                        )
                    )
            }
        }
    }


    /**
     * The `when` is used as an expression and has no `else`, so every `FailureType` subtype must
     * have a branch here; adding a subtype without one stops compilation.
     */
    val FailureType.buildFailureTextModel
        get() = when (this) {
            is FailureType.NoInternetConnection -> TextModel(
                content = StringResource(
                    R.string.internet_required_exception
                )
            )
            is FailureType.ApiError -> errorMessage?.let {
                // A non-blank server message is shown after `replaceIconCharacter`; a null, empty
                // or whitespace-only message such as "  " falls back to the generic API error
                // string.
                if (it.isNotBlank()) TextModel(replaceIconCharacter(it)) else TextModel(
                    content = StringResource(
                        R.string.api_error_exception
                    )
                )
            } ?: TextModel(content = StringResource(R.string.api_error_exception))
            is FailureType.Unknown -> TextModel(content = StringResource(R.string.error))
            is FailureType.RestPublishMessageTokenNotExist -> TextModel(
                content = StringResource(R.string.error)
            )
            is FailureType.NoContentFound -> TextModel(content = StringResource(R.string.not_found))
            is FailureType.Validation -> TextModel(
                content = StringResource(
                    R.string.invalid_argument_exception
                )
            )
            is FailureType.InAppBillingError -> message?.let {
                // Unlike the branches around it, the billing message is used as is, without
                // `replaceIconCharacter`. If it is missing or blank, `messageRes` is used, and
                // `R.string.error` only when that is null too.
                if (it.isNotBlank())
                    TextModel(it)
                else
                    TextModel(
                        content = StringResource(messageRes ?: R.string.error)
                    )
            } ?: TextModel(content = StringResource(messageRes ?: R.string.error))
            is FailureType.InvalidPurchase -> errorMessage?.let {
                // Same pattern as `ApiError`, but the fallback for a null or blank message is the
                // generic error string.
                if (it.isNotBlank()) TextModel(replaceIconCharacter(it)) else TextModel(
                    content = StringResource(R.string.error)
                )
            } ?: TextModel(content = StringResource(R.string.error))
            is FailureType.ToslaAccountNotFound -> errorMessage?.let {
                // Blank or missing server text falls back to the registration title, not to a
                // generic error.
                if (it.isNotBlank()) TextModel(replaceIconCharacter(it)) else TextModel(
                    content = StringResource(R.string.register_to_tosla_title)
                )
            } ?: TextModel(content = StringResource(R.string.register_to_tosla_title))
            is FailureType.ToslaLimit -> errorMessage?.let {
                if (it.isNotBlank()) TextModel(replaceIconCharacter(it)) else TextModel(
                    content = StringResource(R.string.tosla_limit)
                )
            } ?: TextModel(content = StringResource(R.string.tosla_limit))
            is FailureType.WalletAlreadyExists -> errorMessage?.let {
                if (it.isNotBlank()) TextModel(replaceIconCharacter(it)) else TextModel(
                    content = StringResource(R.string.wallet_address_already_exists)
                )
            } ?: TextModel(content = StringResource(R.string.wallet_address_already_exists))
            is FailureType.InvalidWalletAddress -> errorMessage?.let {
                if (it.isNotBlank()) TextModel(replaceIconCharacter(it)) else TextModel(
                    content = StringResource(R.string.invalid_wallet_address)
                )
            } ?: TextModel(content = StringResource(R.string.invalid_wallet_address))

            is FailureType.RequestRejected -> TextModel(
                content = StringResource(R.string.wc_request_is_rejected)
            )
            is FailureType.LoginRequired -> TextModel(
                content = StringResource(R.string.login_required_exception)
            )
            is FailureType.TokenExpired -> TextModel(
                content = StringResource(R.string.token_expired_exception)
            )
            is FailureType.LoginCancelled -> TextModel(content = StringResource(R.string.error))
            is FailureType.LoginAlreadyInProgress -> TextModel(
                content = StringResource(R.string.login_already_in_progress)
            )
            is FailureType.ReAuthenticateRequired -> TextModel(
                content = StringResource(R.string.reauthenticate_required)
            )
            is FailureType.UserDisabledOrDeleted -> {
                // The failure's `action` is compared with the link action's code; linking an
                // account gets wording about the current user, and any other value, null included,
                // gets the sign-in wording.
                if (action == SignInAction.LINK.code)
                    TextModel(
                        content = StringResource(R.string.current_user_disabled_or_deleted)
                    )
                else {
                    TextModel(content = StringResource(R.string.user_disabled_or_deleted))
                }
            }
            is FailureType.InvalidCredentialSignInAgain -> TextModel(
                content = StringResource(R.string.invalid_credential_login_again)
            )
            is FailureType.InvalidSignInCredential -> TextModel(
                content = StringResource(R.string.invalid_signin_credential)
            )
            is FailureType.AnotherAccountExistsForThisEmail -> {
                // The same link-versus-sign-in split as above, choosing between two texts about an
                // existing account for the email.
                if (action == SignInAction.LINK.code)
                    TextModel(
                        content = StringResource(R.string.another_account_exist_for_email_link)
                    )
                else {
                    TextModel(
                        content = StringResource(R.string.another_account_exist_for_email_signin)
                    )
                }
            }

            is FailureType.AnotherAlreadyLinkedOrUnknown -> TextModel(
                content = StringResource(R.string.provider_already_linked_or_unknown)
            )
            is FailureType.AlreadyAccountExists -> TextModel(
                content = StringResource(R.string.credential_already_linked_to_another_account)
            )
            is FailureType.AlreadyLinkedToGivenProvider -> TextModel(
                content = StringResource(R.string.given_provider_is_already_linked)
            )
            is FailureType.AdminOnlyOperation -> TextModel(
                content = StringResource(R.string.admin_only_operation)
            )
            is FailureType.GooglePlayServicesNotFound -> TextModel(
                content = StringResource(R.string.google_play_services_not_found)
            )
            is FailureType.HyperwalletAccountNotFound -> TextModel(content = StringResource(R.string.error))
            is FailureType.HuaweiLoginError -> TextModel(content = StringResource(messageRes?: R.string.error))

        }

    /**
     * Public entry point for a single rule; `subject` is the field label that is inserted into the
     * message arguments.
     */
    fun validationTextModel(
        subject: String,
        type: ValidationType,
    ) = type.buildValidationText(subject)

    /**
     * Returns one `TextModel` per rule, except that an `ActionBlocked` rule suppresses all the
     * others.
     */
    fun validationMessages(subject: String, list: List<ValidationType>) =
        list.filteredValidationTexts(subject)

    private fun ValidationType.buildValidationText(subject: String): TextModel {
        // A custom message or resource on the rule overrides every type-specific text below,
        // including `ActionBlocked` and `ThrottleDuration`. Both values are passed to `TextModel`
        // as they are.
        return if (this.customMessage != null || this.customMessageRes != null) TextModel(this.customMessage, this.customMessageRes) else when (this) {
            is ValidationType.BlankString -> TextModel(
                content = StringResource(
                    R.string.nonempty_ae,
                    arrayOf(subject)
                )
            )
            is ValidationType.MinimumChar -> TextModel(
                content = StringResource(
                    R.string.min_target_string_ae,
                    arrayOf(subject, this.minimum.toString())
                )
            )
            is ValidationType.MaximumChar -> TextModel(
                content = StringResource(
                    R.string.max_target_string_ae, arrayOf(subject, this.maximum.toString())
                )
            )
            is ValidationType.MinMaxChar -> TextModel(
                content = StringResource(
                    R.string.min_max_target_string_ae,
                    arrayOf(subject, this.minimum.toString(), this.maximum.toString())
                )
            )
            is ValidationType.HexString -> TextModel(
                content = StringResource(
                    R.string.invalid_hex_string,
                    arrayOf(subject)
                )
            )
            is ValidationType.EmptyCollection -> TextModel(
                content = StringResource(
                    R.string.nonempty_ae,
                    arrayOf(subject)
                )
            )
            is ValidationType.MinimumItem -> TextModel(
                content = StringResource(
                    R.string.min_target_collection_ae,
                    arrayOf(subject, this.minimum.toString())
                )
            )
            is ValidationType.MaximumItem -> TextModel(
                content = StringResource(
                    R.string.max_target_collection_ae,
                    arrayOf(subject, this.maximum.toString())
                )
            )
            is ValidationType.MinMaxItem -> TextModel(
                content = StringResource(
                    R.string.min_max_target_collection_ae,
                    arrayOf(subject, this.minimum.toString(), this.maximum.toString())
                )
            )
            is ValidationType.MinimumValue -> {
                // `Float` and `Double` go through their decimal `toString` before `BigDecimal`, so
                // 0.1 becomes 0.1 rather than its exact binary expansion. `BigDecimal` is
                // formatted directly with the rule's `scale`, and any other type, such as `Int`,
                // is printed with `toString`.
                val number = when (val value = this.minimum) {
                    is Float, is Double -> formatAmount(value.toString().toBigDecimal(),
                        DecimalFraction(0, scale), true)
                    is BigDecimal -> formatAmount(value, DecimalFraction(0, scale), true)
                    else -> value.toString()
                }
                TextModel(
                    content = StringResource(
                        R.string.min_target_ae,
                        arrayOf(subject, number)
                    )
                )
            }
            is ValidationType.MaximumValue -> {
                // Formats the maximum exactly as the minimum branch above does, so both messages
                // show numbers the same way.
                val number = when (val value = this.maximum) {
                    is Float, is Double -> formatAmount(value.toString().toBigDecimal(),
                        DecimalFraction(0, scale), true)
                    is BigDecimal -> formatAmount(value, DecimalFraction(0, scale), true)
                    else -> value.toString()
                }
                TextModel(
                    content = StringResource(
                        R.string.max_target_ae,
                        arrayOf(subject, number)
                    )
                )
            }
            is ValidationType.RegexFormat -> this.errorMessage?.let {
                // A rule-supplied error message replaces the generic format text; only a null
                // message falls back, and an empty one is still used.
                TextModel(
                    content = it
                )
            } ?: TextModel(content = StringResource(R.string.custom_ae, arrayOf(subject)))
            is ValidationType.RestrictedChoice -> {
                // Builds a comma-separated list of choices: ["a", "b", "c"] gives "a, b, c", and
                // an empty list gives "".
                var restrictedChoice = ""
                this.choices.forEachIndexed { index, s ->
                    restrictedChoice = restrictedChoice.plus(s)
                    // The separator is skipped after the last element, so there is no trailing ",
                    // ".
                    if (index < this.choices.size - 1) {
                        restrictedChoice = restrictedChoice.plus(", ")
                    }
                }
                TextModel(
                    content = StringResource(
                        R.string.restricted_choice_ae,
                        arrayOf(subject, restrictedChoice)
                    )
                )
            }
            is ValidationType.ThrottleDuration -> {
                // Remaining wait time is the window's end minus the current time; for example,
                // start 10,000 ms, duration 5,000 ms and now 12,400 ms give 2,600 ms.
                val remainingMilliseconds = (this.startTime + this.duration - System.currentTimeMillis())
                // `Math.rint` rounds to the nearest second with ties going to the even value, so
                // 2,600 ms becomes 3 and 2,500 ms becomes 2.
                val roundedTime = Math.rint(remainingMilliseconds / 1000.toDouble()).toInt()
                // Once the window has passed, the remaining time is negative, so it is clamped to
                // 0 instead of showing a negative count.
                val time = if (roundedTime >= 0) roundedTime else 0
                TextModel(
                    content = StringResource(
                        R.string.thottle_ae,
                        arrayOf(time.toString())
                    )
                )
            }
            is ValidationType.Email -> TextModel(content = StringResource(R.string.email_ae))
            is ValidationType.IBAN -> TextModel(content = StringResource(R.string.iban_ae))
            is ValidationType.TCNumber -> TextModel(content = StringResource(R.string.tc_number_ae))
            is ValidationType.ActionBlocked -> TextModel(
                content = StringResource(
                    R.string.action_blocked_ae
                )
            )
            is ValidationType.Custom -> this.errorMessage?.let {
                TextModel(
                    content = it
                )
            } ?: TextModel(content = StringResource(R.string.invalid_, arrayOf(subject)))
        }
    }

    private fun List<ValidationType>.filteredValidationTexts(subject: String): List<TextModel> {
        // A blocked action hides every other validation message
        val isActionBlockedExist = this.contains(ValidationType.ActionBlocked)
        // Without a blocked action, all rules are kept in input order, duplicates included; with
        // one, only the `ActionBlocked` entries remain.
        return this.asSequence()
            .filter { if (isActionBlockedExist) it is ValidationType.ActionBlocked else true }
            .map { validationTextModel(subject, it) }.toList()
    }

    /**
     * Produces one `InputErrorModel` per outcome, in list order. The tag is translated twice, once
     * for the label and once as the subject inside each message, so `getTextOfTag` should return
     * the same text for the same tag.
     */
    private fun List<InvalidOutcomes>.inputErrorModels(getTextOfTag: (tag: ValidationTag) -> String) =
        this.asSequence().map {
            InputErrorModel(
                tag = it.tag,
                inputTag = getTextOfTag(it.tag),
                messages = validationMessages(getTextOfTag(it.tag), it.validationTypes)
            )
        }.toList()

    /**
     * The factory runs only for `Error`; `Success` passes its data through unchanged, with no
     * render option.
     */
    fun <T> Outcome<T>.toUIResultState(
        failureRenderOptionFactory: ((FailureType) -> ErrorRenderOption)
    ): UIResultState<T> = when (this) {
        is Outcome.Error -> {
            // The original failure is kept next to its render option, so callers can still branch
            // on the failure type.
            UIResultState.Error(this.failure, failureRenderOptionFactory.invoke(this.failure))
        }
        is Outcome.Success -> {
            UIResultState.Success(this.data)
        }
    }

    /**
     * Differs from `toUIResultState` only in capitalisation and forwards to it unchanged.
     */
    fun <T> Outcome<T>.toUiResultState(choice: (FailureType) -> ErrorRenderOption): UIResultState<T> =
        toUIResultState(choice)

    /**
     * Uses every default of `createFailureRenderOption`: SHORT durations, no action and no popup
     * types, so no failure becomes a popup here.
     */
    fun <T> mapOutcome(outcome: Outcome<T>, getTextOfTag: (tag: ValidationTag) -> String): UIResultState<T> =
        outcome.toUIResultState { createFailureRenderOption(it, getTextOfTag) }

    // The names the view models call createFailureRenderOption by.
    fun failureRenderOptionWithDefaults(
        failure: FailureType,
        getTextOfTag: (tag: ValidationTag) -> String,
        generalDuration: GeneralDuration = GeneralDuration.SHORT,
        action: ActionModel? = null
    ) = createFailureRenderOption(failure, getTextOfTag, generalDuration, generalDuration, action = action)

    /**
     * Extension form of the wrapper above; note that its parameter order puts `action` before the
     * duration, and one duration is used for both the plain and the action snackbar.
     */
    fun FailureType.failureRenderOptionWithDefaults(
        getTextOfTag: (tag: ValidationTag) -> String,
        action: ActionModel? = null,
        errorDuration: GeneralDuration = GeneralDuration.SHORT
    ) = createFailureRenderOption(this, getTextOfTag, errorDuration, errorDuration, action = action)

    /**
     * Only the general duration is set; `actionDuration` stays SHORT, and since no action is
     * passed the action path is never taken.
     */
    fun buildFailureRenderOption(
        failure: FailureType,
        getTextOfTag: (tag: ValidationTag) -> String,
        duration: GeneralDuration = GeneralDuration.SHORT
    ) = createFailureRenderOption(failure, getTextOfTag, duration)

    /**
     * All defaults apply, giving the same result as `mapOutcome` for a failure.
     */
    fun FailureType.buildFailureRenderOption(getTextOfTag: (tag: ValidationTag) -> String) =
        createFailureRenderOption(this, getTextOfTag)

    /**
     * Same as the extension above, under another name and parameter name.
     */
    fun FailureType.createFailureRenderOption(tagTranslator: (tag: ValidationTag) -> String) =
        createFailureRenderOption(this, tagTranslator)

    /**
     * Same forwarding as `failureRenderOptionWithDefaults`: one duration for both cases and an
     * optional action.
     */
    fun mapToErrorRenderOption(
        failure: FailureType,
        getTextOfTag: (tag: ValidationTag) -> String,
        duration: GeneralDuration = GeneralDuration.SHORT,
        action: ActionModel? = null
    ) = createFailureRenderOption(failure, getTextOfTag, duration, duration, action = action)

    /**
     * Same forwarding as the non-extension `buildFailureRenderOption`, with no action and no popup
     * types.
     */
    fun toErrorRenderOption(
        failure: FailureType,
        getTextOfTag: (tag: ValidationTag) -> String,
        duration: GeneralDuration = GeneralDuration.SHORT
    ) = createFailureRenderOption(failure, getTextOfTag, duration)
}
