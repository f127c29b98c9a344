/*
 * Stateless singleton with no fields; all references share one instance.
 */
package trivia.flow.core.model

internal object HideAllHomePopups
