/*
 * Holds the data of the home response and turns two of its parts into session types. HomeDataModel
 * nests the profile, the app-wide globals, the user flags and the instant contests.
 * HomeProfileModel extends ProfileModel: it hands the first nine constructor arguments to
 * ProfileModel and keeps the rest as its own properties. The two extension functions at the end
 * map avatar prefixes and wildcard counts into the session models SessionAvatarPrefixes and
 * Wildcards.
 */
package trivia.feature.home.domain.model

import java.math.BigDecimal
import trivia.feature.in_app_purchase.domain.model.InAppBillingBackend
import trivia.feature.profile.domain.model.ProfileModel
import trivia.feature.schedules.domain.model.EntranceFeeType
import trivia.feature.schedules.domain.model.ScheduleMinimized
import trivia.library.core.app_session.model.SessionAvatarPrefixes
import trivia.library.core.app_session.model.StakingConfig
import trivia.library.core.app_session.model.Web3Configs
import trivia.library.core.app_session.model.Wildcards

/**
 * The body of the home response: the signed-in profile with its balances, the app-wide settings,
 * the wisdom levels, the instant contests offered on the home cards and the open schedules.
 */
data class HomeDataModel(
    val profile: HomeProfileModel,
    val globals: HomeGlobals,
    val levels: Map<Int, Int>,
    val premium: Boolean?,
    val userInfo: HomeUserInfo,
    val rewardedAdEnabled: Boolean?,
    val instantContests: List<InstantContest>?,
    val schedules: List<ScheduleMinimized>
) {
    /**
     * The three kinds a home instant contest card can have.
     */
    enum class InstantContestType { PlayNow, SinglePlayer, PracticeMode }

    /**
     * One contest card; entrance is a BigDecimal amount read together with entranceFeeType, and
     * infoImageUrl may be null while imageUrl may not.
     */
    data class InstantContest(
        val instantContestKey: String,
        val type: InstantContestType,
        val imageUrl: String,
        val infoImageUrl: String?,
        val entrance: BigDecimal,
        val entranceFeeType: EntranceFeeType
    )

    data class HomeUserInfo(
        val isInitialLoad: Boolean,
        val isDailyLoginCompleted: Boolean
    )

    /**
     * Every Boolean flag here is nullable, as is balance, so readers must pick a default for null;
     * avatarPrefixes, walletAddress, web3Configs, stakingConfig and backend are always present.
     */
    data class HomeGlobals(
        val avatarPrefixes: AvatarPrefixes,
        val walletAddress: String,
        val walletConnected: Boolean?,
        val loggedIn: Boolean?,
        val termsAccepted: Boolean?,
        val analyticsEnabled: Boolean?,
        val hapticsEnabled: Boolean?,
        val soundEnabled: Boolean?,
        val notificationsEnabled: Boolean?,
        val balance: BigDecimal?,
        val web3Configs: Web3Configs,
        val migrated: Boolean?,
        val onboardingShown: Boolean?,
        val stakingConfig: StakingConfig,
        val backend: InAppBillingBackend
    )

    /** The profile part of the home response: the stored profile plus balances and settings. */
    class HomeProfileModel(
        userName: String,
        profileId: String,
        email: String?,
        sex: String,
        referralUser: String?,
        country: String?,
        countryCode: String?,
        walletAddress: String?,
        withdrawableDepositAmount: BigDecimal?,
        val coins: BigDecimal,
        val wildcards: ProfileWildcards,
        val pendingPayment: BigDecimal?,
        val totalEarning: BigDecimal?,
        val properties: Map<String, String>,
        val refillInterval: Long,
        val refillAmount: Long,
        val deviceToken: String,
        val darkMode: Boolean?,
        val coinBalance: BigDecimal?,
        val accessToken: String,
        val wisdomScore: Long,
        val level: Int,
        val pointsStart: Long,
        val pointsEnd: Long,
        val sessionStart: Long?
    ) : ProfileModel(userName, profileId, email, sex, referralUser, country, countryCode, walletAddress, withdrawableDepositAmount) {

        // Counts of each wildcard the profile holds, copied into the session model by toWildcards.
        data class ProfileWildcards(
            val choiceElimination: Long,
            val diamond: Long,
            val extraHealth: Long,
            val multipleChoice: Long,
            val ticket: Long,
            val coupons: Long
        )
    }
}

/**
 * Gives each prefix a trailing slash unless it already ends with one, so "img/large" becomes
 * "img/large/" while "img/large/" stays unchanged.
 */
fun AvatarPrefixes.toSessionAvatarPrefixes(): SessionAvatarPrefixes {
    // The four values are passed by position, so they must stay in the order large, medium, small,
    // temp that the SessionAvatarPrefixes constructor expects.
    return SessionAvatarPrefixes(
        if (this.large.endsWith("/")) {
            this.large
        } else {
            "${this.large}/"
        },
        if (this.medium.endsWith("/")) {
            this.medium
        } else {
            "${this.medium}/"
        },
        if (this.small.endsWith("/")) {
            this.small
        } else {
            "${this.small}/"
        },
        // A blank temp prefix is kept as is instead of becoming "/"
        if (this.temp.endsWith("/") || this.temp.isBlank()) {
            this.temp
        } else {
            "${this.temp}/"
        }
    ) 
}

/**
 * Arguments are named, so each count lands in its own Wildcards field.
 */
fun HomeDataModel.HomeProfileModel.ProfileWildcards.toWildcards(): Wildcards {
    // Only five of the six counts are passed; coupons has no argument here and does not reach the
    // session Wildcards.
    return Wildcards(
        choiceElimination = this.choiceElimination,
        diamond = this.diamond,
        extraHealth = this.extraHealth,
        multipleChoice = this.multipleChoice,
        ticket = this.ticket
    )
}
