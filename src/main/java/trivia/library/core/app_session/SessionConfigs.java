package trivia.library.core.app_session;

import java.math.BigDecimal;
import kotlinx.coroutines.flow.StateFlow;
import trivia.library.core.app_session.model.SessionAvatarPrefixes;
import trivia.library.core.app_session.model.StakingConfig;
import trivia.library.core.app_session.model.Web3Configs;
import trivia.library.core.app_session.model.WisdomPointConfig;

/**
 * The session's settings as getter and setter pairs: Kotlin callers read them as properties
 * (sessionConfigs.isSoundEnabled) or call them (setSoundEnabled(true), isPremium()), and
 * SessionConfigImpl overrides them as functions.
 */
public interface SessionConfigs {
    boolean isLoggedIn();
    void setLoggedIn(boolean value);

    boolean isPremium();
    void setPremium(boolean value);

    boolean isSoundEnabled();
    void setSoundEnabled(boolean value);

    boolean isNotificationsEnabled();
    void setNotificationsEnabled(boolean value);

    boolean isHapticsEnabled();
    void setHapticsEnabled(boolean value);

    boolean isAnalyticsEnabled();
    void setAnalyticsEnabled(boolean value);

    boolean isDarkMode();
    void setDarkMode(boolean value);

    boolean isWalletConnected();
    void setWalletConnected(boolean value);

    void setWalletAddress(String address);

    boolean isOnboardingShown();
    void setOnboardingShown(boolean value);

    /**
     * Balances are BigDecimal. Compare them with compareTo, since equals also checks scale: 1.0
     * and 1.00 are not equal.
     */
    BigDecimal getBalance();
    void setBalance(BigDecimal value);

    BigDecimal getSecondaryBalance();
    void setSecondaryBalance(BigDecimal value);

    /** The coin balance the server last gave; a cash-out above the wallet's coins must reach it. */
    BigDecimal getCoinBalance();
    void setCoinBalance(BigDecimal value);

    /** The earning coin's currency symbol. */
    String getUsername();

    boolean isMigrated();
    void setMigrated(boolean value);

    Long getUserId();
    void setUserId(Long value);

    SessionAvatarPrefixes getAvatarPrefixes();
    void setAvatarPrefixes(SessionAvatarPrefixes value);

    StakingConfig getStakingConfig();
    void setStakingConfig(StakingConfig value);

    WisdomPointConfig getWisdomPointConfig();

    boolean isTermsAccepted();
    void setTermsAccepted(boolean value);

    Web3Configs getWeb3Configs();
    void setWeb3Configs(Web3Configs value);

    String getAccessToken();
    void setAccessToken(String value);

    long getSessionStartTime();
    void setSessionStartTime(long value);

    /**
     * The current value may be null, so collectors must handle null before reading the config.
     */
    StateFlow<StakingConfig> getConfigFlow();

    /** Whether the user has no ads (the no-ads flag as a flow). */
    StateFlow<Boolean> getBalanceFlow();

    /** The time of the next daily spin, in milliseconds. */
    StateFlow<Long> getWildcardFlow();

    /** The time of the next daily spin, in milliseconds: the spin is not offered before it. */
    long getLastSuccessSpinTimeMillis();
    void setLastSuccessSpinTimeMillis(long value);

    boolean isDiamondEnabled();

    void reset();

    // The remote app states, earnings and daily spin values SessionConfigImpl keeps
    boolean getChatMessageBlocked();
    void setChatMessageBlocked(boolean value);
    String getNotificationImageUrl();
    void setNotificationImageUrl(String value);
    boolean getShowPlayNow();
    void setShowPlayNow(boolean value);
    boolean getShowPracticeMode();
    void setShowPracticeMode(boolean value);
    boolean getShowEarnings();
    void setShowEarnings(boolean value);
    boolean getNoAds();
    void setNoAds(boolean value);
    StateFlow<Boolean> getNoAdsFlow();
    boolean getShowWildcardCodeInput();
    void setShowWildcardCodeInput(boolean value);
    void setShowToslaCashOut(boolean value);
    boolean getEnableDiamond();
    void setEnableDiamond(boolean value);
    boolean getEnableDailySpin();
    void setEnableDailySpin(boolean value);
    boolean isOldCustomer();
    boolean getEnableBalanceInReview();
    void setEnableBalanceInReview(boolean value);
    BigDecimal getUnconfirmedEarning();
    void setUnconfirmedEarning(BigDecimal value);
    BigDecimal getMinValueToCashOut();
    void setMinValueToCashOut(BigDecimal value);
    void setEarningCoin(String value);
    boolean getShowAllSchedules();
    void setShowAllSchedules(boolean value);
    long getDailySpinNextDate();
    void setDailySpinNextDate(long value);
}
