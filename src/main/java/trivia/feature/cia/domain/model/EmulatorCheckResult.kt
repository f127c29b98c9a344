/*
 * Holds an emulator verdict with its integer vote, the two values uploadReport takes.
 */
package trivia.feature.cia.domain.model

data class EmulatorCheckResult(
    val isEmulator: Boolean,
    val vote: Int,
)
