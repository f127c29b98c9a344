package trivia.flow.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import java.math.BigDecimal
import java.util.TimeZone
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import trivia.feature.in_app_purchase.domain.InAppBilling
import trivia.feature.schedules.domain.model.EntranceFeeType
import trivia.feature.schedules.domain.model.ScheduleType
import trivia.flow.core.screen.BaseScreen
import trivia.flow.home.cards.HomeCardsAdapter
import trivia.flow.home.databinding.HomeScreenBinding
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.formatDateWithPattern
import trivia.ui_adapter.core.ScreenDimensions
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.home.HomeViewModel
import trivia.ui_adapter.home.model.HomeSplayerCard
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import trivia.feature.auto_popup.domain.AutoPopupName
import trivia.feature.auto_popup.domain.model.AutoPopupModel
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.logger.tracking.OKTracker
import trivia.library.core.providers.DispatcherProvider
import trivia.ui_adapter.auto_popup.AutoPopupContract
import trivia.ui_adapter.auto_popup.ImageAutoPopup
import trivia.ui_adapter.auto_popup.model.toImagePopupUIModel
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.purchase_packages.model.MultiPackageUIModel
import trivia.ui_adapter.shop.SpecialPackagePopup
import trivia.flow.home.popup.PlayNowInfoPopup
import trivia.flow.home.popup.ForceUpdatePopup
import trivia.library.core.providers.EnvironmentProvider
import trivia.feature.schedules.domain.enter_schedule.ScheduleEnterGatekeeper
import trivia.feature.support_desk.SupportDesk
import trivia.flow.core.TutorialOverlay
import trivia.flow.home.tutorial_overlay.HomeTutorialOverlay
import trivia.ui_adapter.home.TypeTwoCardIndex
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.get
import trivia.feature.home.domain.model.HomeDataModel
import trivia.flow.core.ad.AdConsentContainerImpl
import trivia.flow.core.ad.InterstitialAdContainer
import trivia.flow.core.ad.RewardedAdContainer
import trivia.flow.core.screen.showSnackbar
import trivia.library.ads.AdContainer
import trivia.library.ads.model.AdLocation
import trivia.library.ads.model.FullscreenAdType
import trivia.ui_adapter.core.setVisible
import trivia.ui_adapter.home.HomeAdViewModel
import trivia.ui_adapter.home.model.HomePlaynowCard

/**
 * The home feed, the first screen of the home container: the app bar with the user's balances and
 * wildcards, the list of home cards (info bar, daily spin and login, instant contests, bottom
 * buttons) loaded from the home data, and the sticky offer bar.
 */
class HomeScreen : BaseScreen(), AutoPopupContract.View {

    lateinit var binding: HomeScreenBinding

    /** Shared with the host, which keeps it in its view model store. */
    val viewModel: HomeViewModel by activityViewModel()
    private val sessionConfigs: SessionConfigs by inject()
    private val screenDimensions: ScreenDimensions by inject()
    private lateinit var cardsAdapter: HomeCardsAdapter
    private val inAppBilling: InAppBilling by lazy(HomeScreenInAppBillingProvider(this, null, null))
    private val screenTracker: OKScreenTracker by lazy(InjectOKScreenTracker(this, null, null))
    private val tracker: OKTracker by lazy(InjectOKTracker(this, null, null))
    private val logger: OKLogger by lazy(InjectOKLogger(this, null, null))
    private val dispatcherProvider: DispatcherProvider by lazy(InjectDispatcherProvider(this, null, null))
    val requestMyProfile by lazy(InjectRequestMyProfile(this, null, null))
    private val autoPopupPresenter: AutoPopupContract.Presenter by lazy(InjectAutoPopupPresenter(this, null, null))
    private val scheduleEnterGatekeeper: ScheduleEnterGatekeeper by lazy(InjectScheduleEnterGatekeeper(this, null, null))
    internal val supportDeskNavigator: SupportDesk by lazy(InjectSupportDesk(this, null, null))
    internal val tutorialOverlay: TutorialOverlay by lazy(HomeScreenTutorialOverlayProvider(this, null, null))
    private val homeTutorialOverlay: HomeTutorialOverlay by lazy(InjectHomeTutorialOverlay(this, null, null))
    private val environment: EnvironmentProvider by lazy(InjectEnvironmentProvider(this, null, null))
    /** The ads before the instant contests, keyed "Bef." and the contest's key; shared with the host. */
    private val homeAdViewModel: HomeAdViewModel by lazy(HomeScreenHomeAdViewModelProvider(this, null, HomeScreenActivityProvider2(this), null, null))
    private val adConfigManager by lazy(InjectAdConfigManager(this, null, null))
    private val adProviderSdk by lazy(InjectAdProviderSdk(this, null, null))
    private val triviaAds by lazy(InjectTriviaAds(this, null, null))
    private val adConsentContainer by lazy {
        AdConsentContainerImpl(requireActivity(), lifecycleScope, sessionConfigs, get(), { loadInstantContestAds() }, { showSnackbar(it) }, logger)
    }

    /** The auto popup of an image that the remote config schedules; its action goes to the host. */
    private val imageAutoPopupLazy = lazy {
        ImageAutoPopup(
            context = requireContext(),
            screenDimensions = screenDimensions,
            onDismissAction = HomeScreenLazyAutoPopupTrackScreen(this),
            tracker = tracker,
            openScreen = HomeScreenLazyAutoPopupDispatch
        )
    }

    /** Asks for the store's newer build, once the home data says this one is too old. */
    private val forceUpdatePopupLazy = lazy {
        ForceUpdatePopup(requireContext(), "https://play.google.com/store/apps/details?id=${environment.appId}")
    }

    /** The info image of a play now or single player card. */
    private val playNowInfoPopupLazy = lazy { PlayNowInfoPopup(requireContext(), screenDimensions) }

    /** The auto popup of a special package offer. */
    private val specialPackagePopupLazy = lazy {
        SpecialPackagePopup(
            context = requireContext(),
            inAppBilling = inAppBilling,
            logger = logger,
            dispatcherProvider = dispatcherProvider,
            onDismissAction = HomeScreenLazySpecialPackageTrackScreen(this),
            buyPackage = HomeScreenLazySpecialPackageStartPurchase(this),
            openShop = HomeScreenLazySpecialPackageShop(this),
            openShopRedeem = HomeScreenLazySpecialPackageRedeem(this)
        )
    }

    /** The store billing starts with the home screen: it follows sign-ins, and the home data picks its backend. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inAppBilling.initialize()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HomeScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sticky offer shows only once an offer is running.
        HomeScreenViewCreatedHideStickyOffer(this).invoke()

        cardsAdapter = HomeCardsAdapter(
            sessionConfigs = sessionConfigs,
            screenDimensions = screenDimensions,
            getHintsAndFactsFlow = { viewModel.cardsState },
            infoPopup = { imageUrl -> playNowInfoPopupLazy.value.loadImage(imageUrl) },
            dailySpinAction = { openScreen(DailySpinScreenInfo().tag, HomeScreenHost.SCHEDULE_LIST_CONTAINER) },
            dailyLoginAction = { openScreen(DailyLoginScreenInfo().tag, HomeScreenHost.SCHEDULE_LIST_CONTAINER) },
            openPlaynowContest = { key -> playCardContest(key) },
            openSinglePlayerContest = { key -> playCardContest(key) },
            playNowAction = { key, _, _ -> playCardContest(key) },
            singlePlayerAction = { key -> playCardContest(key) },
            scheduleListAction = { host()?.selectContainer(HomeScreenHost.SCHEDULE_LIST_CONTAINER) },
            howToPlayAction = { openScreen("how_to_play_screen", HomeScreenHost.ABOUT_CONTAINER) },
            inviteAction = { viewLifecycleOwner.lifecycleScope.launch { shareInviteFriend() } },
            feedbackAction = { viewLifecycleOwner.lifecycleScope.launch { openSupportDesk() } }
        )
        binding.instantContestList.layoutManager = LinearLayoutManager(requireContext())
        binding.instantContestList.adapter = cardsAdapter
        viewModel.cardsLiveData.observe(viewLifecycleOwner) { cards -> cardsAdapter.submitItems(cards.filter { it.isDisplayable() }) }
        // The next of the user's schedules that opens now shows in the sticky bar; a tap enters it.
        viewLifecycleOwner.lifecycleScope.launch {
            HomeScreenOpenNowSchedules(scheduleEnterGatekeeper.openNowSchedules).collect { openNow ->
                binding.nextGameInViewHome.bind(openNow.firstOrNull(), HomeScreenNextGameInView(this@HomeScreen))
            }
        }
        // Once the home data is in: a build below the server's minimum must update from the store; else the home tutorial
        // runs the first time, or the auto popup that its rules allow shows.
        autoPopupPresenter.attachView(this)
        // The instant cards (and the info bar's) show the sign of a rewarded ad where the ad before their contest is one.
        homeAdViewModel.adsState.filterNotNull()
            .onEach { ads -> viewModel.updateInstantCardAdFields(ads.mapValues { it.value == FullscreenAdType.Rewarded }) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
        viewModel.homeStateLiveData.observe(viewLifecycleOwner) {
            if (it !is UIResultState.Success) return@observe
            // the balance tooltip (hidden until then) shows once the home data brings a balance over its minimum
            binding.balanceTooltip.updateVisibility()
            viewLifecycleOwner.lifecycleScope.launch { createInstantContestAds() }
            if (viewModel.updateRequired) forceUpdatePopupLazy.value.show() else showTutorialOrAutoPopup()
        }
    }

    private fun showTutorialOrAutoPopup() {
        viewLifecycleOwner.lifecycleScope.launch {
            if (tutorialOverlay.isTutorialInProgress()) return@launch
            // the tutorial spotlights the home screen's views: it waits for a visit while they show
            if (homeTutorialOverlay.getHomeTutorialState()) autoPopupPresenter.showHomeAutoPopup() else if (binding.root.isShown) tutorialStartAction()
        }
    }

    /** Runs the home tutorial over the app bar's balances, the home cards and the bottom menu. */
    fun prepareTutorialOverlay() {
        homeTutorialOverlay.showTutorialOverlay(
            activity = requireActivity(),
            currency = "TRIVIA",
            getPlayNowView = { findPlayNowTargetView() },
            getAllGamesView = { findTutorialTarget(this) },
            getPracticeModeView = { findSplayerTargetView() },
            getInfoBarView = { binding.instantContestList.layoutManager?.findViewByPosition(0) },
            wisdomView = binding.appbarView.getWisdomPoint(),
            isTicketViewVisible = sessionConfigs.isWalletConnected,
            noMoney = viewModel.isNoMoneyTutorialEnabled(),
            onComplete = {}
        )
    }

    /** The position of the card of all the games (the schedule list's), the tutorial's third scene. */
    suspend fun getTutorialPosition(): Int = TypeTwoCardIndex(viewModel.cardsLiveData.value.orEmpty()).indexOfCard()

    override fun onDestroyView() {
        autoPopupPresenter.detachView()
        if (imageAutoPopupLazy.isInitialized()) imageAutoPopupLazy.value.hide()
        if (playNowInfoPopupLazy.isInitialized()) playNowInfoPopupLazy.value.dismiss()
        if (specialPackagePopupLazy.isInitialized()) specialPackagePopupLazy.value.close()
        // the ads hold this screen's activity: a new view (of a new activity) builds its own
        homeAdViewModel.adContainers.clear()
        super.onDestroyView()
    }

    override fun showHomeAutoPopup(model: MultiPackageUIModel, stickyOfferTitle: String) {
        specialPackagePopupLazy.value.show(model)
    }

    override fun showImageAutoPopup(name: AutoPopupName, model: AutoPopupModel) {
        imageAutoPopupLazy.value.show(model.toImagePopupUIModel())
    }

    fun trackScreen() {
        screenTracker.trackScreen("home")
    }

    override fun onResume() {
        super.onResume()
        loadHome()
    }

    /** Loads the home data; the cards follow from it. At most once in five seconds. */
    fun loadHome(ignoreThrottle: Boolean = false) {
        viewModel.getHome(HomeScreenStartContestDateHour(this), ignoreThrottle, null, HomeScreenStartTagLabel(this))
    }

    /** The day and the hour of a contest's start, in the device's time zone; blank without a time. */
    fun contestDateHour(timestamp: Long?): Pair<String, String> {
        timestamp ?: return "" to ""
        return formatDateWithPattern(timestamp, TimeZone.getDefault(), "dd MMMM") to
            formatDateWithPattern(timestamp, TimeZone.getDefault(), "HH:mm")
    }

    private fun host(): HomeScreenHost? = activity as? HomeScreenHost

    /** Starts the instant contest of a card: its type, entrance and fee as the home data gave them. */
    internal fun startCardContest(instantContestKey: String) {
        val card = viewModel.cardsLiveData.value.orEmpty().firstNotNullOfOrNull { card ->
            when (card) {
                is HomeSplayerCard -> card.takeIf { it.instantContestKey == instantContestKey }?.let {
                    // the card serves both the single player and the practice mode contests
                    val type = if (it.type == HomeDataModel.InstantContestType.PracticeMode) ScheduleType.PracticeMode else ScheduleType.SinglePlayerMode
                    Triple(type, it.entrance, it.entranceFeeType)
                }
                is trivia.ui_adapter.home.model.HomePlaynowCard -> card.takeIf { it.instantContestKey == instantContestKey }?.let { Triple(ScheduleType.PlaynowMode, it.entrance, it.entranceFeeType) }
                else -> null
            }
        }
        val (type, entrance, feeType) = card ?: Triple(ScheduleType.PlaynowMode, BigDecimal.ZERO, EntranceFeeType.Coin)
        host()?.startInstantContest(type, instantContestKey, entrance, feeType)
    }

    /**
     * Once the ad settings are in, each instant contest of the home data that has none yet gets the ad before it: of the
     * type the remote config gives the contest, with the unit of its kind's location, where that location is enabled.
     */
    private suspend fun createInstantContestAds() {
        adConfigManager.configReadyFlow.first { it }
        viewModel.cardsByKey.filterKeys { it.isNotBlank() && "Bef.$it" !in homeAdViewModel.adContainers }.forEach { (key, type) ->
            val location = when (type) {
                HomeDataModel.InstantContestType.PlayNow -> AdLocation.BeforePlayNow
                HomeDataModel.InstantContestType.PracticeMode -> AdLocation.BeforePracticeMode
                else -> AdLocation.BeforeSinglePlayer
            }
            val adType = adConfigManager.getInstantAdType(key)?.adBeforeType
            val config = adConfigManager.getAdConfig(location)?.takeIf { it.enabled == true && it.hasAdId(adProviderSdk, adType) }
            homeAdViewModel.adContainers["Bef.$key"] = config?.getAdId(adProviderSdk, adType)?.let { adId -> createAdContainer(adType!!, location, adId) }
        }
        homeAdViewModel.adsEnabled = true
        loadInstantContestAds()
    }

    /** The contest (its key is the payload) starts once the ad closes: after an interstitial, or a rewarded ad that gave its reward. */
    private fun createAdContainer(adType: FullscreenAdType, location: AdLocation, adId: String): AdContainer {
        val onClosed = { type: FullscreenAdType, reward: Any?, key: Any? ->
            if (type == FullscreenAdType.Interstitial || reward != null) startCardContest(key as String)
        }
        val showLoading = { state: trivia.flow.core.model.LoadingState -> binding.progressWheel.setVisible(state.show) }
        return if (adType == FullscreenAdType.Interstitial) {
            InterstitialAdContainer(triviaAds, requireActivity(), lifecycleScope, adConsentContainer, { false }, location, adId, onClosed, { showSnackbar(it) }, showLoading, logger, tracker)
        } else {
            RewardedAdContainer(triviaAds, requireActivity(), lifecycleScope, adConsentContainer, location, adId, onClosed, { showSnackbar(it) }, showLoading, logger, tracker)
        }
    }

    private fun loadInstantContestAds() = homeAdViewModel.adContainers.values.forEach { it?.loadAd() }

    /**
     * A card's contest: its ad first where it has one (a rewarded ad only while the card shows its sign, that is while
     * no play without ads is left), then the contest.
     */
    private fun playCardContest(instantContestKey: String) {
        val rewardedAdShown = viewModel.cardsLiveData.value.orEmpty().any {
            it is HomeSplayerCard && it.instantContestKey == instantContestKey && it.rewardedAdEnabled ||
                it is HomePlaynowCard && it.instantContestKey == instantContestKey && it.rewardedAdEnabled
        }
        val ad = homeAdViewModel.adContainers["Bef.$instantContestKey"]?.takeIf { it.adType == FullscreenAdType.Interstitial || rewardedAdShown }
        if (ad != null) ad.showAd(instantContestKey, true) else startCardContest(instantContestKey)
    }

    fun hideStickyOffer() {
        binding.stickyOfferView.hide()
    }
}
