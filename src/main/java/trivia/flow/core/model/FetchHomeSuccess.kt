/*
 * Stateless singleton with no data, so every reference is the same instance.
 */
package trivia.flow.core.model

internal object FetchHomeSuccess
