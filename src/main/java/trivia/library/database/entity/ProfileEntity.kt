/*
 * Room entity holding one user profile; the BigDecimal amount can only be stored through a type
 * converter.
 */
package trivia.library.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.math.BigDecimal

/**
 * Default id for profile rows, so every row saved without an explicit id shares this one key.
 */
const val PROFILE_PRIMARY_KEY: String = "1"

@Entity
data class ProfileEntity(
    @PrimaryKey val id: String = PROFILE_PRIMARY_KEY,
    val username: String = "",
    val profileId: String,
    val email: String? = null,
    val sex: String,
    val referralUser: String? = null,
    val country: String? = null,
    val countryCode: String? = null,
    val walletAddress: String? = null,
    val withdrawableDepositAmount: BigDecimal? = null
)
