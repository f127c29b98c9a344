/*
 * Bundles a failure type with flags about how to handle it; showInSuccessColor and isRetryable
 * default to false.
 */
package trivia.library.in_app_purchase_models

import trivia.library.core.wrapper.FailureType

data class BillingError(
    val failure: FailureType,
    val processError: Boolean,
    val showInSuccessColor: Boolean = false,
    val isRetryable: Boolean = false,
)
