/*
 * Copies nine ProfileDto fields into a ProfileModel under the same names, with no conversion, so
 * auth-layer profile data can be used by the profile feature.
 */
package trivia.feature.firebase_auth.domain.model

import trivia.feature.auth.domain.model.ProfileDto
import trivia.feature.profile.domain.model.ProfileModel

fun ProfileDto.toProfileModel() = ProfileModel(
    userName = userName,
    profileId = profileId,
    email = email,
    sex = sex,
    referralUser = referralUser,
    country = country,
    countryCode = countryCode,
    walletAddress = walletAddress,
    withdrawableDepositAmount = withdrawableDepositAmount,
)
