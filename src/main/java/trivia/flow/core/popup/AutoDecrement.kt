/*
 * Lowers a TransferAmountPopup's amount over and over until the scope is cancelled, growing the
 * step over time.
 */
package trivia.flow.core.popup

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun TransferAmountPopup.autoDecrement(scope: CoroutineScope) {
    var currentAmount = initialAmount
    var elapsedTime = 0L

    while (scope.isActive) {
        delay(repeatDelay)
        elapsedTime += repeatDelay

        // Every 5 seconds of repetition the step grows by the acceleration factor
        if (elapsedTime >= 5000) {
            currentAmount = currentAmount.multiply(accelerationFactor)
            elapsedTime = 0L
        }

        // Example: repeatDelay 500, initialAmount 1, factor 2: nine ticks subtract 1 each, and the
        // tenth subtracts 2.
        decrease(currentAmount)
    }
}
