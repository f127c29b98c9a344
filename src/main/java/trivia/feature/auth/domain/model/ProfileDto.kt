/*
 * Data class for a user profile in which only userName, profileId and sex are non-null.
 */
package trivia.feature.auth.domain.model

import java.math.BigDecimal

data class ProfileDto(
    val userName: String,
    val profileId: String,
    val email: String?,
    val sex: String,
    val referralUser: String?,
    val country: String?,
    val countryCode: String?,
    val walletAddress: String?,
    val withdrawableDepositAmount: BigDecimal?
)
