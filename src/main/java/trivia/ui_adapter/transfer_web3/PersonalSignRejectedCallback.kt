package trivia.ui_adapter.transfer_web3

/**
 * Rejected callback for personal_sign requests.
 */
internal object PersonalSignRejectedCallback : () -> Unit by {
    // No-op personal_sign rejection callback.
}
