/*
 * Holds a user's profile fields and gives them value semantics by hand: equals, hashCode and
 * toString all cover the same nine fields, and empty() builds a blank instance.
 */
package trivia.feature.profile.domain.model

import java.math.BigDecimal

open class ProfileModel(
    val userName: String,
    val profileId: String,
    val email: String?,
    val sex: String,
    val referralUser: String?,
    val country: String?,
    val countryCode: String?,
    val walletAddress: String?,
    val withdrawableDepositAmount: BigDecimal?,
) {
    override fun equals(other: Any?): Boolean {
        // A subclass instance passes the is check, so it equals a base profile whenever these nine
        // fields match, whatever extra state it holds.
        if (other == null || other !is ProfileModel) return false
        // BigDecimal equality counts scale, so amounts of 1.0 and 1.00 make two otherwise
        // identical profiles unequal.
        return userName == other.userName &&
            profileId == other.profileId &&
            email == other.email &&
            sex == other.sex &&
            referralUser == other.referralUser &&
            country == other.country &&
            countryCode == other.countryCode &&
            walletAddress == other.walletAddress &&
            withdrawableDepositAmount == other.withdrawableDepositAmount
    }

    /**
     * Folds the same fields as equals with the multiplier 31, counting each null as 0, so profiles
     * that are equal hash alike; the Int may wrap around on overflow.
     */
    override fun hashCode(): Int {
        var result = userName.hashCode()
        result = 31 * result + profileId.hashCode()
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + sex.hashCode()
        result = 31 * result + (referralUser?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        result = 31 * result + (walletAddress?.hashCode() ?: 0)
        result = 31 * result + (withdrawableDepositAmount?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every field, email and wallet address included, with a null shown as the word null.
     */
    override fun toString(): String =
        "userName:$userName, profileId:$profileId, email:$email, sex:$sex, " +
            "referralUser:$referralUser, country:$country, countryCode:$countryCode, " +
            "walletAddress:$walletAddress, withdrawableDepositAmount:$withdrawableDepositAmount"

    /**
     * The blank instance uses empty strings for the non-null fields and null for all the rest.
     */
    companion object {
        /**
         * Empty placeholder profile.
         */
        fun empty(): ProfileModel = ProfileModel(
            userName = "",
            profileId = "",
            email = null,
            sex = "",
            referralUser = null,
            country = null,
            countryCode = null,
            walletAddress = null,
            withdrawableDepositAmount = null,
        )
    }
}
