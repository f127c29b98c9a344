/*
 * Models a stake's lifecycle for the UI, resolved from a raw state code and a nullable cancel
 * flag.
 */
package trivia.ui_adapter.earning.model

import androidx.compose.runtime.Stable

@Stable
sealed class StakeState {
    object Cancelled : StakeState()
    object Awarded : StakeState()
    data class Active(val cancelInProgress: Boolean) : StakeState()

    companion object {
        /**
         * State 1 wins over the flag and gives Active; otherwise cancelled true gives Cancelled,
         * and false or null gives Awarded.
         */
        fun resolve(state: Int, cancelled: Boolean?): StakeState {
            return when {
                state == 1 -> {
                    Active(cancelInProgress = false)
                }

                cancelled == true -> {
                    Cancelled
                }

                else -> {
                    Awarded
                }
            }
        }
    }
}
