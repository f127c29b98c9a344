/*
 * Pairs an IntentDataType and a String key with untyped data that cannot be null.
 */
package trivia.flow.core.model

internal data class IntentItem(
    val type: IntentDataType,
    val key: String,
    val data: Any
)
