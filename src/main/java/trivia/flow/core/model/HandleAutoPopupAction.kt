/*
 * Holds an Int id, a nullable String and a delay that defaults to null.
 */
package trivia.flow.core.model

internal data class HandleAutoPopupAction(
    val internalTargetId: Int,
    val externalTarget: String?,
    val delay: Long? = null,
)
