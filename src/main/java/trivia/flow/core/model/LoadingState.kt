/*
 * Public value pairing a show flag with a nullable Int, messageRes.
 */
package trivia.flow.core.model

data class LoadingState(
    val show: Boolean,
    val messageRes: Int?
)
