package trivia.ui_adapter.transfer_web3

/**
 * Success callback for personal_sign requests.
 */
internal object PersonalSignSuccessCallback : (String) -> Unit by {
    // No-op personal_sign success callback.
}
