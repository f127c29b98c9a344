/*
 * Stateless singleton; it has no fields, so it stands as one fixed value.
 */
package trivia.flow.core.model

internal object StartWithdrawRequest
