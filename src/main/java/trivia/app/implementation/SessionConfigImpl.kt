/*
 * Keeps the app's session and feature settings in memory and saves most of them to key-value
 * storage so they survive a restart. Construction blocks while each stored value is read back and
 * passed through its setter. Each saving setter updates its field at once, then starts a
 * GlobalScope coroutine that writes to storage without being awaited. Gson turns the avatar
 * prefixes, web3 and staking configs into JSON. The no-ads flag, the daily spin date and the
 * staking config also go into MutableStateFlows that callers get as read-only StateFlows. A later
 * block of fields is kept in memory only.
 */
package trivia.app.implementation

import android.content.Context
import com.google.gson.Gson
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.model.SessionAvatarPrefixes
import trivia.library.core.app_session.model.StakingConfig
import trivia.library.core.app_session.model.Web3Configs
import trivia.library.core.app_session.model.WisdomPointConfig
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.toCurrencySymbol
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.ui_adapter.core.getScale

class SessionConfigImpl(
    appContext: Context,
    gson: Gson,
    keyValueStorage: KeyValueStorage,
    dispatcherProvider: DispatcherProvider,
    environment: EnvironmentProvider,
    wisdomPointConf: WisdomPointConfig,
) : SessionConfigs {
    private val context = appContext
    private val gson = gson
    private val keyValueStorage = keyValueStorage
    private val dispatcherProvider = dispatcherProvider
    private val environment = environment
    private val wisdomPointConfig = wisdomPointConf

    /**
     * Number of decimal places, chosen once from the product flavor: 2 for Fun, and whatever
     * getScale returns for Blockchain.
     */
    private val decimalScale =
        when (environment.getProductFlavor()) {
            ProductFlavor.Fun -> 2
            ProductFlavor.Blockchain -> getScale()
        }

    // App states
    private var avatarPrefixes = SessionAvatarPrefixes("", "", "", "")
    private var chatMessageBlocked = false
    private var notificationImageUrl: String? = null
    private var showPlayNow = true
    private var showAllSchedules = true
    private var showPracticeMode = true
    private var showEarnings = true
    private var noAds = false
    private val noAdsMutableFlow = MutableStateFlow(noAds)
    /**
     * Typed as StateFlow so getNoAdsFlow hands out a read-only view, and only this class can
     * change the value through noAdsMutableFlow.
     */
    private var noAdsStateFlow: StateFlow<Boolean> = noAdsMutableFlow
    private var showWildcardCodeInput = false
    private var showToslaCashOut = true
    /**
     * Construction replaces this start value. With no stored key, restore and reset both give
     * false, not true.
     */
    private var enableDiamond = true

    // Only the blockchain flavor counts as true
    private var isOldCustomer =
        when (environment.getProductFlavor()) {
            ProductFlavor.Blockchain -> true
            ProductFlavor.Fun -> false
        }

    // Earnings
    private var minValueToCashOut = BigDecimal.ZERO
    private var unconfirmedEarning = BigDecimal.ZERO
    private var earningCoin = ""
    private var userId: Long? = null
    private var optionalFlag: Boolean? = null

    // Web 3 configs
    private var web3Configs: Web3Configs? = null

    // Daily spin wheel values
    private var dailySpinNextDate: Long = 0
    /**
     * Starts at 0, the same default that restore and reset use.
     */
    private val dailySpinNextDateMutableFlow = MutableStateFlow(dailySpinNextDate)
    private var dailySpinNextDateFlow: StateFlow<Long> = dailySpinNextDateMutableFlow
    private var enableDailySpin = true

    private var enableBalanceInReview = false

    // Staking configs
    private var stakingConfig: StakingConfig? = null
    /**
     * Starts as null, so collectors see null until a staking config is loaded or set.
     */
    private val stakingConfigMutableFlow = MutableStateFlow(stakingConfig)
    private var stakingConfigFlow: StateFlow<StakingConfig?> = stakingConfigMutableFlow

    /**
     * Restore runs on the io dispatcher and construction waits for it, so getters return the
     * stored values and a value set or reset afterwards is not overwritten by them. Each setter
     * called here also writes the loaded value back to storage.
     */
    init {
        // Restores the persisted values through the setters
        runBlocking(dispatcherProvider.io()) {
            // If the stored prefixes are absent, blank or fail to parse, the fallback is four
            // empty prefixes, the same value reset uses.
            setAvatarPrefixes(loadLocalAvatarPrefixes() ?: SessionAvatarPrefixes("", "", "", ""))
            setChatMessageBlocked(keyValueStorage.getBoolean(PREF_CHAT_MESSAGE_BLOCKED, false))
            // An absent key gives "", which getNotificationImageUrl then reports as null.
            setNotificationImageUrl(keyValueStorage.getString(PREF_NOTIFICATION_IMAGE_URL, ""))
            setShowPlayNow(keyValueStorage.getBoolean(PREF_SHOW_PLAY_NOW, true))
            setShowAllSchedules(keyValueStorage.getBoolean(PREF_SHOW_ALL_SCHEDULES, true))
            setShowPracticeMode(keyValueStorage.getBoolean(PREF_SHOW_PRACTICE_MODE, true))
            setShowEarnings(keyValueStorage.getBoolean(PREF_SHOW_EARNINGS, true))
            setNoAds(keyValueStorage.getBoolean(PREF_NO_ADS, false))
            // The setter has set the flow already; this sets the same value again.
            noAdsMutableFlow.value = getNoAds()
            setShowWildcardCodeInput(keyValueStorage.getBoolean(PREF_SHOW_WILDCARD_CODE_INPUT, false))
            setShowToslaCashOut(keyValueStorage.getBoolean(PREF_SHOW_TOSLA_CASH_OUT, true))
            setEnableDiamond(keyValueStorage.getBoolean(PREF_ENABLE_DIAMOND, false))
            // Amounts are stored as BigDecimal.toString text and parsed back with
            // toBigDecimalOrNull. For example, "12.50" comes back as 12.50, while "" (absent) or
            // text that does not parse becomes ZERO.
            setMinValueToCashOut(
                keyValueStorage.getString(PREF_MIN_VALUE_TO_CASH_OUT, "")?.toBigDecimalOrNull()
                    ?: BigDecimal.ZERO
            )
            setUnconfirmedEarning(
                keyValueStorage.getString(PREF_UNCONFIRMED_EARNING, "")?.toBigDecimalOrNull()
                    ?: BigDecimal.ZERO
            )
            setEarningCoin(keyValueStorage.getString(PREF_EARNING_COIN, "") ?: "")
            // Unlike the other setters here, setUserId does not write to storage. An absent key
            // gives -1, not null, while reset sets null.
            setUserId(keyValueStorage.getLong(PREF_USER_ID, -1L))
            // loadLocalWeb3Config returns null for an absent, blank or unparseable value, so null
            // is restored and then saved again.
            setWeb3Configs(loadLocalWeb3Config())
            setDailySpinNextDate(keyValueStorage.getLong(PREF_DAILY_SPIN_NEXT_DATE, 0L))
            // The setter has set the flow already; this emits the same value again.
            dailySpinNextDateMutableFlow.emit(getDailySpinNextDate())

            // If the key is absent, the daily spin starts enabled (true).
            setEnableDailySpin(keyValueStorage.getBoolean(PREF_ENABLE_DAILY_SPIN, true))
            setEnableBalanceInReview(keyValueStorage.getBoolean(PREF_ENABLE_BALANCE_IN_REVIEW, false))

            // The setter sets the flow to the loaded config, and the emit that follows does the
            // same again.
            setStakingConfig(loadLocalStakeConfig())
            stakingConfigMutableFlow.emit(getStakingConfig())
        }
        // Runs at construction, after restore has set the fields.
        getWisdomPointConfig().reset()
        getMinValueToCashOut().setScale(decimalScale, RoundingMode.HALF_UP)
        getUnconfirmedEarning().setScale(decimalScale, RoundingMode.HALF_UP)
    }

    /**
     * Returns the current object held in memory; no copy is made.
     */
    override fun getAvatarPrefixes(): SessionAvatarPrefixes {
        return avatarPrefixes
    }

    override fun setAvatarPrefixes(value: SessionAvatarPrefixes) {
        this.avatarPrefixes = value
        // Runs on the default dispatcher. If serialization throws, runCatching swallows it, and
        // commit still runs without this key changed.
        GlobalScope.launch(dispatcherProvider.default()) {
            keyValueStorage
                .edit()
                .apply {
                    runCatching {
                        putString(APP_AVATAR_PREFIX, gson.toJson(value, SessionAvatarPrefixes::class.java))
                    }
                }.commit()
        }
    }

    override fun getChatMessageBlocked(): Boolean {
        return chatMessageBlocked
    }

    /**
     * This and the other Boolean setters follow one pattern: set the field, then start an io
     * coroutine that puts and commits the value. The caller never waits for storage.
     */
    override fun setChatMessageBlocked(value: Boolean) {
        this.chatMessageBlocked = value
        GlobalScope.launch(dispatcherProvider.io()) {
            keyValueStorage
                .edit()
                .putBoolean(PREF_CHAT_MESSAGE_BLOCKED, value).commit()
        }
    }

    override fun getNotificationImageUrl(): String? {
        return this.notificationImageUrl.takeUnless { it.isNullOrBlank() }
    }

    override fun setNotificationImageUrl(value: String?) {
        // Null is kept as null in memory but stored as "". Both forms read back as null through
        // the getter.
        this.notificationImageUrl = value
        GlobalScope.launch(dispatcherProvider.io()) {
            keyValueStorage
                .edit()
                .putString(PREF_NOTIFICATION_IMAGE_URL, value ?: "").commit()
        }
    }

    override fun getShowPlayNow(): Boolean {
        return showPlayNow
    }

    override fun setShowPlayNow(value: Boolean) {
        this.showPlayNow = value
        GlobalScope.launch(dispatcherProvider.io()) {
            keyValueStorage
                .edit()
                .putBoolean(PREF_SHOW_PLAY_NOW, value).commit()
        }
    }

    override fun getShowPracticeMode(): Boolean {
        return showPracticeMode
    }

    override fun setShowPracticeMode(value: Boolean) {
        this.showPracticeMode = value
        GlobalScope.launch(dispatcherProvider.io()) {
            keyValueStorage
                .edit()
                .putBoolean(PREF_SHOW_PRACTICE_MODE, value).commit()
        }
    }

    override fun getShowEarnings(): Boolean {
        return showEarnings
    }

    override fun setShowEarnings(value: Boolean) {
        this.showEarnings = value
        GlobalScope.launch(dispatcherProvider.io()) {
            keyValueStorage
                .edit()
                .putBoolean(PREF_SHOW_EARNINGS, value).commit()
        }
    }

    /**
     * Returns the field. getNoAdsFlow carries the same value for collectors.
     */
    override fun getNoAds(): Boolean {
        return noAds
    }

    override fun setNoAds(value: Boolean) {
        this.noAds = value
        // Set before the write is launched, so the flow ends at the value set last.
        noAdsMutableFlow.value = value
        GlobalScope.launch(dispatcherProvider.io()) {
            keyValueStorage
                .edit()
                .putBoolean(PREF_NO_ADS, value).commit()
        }
    }

    /**
     * The flow's value follows every setNoAds call, including the calls made during restore and
     * reset.
     */
    override fun getNoAdsFlow(): StateFlow<Boolean> {
        return noAdsStateFlow
    }

    override fun getShowWildcardCodeInput(): Boolean {
        return showWildcardCodeInput
    }

    override fun setShowWildcardCodeInput(value: Boolean) {
        this.showWildcardCodeInput = value
        GlobalScope.launch(dispatcherProvider.io()) {
            keyValueStorage
                .edit()
                .putBoolean(PREF_SHOW_WILDCARD_CODE_INPUT, value).commit()
        }
    }

    /**
     * The new value is saved in storage and restored at construction.
     */
    override fun setShowToslaCashOut(value: Boolean) {
        this.showToslaCashOut = value
        GlobalScope.launch(dispatcherProvider.io()) {
            keyValueStorage
                .edit()
                .putBoolean(PREF_SHOW_TOSLA_CASH_OUT, value).commit()
        }
    }

    /**
     * Also reached through isDiamondEnabled, which returns the same field.
     */
    override fun getEnableDiamond(): Boolean {
        return enableDiamond
    }

    override fun setEnableDiamond(value: Boolean) {
        this.enableDiamond = value
        GlobalScope.launch(dispatcherProvider.io()) {
            keyValueStorage
                .edit()
                .putBoolean(PREF_ENABLE_DIAMOND, value).commit()
        }
    }

    override fun getEnableDailySpin(): Boolean {
        return enableDailySpin
    }

    override fun setEnableDailySpin(value: Boolean) {
        this.enableDailySpin = value
        GlobalScope.launch(dispatcherProvider.io()) {
            keyValueStorage
                .edit()
                .putBoolean(PREF_ENABLE_DAILY_SPIN, value).commit()
        }
    }

    /**
     * Fixed at construction from the product flavor. No setter exists, and reset leaves it
     * unchanged.
     */
    override fun isOldCustomer(): Boolean {
        return isOldCustomer
    }

    override fun getEnableBalanceInReview(): Boolean {
        return enableBalanceInReview
    }

    /**
     * The default is false in both restore and reset.
     */
    override fun setEnableBalanceInReview(value: Boolean) {
        this.enableBalanceInReview = value
        GlobalScope.launch(dispatcherProvider.io()) {
            keyValueStorage
                .edit()
                .putBoolean(PREF_ENABLE_BALANCE_IN_REVIEW, value).commit()
        }
    }

    /**
     * Builds the result with toCurrencySymbol from the current earning coin, so it changes
     * whenever setEarningCoin is called.
     */
    override fun getUsername(): String {
        return getEarningCoin().toCurrencySymbol()
    }

    override fun getUnconfirmedEarning(): BigDecimal {
        return unconfirmedEarning
    }

    /**
     * The text form keeps the scale. For example, 0.0050 is stored as "0.0050" and reads back with
     * four decimal places.
     */
    override fun setUnconfirmedEarning(value: BigDecimal) {
        this.unconfirmedEarning = value
        GlobalScope.launch(dispatcherProvider.io()) {
            keyValueStorage
                .edit()
                .putString(PREF_UNCONFIRMED_EARNING, value.toString()).commit()
        }
    }

    override fun getMinValueToCashOut(): BigDecimal {
        return minValueToCashOut
    }

    /**
     * Saved with the same string round trip as the unconfirmed earning.
     */
    override fun setMinValueToCashOut(value: BigDecimal) {
        this.minValueToCashOut = value
        GlobalScope.launch(dispatcherProvider.io()) {
            keyValueStorage
                .edit()
                .putString(PREF_MIN_VALUE_TO_CASH_OUT, value.toString()).commit()
        }
    }

    fun getEarningCoin(): String {
        return earningCoin
    }

    /**
     * An empty string is stored as is and restored as "".
     */
    override fun setEarningCoin(value: String) {
        this.earningCoin = value
        GlobalScope.launch(dispatcherProvider.io()) {
            keyValueStorage
                .edit()
                .putString(PREF_EARNING_COIN, value).commit()
        }
    }

    override fun getShowAllSchedules(): Boolean {
        return showAllSchedules
    }

    override fun setShowAllSchedules(value: Boolean) {
        showAllSchedules = value
        GlobalScope.launch(dispatcherProvider.io()) {
            keyValueStorage
                .edit()
                .putBoolean(PREF_SHOW_ALL_SCHEDULES, value).commit()
        }
    }

    override fun getUserId(): Long? {
        return userId
    }

    /**
     * Memory only: no storage write is launched, so a value set here is gone at the next
     * construction.
     */
    override fun setUserId(value: Long?) {
        this.userId = value
    }

    /**
     * Memory only, and nothing shown here reads the field back.
     */
    fun setOptionalFlag(value: Boolean?) {
        this.optionalFlag = value
    }

    /**
     * Always the instance passed to the constructor. Restore and reset call methods on it but
     * never replace it.
     */
    override fun getWisdomPointConfig(): WisdomPointConfig {
        return wisdomPointConfig
    }

    override fun getWeb3Configs(): Web3Configs? {
        return web3Configs
    }

    /**
     * Gson writes a null config as the JSON text null, which loadLocalWeb3Config parses back to
     * null. So after a reset, null survives a restart.
     */
    override fun setWeb3Configs(value: Web3Configs?) {
        this.web3Configs = value
        GlobalScope.launch(dispatcherProvider.default()) {
            keyValueStorage
                .edit()
                .apply {
                    runCatching {
                        putString(PREF_WEB3_CONFIGS, gson.toJson(value, Web3Configs::class.java))
                    }
                }.commit()
        }
    }

    /**
     * Every setter call here starts its own storage write, so reset returns before storage has
     * caught up. isOldCustomer and the fields from loggedIn onward are left untouched.
     */
    override fun reset() {
        setAvatarPrefixes(SessionAvatarPrefixes("", "", "", ""))
        setChatMessageBlocked(false)
        setNotificationImageUrl(null)
        setShowPlayNow(true)
        setShowAllSchedules(true)
        setShowPracticeMode(true)
        setShowEarnings(true)
        setNoAds(false)
        // StateFlow skips a value equal to its current one, so this repeat of setNoAds does not
        // notify collectors a second time.
        noAdsMutableFlow.value = getNoAds()
        setShowWildcardCodeInput(false)
        setShowToslaCashOut(true)
        setEnableDiamond(false)
        setMinValueToCashOut(BigDecimal.ZERO)
        setUnconfirmedEarning(BigDecimal.ZERO)
        setEarningCoin("")
        // The wisdom point config is refreshed, while construction calls reset on it instead.
        getWisdomPointConfig().refresh()
        setOptionalFlag(null)
        setUserId(null)
        setWeb3Configs(null)
        setDailySpinNextDate(0L)
        // tryEmit on a MutableStateFlow always succeeds, and here it repeats the value
        // setDailySpinNextDate has just set.
        dailySpinNextDateMutableFlow.tryEmit(getDailySpinNextDate())
        setEnableDailySpin(true)
        setEnableBalanceInReview(false)
        setStakingConfig(null)
        // Repeats the null that setStakingConfig has just pushed into the flow.
        stakingConfigMutableFlow.tryEmit(null)
    }

    // Daily Spin Wheel
    override fun getDailySpinNextDate(): Long {
        // Also read through getLastSuccessSpinTimeMillis, which returns this same field.
        return dailySpinNextDate
    }

    override fun setDailySpinNextDate(value: Long) {
        this.dailySpinNextDate = value
        // Set before the storage write is launched, so the flow ends at the value set last and
        // collectors are notified even if persisting later fails.
        dailySpinNextDateMutableFlow.value = value
        // The write runs on the default dispatcher, and runCatching keeps a failing putLong from
        // stopping commit.
        GlobalScope.launch(dispatcherProvider.default()) {
            keyValueStorage
                .edit()
                .apply {
                    runCatching { putLong(PREF_DAILY_SPIN_NEXT_DATE, value) }
                }.commit()
        }
    }

    /**
     * Despite its name, this flow carries the daily spin date, the same value as
     * getDailySpinNextDate.
     */
    override fun getWildcardFlow(): StateFlow<Long> {
        return dailySpinNextDateFlow
    }

    /**
     * Called from inside init's runBlocking, and switches to the default dispatcher to do the
     * read. A null read skips the let and gives null. Blank text returns null before Gson is
     * called. A Gson exception becomes null through runCatching and getOrNull.
     */
    private suspend fun loadLocalAvatarPrefixes(): SessionAvatarPrefixes? {
        return withContext(dispatcherProvider.default()) {
            keyValueStorage
                .getString(APP_AVATAR_PREFIX, "")
                ?.let {
                    if (it.isBlank()) return@withContext null
                    it
                }?.runCatching {
                    gson.fromJson(this, SessionAvatarPrefixes::class.java)
                }?.getOrNull()
        }
    }

    /**
     * Follows the same read path as loadLocalAvatarPrefixes, but for the web3 key and type.
     */
    private suspend fun loadLocalWeb3Config(): Web3Configs? {
        return withContext(dispatcherProvider.default()) {
            keyValueStorage
                .getString(PREF_WEB3_CONFIGS, "")
                ?.let {
                    if (it.isBlank()) return@withContext null
                    it
                }?.runCatching {
                    gson.fromJson(this, Web3Configs::class.java)
                }?.getOrNull()
        }
    }

    /**
     * Follows the same read path as loadLocalAvatarPrefixes, but for the staking key and type.
     */
    private suspend fun loadLocalStakeConfig(): StakingConfig? {
        return withContext(dispatcherProvider.default()) {
            keyValueStorage
                .getString(PREF_STAKING_CONFIG, "")
                ?.let {
                    if (it.isBlank()) return@withContext null
                    it
                }?.runCatching {
                    gson.fromJson(this, StakingConfig::class.java)
                }?.getOrNull()
        }
    }

    override fun getStakingConfig(): StakingConfig? {
        return stakingConfig
    }

    /**
     * The field and the flow change together before the write is launched, so readers and
     * collectors see the new config at once. A null config is saved as JSON null.
     */
    override fun setStakingConfig(value: StakingConfig?) {
        stakingConfig = value
        stakingConfigMutableFlow.value = value
        GlobalScope.launch(dispatcherProvider.default()) {
            keyValueStorage
                .edit()
                .apply {
                    runCatching {
                        putString(PREF_STAKING_CONFIG, gson.toJson(value, StakingConfig::class.java))
                    }
                }.commit()
        }
    }

    /**
     * A read-only view of stakingConfigMutableFlow. It starts as null and then follows
     * setStakingConfig.
     */
    override fun getConfigFlow(): StateFlow<StakingConfig?> {
        return stakingConfigFlow
    }

    // The session values the home response sets each time (kept in memory)
    private var loggedIn = false
    private var premium = false
    private var soundEnabled = true
    private var notificationsEnabled = false
    private var hapticsEnabled = false
    private var analyticsEnabled = true
    private var darkMode = false
    private var walletConnected = false
    private var walletAddress = ""
    private var onboardingShown = false
    /**
     * The three balances start at ZERO and change only through their setters.
     */
    private var balance = BigDecimal.ZERO
    private var secondaryBalance = BigDecimal.ZERO
    private var coinBalance = BigDecimal.ZERO
    private var migrated = false
    private var termsAccepted = false
    /**
     * Held only in memory, so after a restart it is "" until set again.
     */
    private var accessToken = ""
    /**
     * Starts at 0, and only setSessionStartTime changes it.
     */
    private var sessionStartTime = 0L

    override fun isLoggedIn() = loggedIn
    override fun setLoggedIn(value: Boolean) { loggedIn = value }
    override fun isPremium() = premium
    override fun setPremium(value: Boolean) { premium = value }
    override fun isSoundEnabled() = soundEnabled
    override fun setSoundEnabled(value: Boolean) { soundEnabled = value }
    override fun isNotificationsEnabled() = notificationsEnabled
    override fun setNotificationsEnabled(value: Boolean) { notificationsEnabled = value }
    override fun isHapticsEnabled() = hapticsEnabled
    override fun setHapticsEnabled(value: Boolean) { hapticsEnabled = value }
    override fun isAnalyticsEnabled() = analyticsEnabled
    override fun setAnalyticsEnabled(value: Boolean) { analyticsEnabled = value }
    override fun isDarkMode() = darkMode
    override fun setDarkMode(value: Boolean) { darkMode = value }
    override fun isWalletConnected() = walletConnected
    override fun setWalletConnected(value: Boolean) { walletConnected = value }
    override fun setWalletAddress(address: String) { walletAddress = address }
    override fun isOnboardingShown() = onboardingShown
    override fun setOnboardingShown(value: Boolean) { onboardingShown = value }
    override fun getBalance(): BigDecimal = balance
    override fun setBalance(value: BigDecimal) { balance = value }
    override fun getSecondaryBalance(): BigDecimal = secondaryBalance
    override fun setSecondaryBalance(value: BigDecimal) { secondaryBalance = value }
    override fun getCoinBalance(): BigDecimal = coinBalance
    override fun setCoinBalance(value: BigDecimal) { coinBalance = value }
    override fun isMigrated() = migrated
    override fun setMigrated(value: Boolean) { migrated = value }
    override fun isTermsAccepted() = termsAccepted
    override fun setTermsAccepted(value: Boolean) { termsAccepted = value }
    override fun getAccessToken(): String = accessToken
    override fun setAccessToken(value: String) { accessToken = value }
    override fun getSessionStartTime() = sessionStartTime
    override fun setSessionStartTime(value: Long) { sessionStartTime = value }

    // The no-ads flag, the daily spin date and the diamond switch under the names their readers use
    override fun getBalanceFlow(): StateFlow<Boolean> = getNoAdsFlow()
    /**
     * This is the same field as get/setDailySpinNextDate, so a write through the setter below also
     * updates the wildcard flow and storage.
     */
    override fun getLastSuccessSpinTimeMillis() = getDailySpinNextDate()
    override fun setLastSuccessSpinTimeMillis(value: Long) = setDailySpinNextDate(value)
    override fun isDiamondEnabled() = getEnableDiamond()

    /**
     * These strings are the storage keys. If a key string is changed, values saved under the old
     * key are no longer found, and restore falls back to its defaults.
     */
    companion object {
        // Avatar prefixes keys
        private const val APP_AVATAR_PREFIX = "ssprf_avtprfx"

        // App states keys
        private const val PREF_CHAT_MESSAGE_BLOCKED = "ssprf_chbld"
        private const val PREF_NOTIFICATION_IMAGE_URL = "ssprf_ntfurl"
        private const val PREF_SHOW_PLAY_NOW = "ssprf_shwplnw"
        private const val PREF_SHOW_ALL_SCHEDULES = "ssprf_shwalsch"
        private const val PREF_SHOW_PRACTICE_MODE = "ssprf_shwprcmd"
        private const val PREF_SHOW_EARNINGS = "ssprf_shwvp"
        private const val PREF_NO_ADS = "ssprf_noads"
        private const val PREF_SHOW_WILDCARD_CODE_INPUT = "ssprf_shwcinp"
        private const val PREF_SHOW_TOSLA_CASH_OUT = "ssprf_tslcsht"
        private const val PREF_ENABLE_DIAMOND = "ssprf_endmnd"

        // Earnings and user id keys
        private const val PREF_MIN_VALUE_TO_CASH_OUT = "ssprf_mnvltcshtnew"
        private const val PREF_UNCONFIRMED_EARNING = "ssprf_uncerngnew"
        private const val PREF_EARNING_COIN = "ssprf_rngcrn"
        // Only read during restore. Nothing in this class writes to this key.
        private const val PREF_USER_ID = "powgkavlf"

        // Web 3 keys
        private const val PREF_WEB3_CONFIGS = "lkgjpweogkg"

        // Daily spin wheel keys
        private const val PREF_DAILY_SPIN_NEXT_DATE = "ssprf_qgijpow4irpgjarlkgjn"
        private const val PREF_ENABLE_DAILY_SPIN = "ssprf_endspnwh"

        // Read at construction and written by setEnableBalanceInReview.
        private const val PREF_ENABLE_BALANCE_IN_REVIEW = "ssprf_enbalinrvw"

        // Staking Config
        private const val PREF_STAKING_CONFIG = "kjfpqrihugan"
    }
}
