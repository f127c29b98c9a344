package trivia.library.core.app_session

import java.math.BigDecimal
import kotlinx.coroutines.flow.StateFlow
import trivia.library.core.app_session.model.SessionAvatarPrefixes
import trivia.library.core.app_session.model.StakingConfig
import trivia.library.core.app_session.model.Web3Configs
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.core.app_session.model.WisdomPointConfig

interface SessionConfigs {
    var isLoggedIn: Boolean

    var isPremium: Boolean

    var isSoundEnabled: Boolean

    var isNotificationsEnabled: Boolean

    var isHapticsEnabled: Boolean

    var isAnalyticsEnabled: Boolean

    var isDarkMode: Boolean

    var isWalletConnected: Boolean

    fun setWalletAddress(address: String)

    var isOnboardingShown: Boolean

    /**
     * Balances are BigDecimal. Compare them with compareTo, since equals also checks scale: 1.0
     * and 1.00 are not equal.
     */
    var balance: BigDecimal

    var secondaryBalance: BigDecimal

    /** The coin balance the server last gave; a cash-out above the wallet's coins must reach it. */
    var coinBalance: BigDecimal

    val username: String?

    var isMigrated: Boolean

    var userId: Long?

    var avatarPrefixes: SessionAvatarPrefixes

    var stakingConfig: StakingConfig

    val wisdomPointConfig: WisdomPointConfig

    var isTermsAccepted: Boolean

    var web3Configs: Web3Configs

    var accessToken: String

    var sessionStartTime: Long

    /**
     * The current value may be null, so collectors must handle null before reading the pair.
     */
    val configFlow: StateFlow<StakingConfig?>
    val balanceFlow: StateFlow<BigDecimal>

    val wildcardFlow: StateFlow<WildcardsWithCoin?>

    fun reset()
}
