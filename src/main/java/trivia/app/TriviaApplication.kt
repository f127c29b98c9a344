/*
 * Builds the process-wide Koin graph when the app starts, then finishes setup by pulling
 * singletons out of it in a fixed order. onCreate hands appModules (appDIModule plus each feature,
 * library and plugin module listed) to startKoin. It then reads the logger, tracker, screen
 * dimensions, typeface inputs and the foreground tracker's environment from GlobalContext, so
 * every step after startKoin depends on it having run. One isHms value, read once, picks the
 * Huawei or Google variant for push, ads, billing and monitoring. The ads initializer is resolved
 * only after those modules are loaded, and the icon scheduler and the expired-notification worker
 * start last.
 */
package trivia.app

import trivia.feature.zotlo_in_app_purchase.zotloInAppBillingDIModule
import trivia.feature.schedules.schedulesDIModule
import trivia.ui_adapter.schedule_list.scheduleListVMDIModule
import trivia.ui_adapter.schedule_participation.scheduleParticipationDIModule
import trivia.feature.shop.shopDIModule
import trivia.feature.purchase_packages.purchasePackageDIModule
import trivia.feature.redeem_purchase.redeemPurchaseDIModule
import trivia.ui_adapter.shop.shopVMDIModule
import trivia.ui_adapter.purchase_packages.redeemShopVMDIModule
import trivia.ui_adapter.purchase_packages.mixedPackageVMDIModule
import trivia.ui_adapter.purchase_packages.inAppPackageVMDIModule
import android.app.Application
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import trivia.app.provider.AppDispatcherProvider
import trivia.app.provider.AppEnvironmentProvider
import trivia.flow.earning.earningsFlowDiModule
import trivia.flow.schedule_list.scheduleListFlowDiModules
import trivia.app.implementation.sessionConfigDIModule
import trivia.app.implementation.wildcardsContainerDIModule
import trivia.app.screen_container.AppScreenCreator
import trivia.app.screen_container.navigationDIModule
import trivia.feature.auth.authDIModule
import trivia.feature.firebase_auth.firebaseAuthDIModule
import trivia.feature.google_login.googleLoginDIModule
import trivia.feature.whatsapp_login.whatsappLoginDIModule
import trivia.feature.huawei_login.huaweiLoginDIModule
import trivia.flow.core.screen_container.ScreenCreator
import trivia.feature.balance_activity.balanceActivityDIModule
import trivia.feature.transfer_web3.transferWeb3Module
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.feature.auto_popup.autoPopupDIModule
import trivia.feature.home.homeDIModule
import trivia.feature.profile.profileDIModule
import trivia.ui_adapter.profile.profileVMDIModule
import trivia.feature.leaderboard.leaderboardDIModule
import trivia.ui_adapter.leaderboard.leaderboardVMDIModule
import trivia.feature.tutorial_overlay.tutorialOverlayDiModule
import trivia.flow.home.homeFlowDiModules
import trivia.library.database.databaseDIModule
import trivia.library.local_notification.localNotificationModule
import trivia.library.localization.localizationDIModule
import trivia.plugin.firebase_keyvalue_storage.firebaseKeyValueStorageDIModule
import trivia.library.time_offset.timeOffsetDIModule
import trivia.feature.push_notification.pushNotificationDIModule
import trivia.library.mobile_services.mobileServicesDIModule
import trivia.library.push_notification.pushNotificationLibraryDiModule
import trivia.plugin.firebase_notification.FirebasePushDI
import trivia.plugin.huawei_notification.HuaweiPushDI
import trivia.library.rest_api.getRestApiDIModule
import trivia.plugin.logger.loggerDIModule
import trivia.plugin.sharedpref_storage.keyValueStorageDIModule
import trivia.ui_adapter.core.screenDimensionsModule
import trivia.ui_adapter.provider_login.providerLoginVMDIModule
import trivia.ui_adapter.provider_login.linkProviderVMDIModule
import trivia.ui_adapter.provider_login.smsLoginVMDIModule
import trivia.ui_adapter.auth.authVMDIModule
import trivia.ui_adapter.home.homeVMDIModule
import trivia.ui_adapter.auto_popup.autoPopupPresenterDIModule
import trivia.ui_adapter.earning.earningsUiDiModule
import trivia.ui_adapter.transfer_web3.walletConnectVMModule
import unnamed.stakingDIModule
import trivia.feature.contest.contestDIModule
import trivia.feature.local_contest_backend.localContestBackendDiModule
import trivia.plugin.local_websocket.localWsDiModule
import trivia.ui_adapter.contest.connection.socketConnectionManagerDIModule
import trivia.ui_adapter.contest.auto_pilot.autoPilotsManagerDIModule
import trivia.ui_adapter.contest.auto_pilot.contestAnimationManagerDIModule
import trivia.ui_adapter.contest.history.historyEventManagerDIModule
import trivia.ui_adapter.contest.quiz.quizEventManagerDIModule
import trivia.ui_adapter.contest.winners.winnerEventManagerDIModule
import trivia.ui_adapter.contest.user_stats.userStatsManagerDIModule
import trivia.ui_adapter.contest.wildcard_use.wildcardEventManagerDIModule
import trivia.flow.contest.sound_player.contestAudioDIModule
import trivia.flow.contest.stream.videoStreamManagerDIModule
import trivia.ui_adapter.contest.contestVMDIModule
import trivia.ui_adapter.contest.contestUiDiModule
import trivia.feature.chat.chatDIModule
import trivia.ui_adapter.contest.present_users.presentUsersManagerDIModule
import trivia.plugin.ably_websocket.ablyDiModule
import trivia.plugin.scarlet_websocket.scarletDiModule
import trivia.plugin.rest_websocket.restWsDiModule
import org.koin.core.context.loadKoinModules
import trivia.library.ads.TriviaAdsInitializer
import trivia.plugin.admobs.adMobsDiModule
import trivia.plugin.huawei_ads.huaweiAdsDiModule
import trivia.ui_adapter.core.uiFeatureCoreDiModules
import trivia.feature.in_app_purchase.inAppBillingDIModule
import trivia.feature.support_desk.supportDeskDiModule
import trivia.feature.google_in_app_purchase.googleBillingManagerDIModule
import trivia.feature.huawei_in_app_purchase.huaweiBillingManagerDIModule
import trivia.feature.remote_localization.remoteLocalizationDiModule
import trivia.flow.core.flowCoreDIModule
import trivia.plugin.firebase_monitoring.firebaseMonitoringDIModule
import trivia.plugin.huawei_monitoring.huaweiMonitoringDIModule
import trivia.feature.country_code.countryCodeDIModule
import trivia.ui_adapter.country_code.countryCodeVMDIModule
import trivia.feature.cia.ciaDIModule

/**
 * The app's Application: starts Koin with every module in the build.
 */
class TriviaApplication : Application(), androidx.work.Configuration.Provider {
    override fun onCreate() {
        super.onCreate()
        // One graph per process: a new Application (as in each Robolectric test) replaces the previous one.
        stopKoin()
        // Koin singles declared with single {} are built on their first get, not here, so a
        // module's constructor runs at the first GlobalContext.get() that needs it.
        startKoin {
            // Registers this Application as the context that androidContext() returns inside
            // definitions, such as AppEnvironmentProvider and the app icon classes in appDIModule;
            // without it those definitions fail when they are resolved.
            androidContext(this@TriviaApplication)
            // The whole list is loaded in one call; the vendor-specific modules are not in it and
            // are added later with loadKoinModules, once isHms is known.
            modules(appModules)
        }
        // The logger (which starts Bugfender) and the tracker run fully only in the app's main process.
        val isMainProcess = getProcessName() == packageName
        // Application.getProcessName() equals the package name only in the default process: for a
        // package p, a component declared with android:process=":sync" runs in "p:sync", so
        // isMainProcess is false there and both calls get false.
        GlobalContext.get().get<trivia.library.logger.logging.OKLogger>().setMainProcess(isMainProcess)
        GlobalContext.get().get<trivia.library.logger.tracking.OKTracker>().setMainProcess(isMainProcess)
        // The screen's sizes the launcher stored at an earlier start, read before any host sizes its views by them.
        GlobalContext.get().get<trivia.ui_adapter.core.ScreenDimensions>().loadFromStorage()
        // The flavour's coin typeface draws the coin token of amounts from the first screen on, registered as a
        // language change registers it.
        com.mikepenz.iconics.Iconics.init(this)
        // Its two arguments are resolved from the graph by the types of updateIconTypeface's
        // parameters, so both must be bound in appModules or this line throws at startup.
        trivia.ui_adapter.profile.ProfileViewModel.updateIconTypeface(GlobalContext.get().get(), GlobalContext.get().get())
        // The app is in the foreground while one of its activities is started.
        registerActivityLifecycleCallbacks(AppForegroundTracker(GlobalContext.get().get()))
        // Push: the mobile services the device offers pick Huawei's plugin or Google's.
        val isHms = GlobalContext.get().get<EnvironmentProvider>().isHms
        // isHms is read once from the EnvironmentProvider single and reused for the four choices
        // below, so push, ads, billing and monitoring always come from the same vendor within one
        // process start.
        if (isHms) HuaweiPushDI.loadModules() else FirebasePushDI.startKoin()
        // Ads: the same switch picks Huawei Ads or AdMob; the ad SDK starts with the app.
        loadKoinModules(if (isHms) huaweiAdsDiModule else adMobsDiModule)
        // Store billing: the same switch picks Huawei IAP or Google Play Billing behind the billing facade.
        loadKoinModules(if (isHms) huaweiBillingManagerDIModule else googleBillingManagerDIModule)
        // Performance monitoring: the same switch picks AGConnect APMS or Firebase Performance.
        loadKoinModules(if (isHms) huaweiMonitoringDIModule else firebaseMonitoringDIModule)
        // Resolved only after the chosen vendor's ad module has been loaded, so any definition it
        // needs from that module is in the graph by now.
        GlobalContext.get().get<TriviaAdsInitializer>().initialize()
        // The launcher icon follows the app's language (switched later by AppIconChangeWorker).
        GlobalContext.get().get<trivia.library.core.AppIconChangeScheduler>()()
        // Stored notifications and calendar events that expired are purged every 4 hours.
        trivia.library.local_notification.schedule.alarm_manager.cleaner.ExpiredNotificationWorkScheduler(this).schedule()
    }

    /** WorkManager (the icon switch, the notification cleaner) starts on its first use with this. */
    override fun getWorkManagerConfiguration(): androidx.work.Configuration = androidx.work.Configuration.Builder().build()
}

/** What the app's own classes provide and no feature module binds. */
val appDIModule = module {
    // Each single here is one instance per Koin start; since onCreate stops and restarts Koin, a
    // new Application gets new instances.
    single<DispatcherProvider> { AppDispatcherProvider() }
    // This one instance serves both the foreground tracker and the isHms switch in onCreate.
    single<EnvironmentProvider> { AppEnvironmentProvider(androidContext()) }
    // AppScreenCreator holds no fields, so one shared instance serves every screen container.
    single<ScreenCreator> { AppScreenCreator() }
    single<trivia.library.core.encryption.Base64Helper> { trivia.library.core.encryption.Base64HelperImpl() }
    // The three get() calls are resolved by the types of AppIconChangerImpl's constructor
    // parameters; each must be bound in appModules, or resolving this single throws.
    single<trivia.library.core.AppIconChanger> { trivia.app.app_icon.AppIconChangerImpl(androidContext(), get(), get(), get()) }
    // This is the scheduler that onCreate invokes after startup; its four get() calls are resolved
    // the same way, by parameter type.
    single<trivia.library.core.AppIconChangeScheduler> { trivia.app.app_icon.AppIconChangeSchedulerImpl(androidContext(), get(), get(), get(), get()) }
}

/** Every Koin module in the build. */
val appModules = listOf(
    appDIModule,
    navigationDIModule,
    supportDeskDiModule,
    keyValueStorageDIModule,
    screenDimensionsModule,
    loggerDIModule,
    localizationDIModule,
    getRestApiDIModule(),
    mobileServicesDIModule,
    pushNotificationLibraryDiModule,
    pushNotificationDIModule,
    sessionConfigDIModule,
    databaseDIModule,
    timeOffsetDIModule,
    localNotificationModule,
    firebaseKeyValueStorageDIModule,
    wildcardsContainerDIModule,
    authDIModule,
    firebaseAuthDIModule,
    googleLoginDIModule,
    whatsappLoginDIModule,
    huaweiLoginDIModule,
    providerLoginVMDIModule,
    linkProviderVMDIModule,
    smsLoginVMDIModule,
    authVMDIModule,
    leaderboardDIModule,
    leaderboardVMDIModule,
    tutorialOverlayDiModule,
    homeDIModule,
    homeVMDIModule,
    homeFlowDiModules,
    autoPopupDIModule,
    autoPopupPresenterDIModule,
    profileDIModule,
    profileVMDIModule,
    contestDIModule,
    localContestBackendDiModule,
    localWsDiModule,
    socketConnectionManagerDIModule,
    autoPilotsManagerDIModule,
    contestAnimationManagerDIModule,
    historyEventManagerDIModule,
    quizEventManagerDIModule,
    winnerEventManagerDIModule,
    userStatsManagerDIModule,
    wildcardEventManagerDIModule,
    contestVMDIModule,
    contestUiDiModule,
    chatDIModule,
    presentUsersManagerDIModule,
    ablyDiModule,
    scarletDiModule,
    restWsDiModule,
    shopDIModule,
    purchasePackageDIModule,
    redeemPurchaseDIModule,
    shopVMDIModule,
    redeemShopVMDIModule,
    mixedPackageVMDIModule,
    inAppPackageVMDIModule,
    balanceActivityDIModule,
    stakingDIModule,
    transferWeb3Module,
    earningsFlowDiModule,
    scheduleListFlowDiModules,
    earningsUiDiModule,
    walletConnectVMModule,
    schedulesDIModule,
    scheduleParticipationDIModule,
    scheduleListVMDIModule,
    zotloInAppBillingDIModule,
    contestAudioDIModule,
    videoStreamManagerDIModule,
    uiFeatureCoreDiModules,
    tutorialOverlayDIModule,
    inAppBillingDIModule,
    remoteLocalizationDiModule,
    flowCoreDIModule,
    countryCodeDIModule,
    countryCodeVMDIModule,
    ciaDIModule,
)
