/*
 * Request body wrapping a list of stake entries, each a period and an amount.
 */
package trivia.feature.staking.data.dto

data class AddStakeDto(
    val payload: List<AddStakePayload>
)
