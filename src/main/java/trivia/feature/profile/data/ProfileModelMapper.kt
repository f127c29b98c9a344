package trivia.feature.profile.data

import trivia.feature.profile.domain.model.ProfileModel
import trivia.library.database.entity.ProfileEntity

// The entity's id is left to its default value.
fun ProfileModel.toEntity(): ProfileEntity =
    ProfileEntity(
        userId = userId,
        username = username,
        firstName = firstName,
        lastName = lastName,
        avatar = avatar,
        email = email,
        phone = phone,
        countryCode = countryCode,
        referralCode = referralCode,
    )

/**
 * Maps the same nine fields back as toEntity, so a round trip keeps them; the entity's id is not
 * carried over.
 */
fun ProfileEntity.toModel(): ProfileModel =
    ProfileModel(
        userId = userId,
        username = username,
        firstName = firstName,
        lastName = lastName,
        avatar = avatar,
        email = email,
        phone = phone,
        countryCode = countryCode,
        referralCode = referralCode,
    )
