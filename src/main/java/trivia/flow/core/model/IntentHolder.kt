/*
 * Wraps a list of IntentItem values; equality compares the lists element by element.
 */
package trivia.flow.core.model

internal data class IntentHolder(val items: List<IntentItem>)
