/*
 * Wraps a referral user name as a value-compared model.
 */
package trivia.feature.profile.domain.model

data class SetReferralModel(
    val referralUser: String,
)
