/*
 * Request body carrying the string id of the stake to cancel.
 */
package trivia.feature.staking.data.dto

data class CancelStakeDto(
    val stakeId: String
)
