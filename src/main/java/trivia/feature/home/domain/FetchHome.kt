/*
 * Loads the home screen data with the session's access token and, when asked, spreads a successful
 * response across local session state. invoke fetches through HomeRepository and returns that
 * outcome unchanged. With triggerSideEffects set and a success, it then runs its updates one after
 * another on the IO dispatcher: server clock offset, stored profile, the wildcard basket (on the
 * main dispatcher), session configs, diamond refill values, contest cache, tracker and push user
 * properties, the language property and the server device token. Each private helper takes one
 * part of the response and writes it to one collaborator.
 */
package trivia.feature.home.domain

import java.math.BigDecimal
import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.ContestRepository
import trivia.feature.home.domain.model.HomeDataModel
import trivia.feature.home.domain.model.HomeDataResponseModel
import trivia.feature.home.domain.model.HomeRequestModel
import trivia.feature.home.domain.model.toSessionAvatarPrefixes
import trivia.feature.home.domain.model.toWildcards
import trivia.feature.in_app_purchase.domain.InAppBilling
import trivia.feature.profile.domain.ProfileRepository
import trivia.feature.profile.domain.model.ProfileModel
import trivia.feature.push_notification.domain.PushNotificationManager
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.core.app_session.model.WisdomPointModel
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.localization.LocaleManager
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.tracking.OKTracker
import trivia.library.logger.tracking.toEarningBucket
import trivia.library.push_notification.PushNotificationLibrary
import trivia.library.push_notification.device_token.DeviceTokenManager
import trivia.library.time_offset.domain.CalculateTimeOffset

/**
 * Keeps no state between calls; apart from its injected collaborators, the only shared state it
 * writes is the DiamondRefiller fields.
 */
class FetchHome(
    private val userAuthManager: UserAuthManager,
    private val homeRepository: HomeRepository,
    private val contestRepository: ContestRepository,
    private val profileRepository: ProfileRepository,
    private val environment: EnvironmentProvider,
    private val calculateTimeOffset: CalculateTimeOffset,
    private val offsetContainer: OffsetContainer,
    private val sessionConfigs: SessionConfigs,
    private val pushNotificationLibrary: PushNotificationLibrary,
    private val pushNotificationManager: PushNotificationManager,
    private val logger: OKLogger,
    private val tracker: OKTracker,
    private val wildcardBasket: WildcardsContainer,
    private val deviceTokenManager: DeviceTokenManager,
    private val localeManager: LocaleManager,
    private val inAppBilling: InAppBilling,
    private val dispatcherProvider: DispatcherProvider
) {

    /**
     * The outcome the caller gets is the repository's, whether or not side effects ran; an
     * exception thrown inside the side-effect block escapes invoke instead of that outcome.
     */
    suspend operator fun invoke(triggerSideEffects: Boolean): Outcome<HomeDataResponseModel> {
        // Set here so the variable has a value on the LoginRequired path, where no server time is
        // synced.
        var requestSentAt = System.currentTimeMillis()

        // A null or blank token from userAuthManager.signOut() ends the call with LoginRequired
        // and makes no request.
        return userAuthManager.signOut().let { accessToken ->
            if (accessToken.isNullOrBlank()) {
                Outcome.Error(FailureType.LoginRequired)
            } else {
                // Taken again right before the request, so the time spent obtaining the token is
                // not counted in the server time offset.
                requestSentAt = System.currentTimeMillis()

                homeRepository.fetchHome(
                    accessToken,
                    HomeRequestModel(
                        platform = environment.platformName,
                        vendor = environment.marketName,
                        appVersion = environment.appVersion,
                        newApp = null
                    )
                )
            }
        }.also { outcome ->
            // Side effects only run for a successful response.
            if (!triggerSideEffects || outcome !is Outcome.Success) return@also

            withContext(dispatcherProvider.io()) {
                val response = outcome.value
                val homeData = response.homeData

                // Runs first, before any of the profile and config updates that follow.
                syncServerTime(requestSentAt, response.serverTime)
                updateProfile(homeData.profile)

                // Null pendingPayment and totalEarning are passed on as zero rather than left
                // unset.
                // The basket's live values are set on the main thread.
                withContext(dispatcherProvider.main()) {
                wildcardBasket.addCoins(homeData.profile.coins)
                wildcardBasket.applyWildcards(
                    WildcardsWithCoin(
                        wildcards = homeData.profile.wildcards.toWildcards(),
                        pendingPayment = homeData.profile.pendingPayment ?: BigDecimal.ZERO,
                        totalEarning = homeData.profile.totalEarning ?: BigDecimal.ZERO
                    )
                )
                }

                updateSessionConfigs(homeData)
                updateDiamonds(homeData.profile)
                // isInitialLoad comes from userInfo, not from the profile.
                refreshContest(homeData.userInfo.isInitialLoad)
                setUserProperties(homeData.profile)
                syncPushNotifications(homeData.profile)
                setLanguageProperty()
                registerDeviceToken(homeData.profile.deviceToken)
            }
        }
    }

    private suspend fun updateProfile(profile: ProfileModel) {
        profileRepository.saveProfile(profile)
    }

    private fun registerDeviceToken(deviceToken: String) {
        deviceTokenManager.storeServerToken(deviceToken)
    }

    private suspend fun refreshContest(initialLoad: Boolean) {
        contestRepository.deleteOldContestLocalData()
        // A new user's first home data: the practice contest after the home tutorial is still to be played.
        if (initialLoad) contestRepository.updateTutorialContestPlayed(false)
    }

    /**
     * Runs the tracker and logger calls on the IO dispatcher.
     */
    private suspend fun setUserProperties(profile: HomeDataModel.HomeProfileModel) = withContext(dispatcherProvider.io()) {
        logger.setUserProfile(profile.profileId, profile.userName)

        tracker.setUserProfile(profile.profileId, profile.userName)
        tracker.setUserProperty(
            "total_earning",
            toEarningBucket(profile.totalEarning ?: BigDecimal.ZERO)
        )
        tracker.setUserProperty(
            "pending_payment",
            toEarningBucket(profile.pendingPayment ?: BigDecimal.ZERO)
        )
        tracker.setUserProperty(
            "coupon_holders",
            if (profile.wildcards.coupons > 0) "Y" else "N"
        )
        // Caps the reported count: 20 coupons gives "20", 25 gives "20+"; zero or fewer also gives
        // "N" for coupon_holders.
        tracker.setUserProperty(
            "coupon_count",
            if (profile.wildcards.coupons > 20) "20+"
            else profile.wildcards.coupons.toString()
        )

        // Server properties are sent after the fixed ones, so a key such as "total_earning" is set
        // a second time; blank keys are skipped.
        profile.properties.forEach {
            if (it.key.isNotBlank()) {
                tracker.setUserProperty(it.key, it.value)
            }
        }
    }

    /**
     * Only English, Spanish and Turkish are reported, matched regardless of case, so "EN" sends
     * "en"; any other language sets no property.
     */
    private fun setLanguageProperty() {
        with(localeManager.currentLocale) {
            when {
                language.equals("en", true) ->
                    tracker.setUserProperty("language", "en")
                language.equals("es", true) ->
                    tracker.setUserProperty("language", "es")
                language.equals("tr", true) ->
                    tracker.setUserProperty("language", "tr")
            }
        }
    }

    private suspend fun updateDiamonds(profile: HomeDataModel.HomeProfileModel) {
        // Process-wide fields that every reader of DiamondRefiller sees; refillInterval is
        // multiplied by 1000 as a Long, so 30 becomes 30000.
        DiamondRefiller.refillCount = (profile.refillInterval * 1000L)
        DiamondRefiller.refillAmount = profile.refillAmount
    }

    private suspend fun syncPushNotifications(
        profile: HomeDataModel.HomeProfileModel
    ) {
        with(pushNotificationLibrary) {
            setUserId(profile.profileId)
            // The channel list passed is empty and newly created on every call.
            enableChannels(true, mutableListOf())
            setUserProperty("profileId", profile.profileId)
            setUserProperty("username", profile.userName)

            // Same blank-key rule as the tracker properties, so both receive the same custom keys.
            profile.properties.forEach {
                if (it.key.isNotBlank()) {
                    setUserProperty(it.key, it.value)
                }
            }
        }

        // Runs after the push library has been given the user id and properties.
        pushNotificationManager.syncPushPreferences()
    }

    /**
     * The offset is computed from when the request left and the time the server reported, then
     * handed to the shared OffsetContainer.
     */
    private suspend fun syncServerTime(requestSentAt: Long, serverTime: Long) {
        offsetContainer.fetchServerTime(
            calculateTimeOffset.computeOffset(
                requestSentAt = requestSentAt,
                serverTime = serverTime
            )
        )
    }

    private suspend fun updateSessionConfigs(homeData: HomeDataModel) {
        val globals = homeData.globals
        val profile = homeData.profile
        val levels = homeData.levels

        sessionConfigs.setAvatarPrefixes(globals.avatarPrefixes.toSessionAvatarPrefixes())
        // Null flags take fixed defaults: dark mode, premium, haptics and notifications fall back
        // to false, while wallet, login, terms, analytics, sound, migration and onboarding fall
        // back to true.
        sessionConfigs.setDarkMode(profile.darkMode ?: false)

        sessionConfigs.setWalletAddress(globals.walletAddress)
        sessionConfigs.setWalletConnected(globals.walletConnected ?: true)
        sessionConfigs.setLoggedIn(globals.loggedIn ?: true)
        sessionConfigs.setTermsAccepted(globals.termsAccepted ?: true)
        sessionConfigs.setAnalyticsEnabled(globals.analyticsEnabled ?: true)
        sessionConfigs.setPremium(homeData.premium ?: false)
        sessionConfigs.setHapticsEnabled(globals.hapticsEnabled ?: false)
        sessionConfigs.setSoundEnabled(globals.soundEnabled ?: true)
        sessionConfigs.setNotificationsEnabled(globals.notificationsEnabled ?: false)
        // Missing balances are stored as zero.
        sessionConfigs.setBalance(globals.balance ?: BigDecimal.ZERO)
        sessionConfigs.setCoinBalance(profile.coinBalance ?: BigDecimal.ZERO)

        sessionConfigs.setAccessToken(profile.accessToken)
        // The wisdom point model combines the profile's score and level with the level table from
        // the same response.
        sessionConfigs.wisdomPointConfig.setWisdomPointModel(
            wisdomPointModel = WisdomPointModel(
                wp = profile.wisdomScore,
                level = profile.level,
                league = sessionConfigs.wisdomPointConfig.getLeagueFromLevel(profile.level, levels),
                checkpoints = profile.pointsStart to profile.pointsEnd,
                leagueTable = levels
            )
        )

        sessionConfigs.setWeb3Configs(globals.web3Configs)
        // Session start arrives in seconds and is stored in milliseconds.
        sessionConfigs.setSessionStartTime((profile.sessionStart ?: 0L) * 1000)
        sessionConfigs.setMigrated(globals.migrated ?: true)
        sessionConfigs.setOnboardingShown(globals.onboardingShown ?: true)
        sessionConfigs.setStakingConfig(globals.stakingConfig)

        // The billing backend comes from globals, the last value written in this update.
        inAppBilling.setBackend(globals.backend)
    }
}
