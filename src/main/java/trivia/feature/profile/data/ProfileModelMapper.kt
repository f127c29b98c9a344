/*
 * Converts between the domain ProfileModel and the database ProfileEntity by copying fields one to
 * one. The only renamed field is userName versus username. The entity id never reaches the model,
 * so a round trip keeps the nine copied fields but not the stored id.
 */
package trivia.feature.profile.data

import trivia.feature.profile.domain.model.ProfileModel
import trivia.library.database.entity.ProfileEntity

// The entity's id is left to its default value.
fun ProfileModel.toEntity(): ProfileEntity =
    ProfileEntity(
        username = userName,
        profileId = profileId,
        email = email,
        sex = sex,
        referralUser = referralUser,
        country = country,
        countryCode = countryCode,
        walletAddress = walletAddress,
        withdrawableDepositAmount = withdrawableDepositAmount,
    )

/**
 * Copies the same nine fields back in the other direction.
 */
fun ProfileEntity.toModel(): ProfileModel =
    ProfileModel(
        userName = username,
        profileId = profileId,
        email = email,
        sex = sex,
        referralUser = referralUser,
        country = country,
        countryCode = countryCode,
        walletAddress = walletAddress,
        withdrawableDepositAmount = withdrawableDepositAmount,
    )
