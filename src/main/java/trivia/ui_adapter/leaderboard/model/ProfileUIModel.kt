/*
 * Holds one leaderboard row, for a real player or an empty placeholder. Equality and hashing are
 * written by hand so the row's amount is judged by its text only.
 */
package trivia.ui_adapter.leaderboard.model

data class ProfileUIModel(
    val name: String,
    val image: String,
    val order: String,
    val amount: CharSequence,
    val level: Int?,
    val league: Int?,
    val isCoin: Boolean,
    val isMe: Boolean = false,
    val isEmpty: Boolean = false,
) : BaseProfileUIModel {

    // amount is compared by its text, so styled and plain sequences with the same content match
    override fun equals(other: Any?): Boolean {
        // Any other type, including TopProfilesUIModel, is never equal to a row.
        if (other !is ProfileUIModel) return false
        return name.equals(other.name, ignoreCase = false) &&
            image.equals(other.image, ignoreCase = false) &&
            order == other.order &&
            amount.toString().equals(other.amount.toString(), ignoreCase = false) &&
            level == other.level &&
            league == other.league &&
            isCoin == other.isCoin &&
            isMe == other.isMe &&
            isEmpty == other.isEmpty
    }

    /**
     * Hashes the same fields that equals compares, with amount as text, so rows that are equal
     * also hash the same.
     */
    override fun hashCode(): Int =
        listOf(name, image, order, amount.toString(), level, league, isCoin, isMe, isEmpty).hashCode()

    companion object {
        // Builds a placeholder row: blank name, image and amount, "-" as order, no level or
        // league, and isEmpty set. The caller picks coin or wisdom mode.
        fun createEmpty(isCoin: Boolean): ProfileUIModel =
            ProfileUIModel(
                name = "",
                image = "",
                order = "-",
                amount = "",
                level = null,
                league = null,
                isCoin = isCoin,
                isMe = false,
                isEmpty = true
            )
    }
}
