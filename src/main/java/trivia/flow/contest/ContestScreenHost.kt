/*
 * Runs one trivia contest screen from joining to exit. Contest parameters come from the launching
 * intent. A Koin scope created per instance under a random id supplies the view model, both
 * sessions and the event managers, which share the view model's operation queue. onCreate sets up
 * the session, window and background, builds only the optional views the session enables,
 * registers them with the lifecycle, and then asks the view model to join; when the join succeeds
 * the managers start and the socket connects. Results from the view model's channel then drive the
 * question card fragment, the winners display and the popups on the main thread, while ad
 * containers are built once the ad config is ready; onDestroy posts a ContestExit, dismisses what
 * was shown and closes the scope.
 */
package trivia.flow.contest

import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.compose.ui.graphics.toArgb
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import com.bumptech.glide.Glide
import java.math.BigDecimal
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.cia.domain.model.BlockEmulatorEvent
import trivia.feature.contest.domain.AutoPilotStateManager
import trivia.feature.contest.domain.memory.InstantContestMemory
import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.model.ContestResponseModel
import trivia.feature.contest.domain.model.PlayerWinState
import trivia.feature.contest.domain.model.PlayerContestState
import trivia.feature.contest.domain.model.QuestionType
import trivia.feature.contest.domain.session.ContestAchievements
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.feature.schedules.domain.model.ScheduleType
import trivia.flow.contest.animation_bg_view.AnimationBgView
import trivia.flow.contest.appbar_view.AppbarView
import trivia.flow.contest.audio_view.AudioView
import trivia.flow.contest.avatar_popup_view.AvatarPopupView
import trivia.flow.contest.avatars_bg_view.AvatarsBgView
import trivia.flow.contest.chat_view.ChatView
import trivia.flow.contest.chat_view.adjustSnackbarMessage
import trivia.flow.contest.chat_view.renderErrorOption
import trivia.flow.contest.databinding.ContestScreenHostBinding
import trivia.flow.contest.emojis_view.EmojisView
import trivia.flow.contest.model.PlaySound
import trivia.flow.contest.popup.ConnectionErrorPopup
import trivia.flow.contest.popup.EliminatedPopup
import trivia.flow.contest.popup.InfoMessagePopup
import trivia.flow.contest.popup.LatePlayerPopup
import trivia.flow.contest.popup.OfferExtraLifePopup
import trivia.flow.contest.popup.UsingExtraLifePopup
import trivia.flow.contest.popup.WinnerPopup
import trivia.flow.contest.quiz_view.QuizScreenBase
import trivia.flow.contest.quiz_view.QuizScreenImage
import trivia.flow.contest.quiz_view.QuizScreenThree
import trivia.flow.contest.quiz_view.QuizScreenTwo
import trivia.flow.contest.single_player_view.SinglePlayerBgView
import trivia.flow.contest.sound_player.QuizSound
import trivia.flow.contest.sponsor_image.SponsorImageView
import trivia.flow.contest.stream.StreamView
import trivia.flow.contest.winners_view.WinnersView
import trivia.flow.core.ad.AdConsentContainer
import trivia.flow.core.ad.AdConsentContainerImpl
import trivia.flow.core.ad.InterstitialAdContainer
import trivia.flow.core.ad.RewardedAdContainer
import trivia.flow.core.replaceViewStub
import trivia.flow.core.compose.AvatarsBgOverlayColor
import trivia.flow.core.compose.SinglePlayerBgOverlayColor
import trivia.flow.core.model.DisplayingAd
import trivia.flow.core.model.LoadingState
import trivia.flow.core.popup.YesNoPopup
import trivia.flow.core.screen_container.NavTagContainer
import trivia.ui_adapter.country_code.getFlagResourceId
import trivia.flow.core.screen.BaseScreenHost
import trivia.flow.core.screen.finishScreen
import trivia.flow.core.setStatusBarColor
import trivia.library.ads.AdContainer
import trivia.library.ads.TriviaAds
import trivia.library.ads.consent.AdConsentManager
import trivia.library.ads.model.AdLocation
import trivia.library.ads.model.AdProviderSdk
import trivia.library.ads.model.AdReward
import trivia.library.ads.model.FullscreenAdType
import trivia.library.ads.model.isRewardedWithRewardObject
import trivia.library.core.ColorResource
import trivia.library.core.RxBus
import trivia.library.core.StringResource
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.app_session.WildcardsContainer
import trivia.flow.contest.popup.OfferExtraLifePopupModel
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.library.navigation.NavActions
import trivia.library.websocket_connection.SocketConnectionState
import trivia.library.websocket_connection.dto.ExtraLifeRequestModel
import trivia.ui_adapter.contest.ContestViewModel
import trivia.ui_adapter.contest.auto_pilot.AutoPilotEventManager
import trivia.ui_adapter.contest.connection.SocketConnectionListener
import trivia.ui_adapter.contest.connection.SocketConnectionManager
import trivia.ui_adapter.contest.history.HistoryEventManager
import trivia.ui_adapter.contest.present_users.PresentUsersManager
import trivia.ui_adapter.contest.quiz.QuizEventManager
import trivia.ui_adapter.contest.wildcard_use.WildcardEventManager
import trivia.ui_adapter.contest.winners.WinnerEventManager
import trivia.ui_adapter.core.ScreenDimensions
import trivia.ui_adapter.core.ad.AdConfigManager
import trivia.ui_adapter.core.toPx
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.contest.model.EliminatedPlayerPopupModel
import trivia.ui_adapter.core.model.ContestExit
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.core.result_wrapper.ToastMessageModel
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.getValidationMessage
import trivia.ui_adapter.core.result_wrapper.resolveText
import trivia.ui_adapter.core.show
import trivia.library.assets.R as AssetsR
import trivia.library.localization.R as LocalizationR

/**
 * The screen is also a CoroutineScope: every launch and launchIn(this) below starts a coroutine in
 * the screen's own scope, and the RxBus listeners are launched there after startScope() in
 * onStart.
 */
class ContestScreenHost : BaseScreenHost() {
    /**
     * A fresh random id for each instance, logged at debug level. It names the Koin scope and is
     * handed to the view model, managers and views as a parameter, so each contest screen gets its
     * own scoped objects. It is declared first because property initializers run top to bottom,
     * and contestScope and contestVM are built from it during construction.
     */
    private val TAG = UUID.randomUUID().toString().also {
        logger().logEventMessage("app", "DiScopeId($it)", OkLogLevel.DEBUG)
    }
    /**
     * Created while the screen object is constructed, before onCreate, and closed at the very end
     * of onDestroy. Every member resolved through contestScope.get or contestScope.inject belongs
     * to this scope, so none of them may be used after onDestroy has closed it.
     */
    private val contestScope: Scope = getKoin().createScope(TAG, named("contest"))

    //region ========== Dependencies ==========
    private val contestVM: ContestViewModel = contestScope.get { parametersOf(TAG) }
    /**
     * Empty when the extra is missing; onDestroy then reports no win state, because it checks
     * contestId.isNotBlank() before asking the winner manager.
     */
    private val contestId: String by lazy { intent.getStringExtra("contest_id") ?: "" }
    /**
     * The intent values are lazy so the intent is read on first use rather than during
     * construction; setupAppSession in onCreate is where most of them are first read.
     */
    private val autoPilot: Boolean by lazy { intent.getBooleanExtra("auto_pilot", false) }
    /**
     * An absent extra falls back to ScheduleType.None's id before fromId maps the number to a
     * schedule type.
     */
    private val scheduleType: ScheduleType by lazy {
        ScheduleType.fromId(
            intent.getIntExtra(
                "schedule_type",
                ScheduleType.None.id
            )
        )
    }
    /**
     * Null when absent; it is passed to joinContest, to InstantContestMemory.evict when a popup or
     * result ends an instant contest, and to NavActions.sessionToken in playAgain.
     */
    private val instantContestKey: String? by lazy { intent.getStringExtra("instant_contest_key") }
    /**
     * Either tutorial flag turns off play again. isTutorialContest also skips consent gathering in
     * onResume, selects the onboarding name for screen tracking, hides the reward multiplier
     * offer, and is handed to both result popups and to the shop screen.
     */
    private val isTutorialContest: Boolean by lazy { intent.getBooleanExtra("is_tutorial_contest", false) }
    private val isPlayNowTutorialContest: Boolean by lazy { intent.getBooleanExtra("is_playnow_tutorial_contest", false) }
    /**
     * When the extras are absent, the type defaults to None and the count to null. A non-blank count
     * must be numeric text, e.g. "2.5" becomes BigDecimal 2.5. Non-numeric text makes BigDecimal
     * throw NumberFormatException on first access.
     */
    private val entranceRequirement: EntranceRequirement by lazy {
        val type = intent.getIntExtra("entrance_req_type", EntranceRequirement.None.type)
        val count = intent.getStringExtra("entrance_req_count")
        EntranceRequirement.fromTypeCode(type, if (count.isNullOrBlank()) null else BigDecimal(count))
    }
    private val entranceRequirementHasAd: Boolean by lazy { intent.getBooleanExtra("entrance_req_ad", false) }
    /**
     * These come from the global Koin container rather than from contestScope, so closing the
     * contest scope in onDestroy does not release them.
     */
    private val offsetContainer: OffsetContainer by inject()
    private val environmentProvider: EnvironmentProvider by inject()
    private val screenDimensions: ScreenDimensions by inject()
    private val wildcardsContainer: WildcardsContainer by inject()

    /**
     * Shared with the managers through the same scope. The non-persistent session answers the
     * feature questions (chat, stream, backgrounds, ads) and remembers which one-time popups were
     * shown; the persistent session holds the player state and the last question's key and order.
     */
    private val nonPersistentSession: NonPersistentContestSession by contestScope.inject()
    private val persistentSession: PersistentContestSession by contestScope.inject()
    private val socketConnectionManager: SocketConnectionManager by contestScope.inject { parametersOf(TAG) }
    /**
     * Each manager gets the view model's addToOperationQueue, the same queue enqueueViewOperation
     * feeds, so manager work and view work share one queue; the history manager is given
     * enqueueOperation instead.
     */
    private val wildcardEventManager: WildcardEventManager by contestScope.inject { parametersOf(TAG, contestVM::addToOperationQueue) }
    private val winnerEventManager: WinnerEventManager by contestScope.inject { parametersOf(TAG, contestVM::addToOperationQueue) }
    private val quizEventManager: QuizEventManager by contestScope.inject { parametersOf(TAG, contestVM::addToOperationQueue) }
    private val historyEventManager: HistoryEventManager by contestScope.inject { parametersOf(TAG, contestVM::enqueueOperation) }
    private val autoPilotEventManager: AutoPilotEventManager by contestScope.inject { parametersOf(TAG, contestVM::addToOperationQueue) }
    /**
     * Started with the auto-pilot extra in onCreate and stopped first thing in onDestroy.
     */
    private val autoPilotStateManager: AutoPilotStateManager by contestScope.inject()
    private val contestAchievements: ContestAchievements by contestScope.inject()

    /**
     * Registered as a lifecycle observer only when the session has an app bar or an avatar popup,
     * the two features that show present users.
     */
    private val presentUsersManager: PresentUsersManager by contestScope.inject { parametersOf(TAG) }
    private val triviaAds: TriviaAds by inject()
    private val adProviderSdk: AdProviderSdk by inject()
    private val adConfigManager: AdConfigManager by inject()
    /**
     * Built on first use, which is onResume for non-tutorial contests, the first ad container or
     * multiplyReward. When consent is settled its callback runs loadAllAds, and its messages are
     * shown through showSnackbarMessage.
     */
    private val adConsentContainer: AdConsentContainer by lazy {
        AdConsentContainerImpl(
            this,
            this,
            sessionConfigs(),
            get<AdConsentManager>(),
            { loadAllAds() },
            { showSnackbarMessage(it) },
            logger()
        )
    }
    //endregion

    //region ========== Views ==========
    private val appbarView: AppbarView by lazy { createAppbarView() }
    /**
     * Each view is made on first access by its create function, which inflates it into its
     * ViewStub; code paths for a feature the session lacks never touch that view, so its stub
     * stays empty. Every create function needs binding, so no view may be touched before onCreate
     * assigns it.
     */
    private val audioView: AudioView by lazy { createAudioView() }
    private val chatView: ChatView by lazy { createChatView() }
    private val sponsorImageView: SponsorImageView by lazy { createSponsorImageView() }
    private val emojisView: EmojisView by lazy { createEmojisView() }
    private val streamView: StreamView by lazy { createStreamView() }
    private val animationBgView: AnimationBgView by lazy { createAnimationBgView() }
    private val avatarsBgView: AvatarsBgView by lazy { createAvatarsBgView() }
    private val singlePlayerBgView: SinglePlayerBgView by lazy { createSinglePlayerBgView() }
    private val avatarPopupView: AvatarPopupView by lazy { createAvatarPopupView() }

    /**
     * Written by showQuizView before any fragment work. The delayed app bar restore checks it, so
     * a card that opens within 350 ms of the previous one closing keeps the app bar hidden.
     */
    private var isShowingQuestionCard: Boolean = false
    /**
     * Created on the first winners display of a contest without an avatars background, and reused
     * for later displays and for hiding.
     */
    private var winnersView: WinnersView? = null
    /**
     * Assigned in onCreate before any view is created; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ContestScreenHostBinding

    @Volatile
    private var isPaused: Boolean = false

    /**
     * Set by onDestroy so its cleanup runs a single time per instance; onCreate clears it.
     */
    @Volatile
    private var destroyed: Boolean = false

    /**
     * Becomes true once every ad location has been stored. Before that, loadAd and showAd do
     * nothing except show a "config fetching" snackbar when the user asked, and both multiplier
     * checks return false.
     */
    @Volatile
    private var isAdEnabled: Boolean = false

    /**
     * Set when the user asks to multiply the reward and cleared by either reward result. While it
     * is set, socket drops neither show the connection popup nor close the screen, so the ad flow
     * can finish.
     */
    @Volatile
    private var showLoadingForMultiplyReward: Boolean = false

    @Volatile
    private var isConnectionLost: Boolean = false

    /**
     * Set only by playAgain and carried in the ContestExit posted from onDestroy.
     */
    private var playAgainRequested: Boolean = false
    //endregion

    //region ========== Popups ==========
    private val _lazyEliminatedPopup = lazy {
        // The popups are held as Lazy objects so dismissPopups can ask isInitialized and skip
        // those never shown, instead of creating them just to dismiss them. The eliminated popup's
        // callbacks are, in order: closed, shown, open shop, play again.
        EliminatedPopup(
            this,
            logger(),
            tracker(),
            screenTracker(),
            isTutorialContest,
            { onPopupClosed() },
            { onPopupShown() },
            { showShop(true) },
            { playAgain() },
        )
    }
    private val eliminatedPopup: EliminatedPopup by _lazyEliminatedPopup

    /**
     * Like the eliminated popup, with one more callback that starts the reward multiplier flow
     * through multiplyReward; it also gets the dispatcher provider.
     */
    private val _lazyWinnerPopup = lazy {
        WinnerPopup(
            this,
            dispatcherProvider(),
            logger(),
            tracker(),
            screenTracker(),
            isTutorialContest,
            { onPopupClosed() },
            { onPopupShown() },
            { showShop(true) },
            { multiplyReward() },
            { playAgain() },
        )
    }
    private val winnerPopup: WinnerPopup by _lazyWinnerPopup

    private val _lazyLatePlayerPopup = lazy { LatePlayerPopup(this, logger()) }
    private val latePlayerPopup: LatePlayerPopup by _lazyLatePlayerPopup

    /**
     * Accepting the offer calls useExtraLife with the request model; declining calls
     * dontUseExtraLife with it.
     */
    private val _lazyOfferExtraLifePopup = lazy { OfferExtraLifePopup(this, { useExtraLife(it) }, { dontUseExtraLife(it) }, logger(), dispatcherProvider()) }
    private val offerExtraLifePopup: OfferExtraLifePopup by _lazyOfferExtraLifePopup

    private val _lazyUsingExtraLifePopup = lazy { UsingExtraLifePopup(this, logger(), dispatcherProvider()) }
    private val usingExtraLifePopup: UsingExtraLifePopup by _lazyUsingExtraLifePopup

    /**
     * Only the second callback acts: it finishes the screen, while the first is empty and just
     * closes the dialog.
     */
    private val _lazyExitContestConfirmPopup = lazy { YesNoPopup(this, { }, { finishScreen() }, true, false) }
    private val exitContestConfirmPopup: YesNoPopup by _lazyExitContestConfirmPopup

    private val _lazyInfoMessagePopup = lazy { InfoMessagePopup(this, logger()) }
    private val infoMessagePopup: InfoMessagePopup by _lazyInfoMessagePopup

    private val _lazyConnectionErrorPopup = lazy { ConnectionErrorPopup(this) }
    private val connectionErrorPopup: ConnectionErrorPopup by _lazyConnectionErrorPopup
    //endregion

    private val isSocketInitiated = AtomicBoolean(false)
    /**
     * One entry per ad location once the config is ready, with null marking a disabled location.
     * loadAd and showAd treat a missing key the same as a null entry and only log it.
     */
    private val ads = mutableMapOf<AdLocation, AdContainer?>()

    //region ========== Life cycle ==========
    override fun applyExitTransition() {
        setExitAnimation(AssetsR.anim.left_in_fast)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        destroyed = false
        // Clears the play-again values that playAgain writes, so this screen starts with none set.
        NavActions.sessionFlag = false
        NavActions.sessionCode = null
        NavActions.sessionToken = null

        // Runs before the window, views and observers are set up, so every later read of the
        // session's auto-pilot, tutorial, schedule and entrance values sees this intent's values.
        setupAppSession()

        setupWindowFlags()

        // The binding must exist before any lazy view is touched, because each create function
        // replaces one of its stubs.
        binding = ContestScreenHostBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupBackground()

        autoPilotStateManager.start(autoPilot)
        // The socket and event managers follow the screen's lifecycle from here on; they are
        // started later, in the Success branch of observeContestState.
        lifecycle.addObserver(socketConnectionManager)
        lifecycle.addObserver(autoPilotEventManager)
        lifecycle.addObserver(winnerEventManager)
        lifecycle.addObserver(wildcardEventManager)
        lifecycle.addObserver(quizEventManager)
        lifecycle.addObserver(historyEventManager)
        // Registering audioView creates it, so the audio view exists in every contest; the views
        // below are created and registered only for the features the session has.
        lifecycle.addObserver(audioView)
        lifecycle.addObserver(audioView.getVoiceLifecycleObserver())
        for (observer in audioView.getBgMusicLifecycleObservers()) {
            lifecycle.addObserver(observer)
        }

        if (nonPersistentSession.hasAvatarsBg()) {
            lifecycle.addObserver(avatarsBgView)
            lifecycle.addObserver(avatarsBgView.lifecycleObserver)
        }

        if (nonPersistentSession.hasAppbar()) {
            appbarView.lifecycleObserver?.let { lifecycle.addObserver(it) }
        }

        if (nonPersistentSession.hasStream()) {
            // The player view is initialized before its two observers are registered.
            streamView.initializePlayerView()
            lifecycle.addObserver(streamView.getLifecycleObserver())
            lifecycle.addObserver(streamView.getPlayerLifecycleObserver())
        }

        if (nonPersistentSession.hasAnimationBg()) {
            lifecycle.addObserver(animationBgView)
        }

        if (nonPersistentSession.isSinglePlayer()) {
            lifecycle.addObserver(singlePlayerBgView.getLifecycleObserver())
        }

        if (nonPersistentSession.hasAvatarPopup()) {
            lifecycle.addObserver(avatarPopupView.lifecycleObserver)
        }

        if (nonPersistentSession.hasChat()) {
            lifecycle.addObserver(chatView.lifecycleObserver)
            observeKeyboardState()
        }

        if (nonPersistentSession.hasEmojis()) {
            // creates the emojis view up front
            emojisView
        }

        // Present users feed only the app bar and the avatar popup, so the manager is skipped when
        // neither is shown.
        if (nonPersistentSession.hasAppbar() || nonPersistentSession.hasAvatarPopup()) {
            lifecycle.addObserver(presentUsersManager)
        }

        observeAudioMuteState()

        // Sets the top toast's minimum width by flavor: Blockchain uses 82% of the screen width,
        // so a 1080 px screen gives (1080 * 0.82).toInt() = 885 px; Fun uses 140 converted through
        // toPx.
        when (environmentProvider.getProductFlavor()) {
            ProductFlavor.Blockchain -> {
                binding.topToastLayout.minimumWidth = (screenDimensions.screenWidth * 0.82).toInt()
            }

            ProductFlavor.Fun -> {
                binding.topToastLayout.minimumWidth = 140.toPx()
            }
        }

        // Starts with no question card and no winners; a card fragment already tagged
        // "test_fragment" at this point is removed without animation.
        showQuizView(false, "", QuestionType.TextMultiOption, false)
        showWinnerScreen(false, false)

        // The result, state and question observers and the offset container are started before
        // joinContest, whose outcome arrives through contestVM.uiStateLiveData.
        observeContestEventUIResult()
        observeContestState()
        observeQuestions()
        offsetContainer.start()

        // The lambda maps a validation tag to its message with getValidationMessage.
        contestVM.joinContest(contestId, instantContestKey, isTutorialContest, entranceRequirement) { tag ->
            getValidationMessage(tag)
        }

        if (isTutorialContest) {
            tracker().trackEvent("onboard_contest_start")
        }

        logger().logEventMessage("contest", "entranceRequirement: $entranceRequirement", OkLogLevel.INFO)
    }

    override fun onStart() {
        super.onStart()
        // Cleared here and set again in onStop, so extra lives can be used only while the screen
        // is started.
        isPaused = false

        when (environmentProvider.getProductFlavor()) {
            ProductFlavor.Blockchain -> setStatusBarColor(getColorFromResource(AssetsR.color.contest_bg))
            ProductFlavor.Fun -> setStatusBarColor(getColorFromResource(AssetsR.color.contest_purple_dark))
        }

        // The listeners are launched after startScope(). A BlockEmulatorEvent and a failed
        // emulatorPolice check both open the emulator warning popup.
        startScope()
        RxBus.listen(BlockEmulatorEvent::class.java, dispatcherProvider().main()) {
            emulatorWarningPopup().showPopup(true)
        }.launchIn(this)

        RxBus.listen(DisplayingAd::class.java, dispatcherProvider().main()) {
            // Audio is muted when a reward multiplier ad is being displayed; the reward callback
            // from getRewardAction unmutes it when the ad reports back.
            if ((it as DisplayingAd).adLocation == AdLocation.RewardMultiplier) audioView.muteForAd()
        }.launchIn(this)

        launch {
            if (!emulatorPolice().doPoliceControl()) {
                emulatorWarningPopup().showPopup(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Consent is gathered on every resume except in tutorial contests; the container's
        // callback then loads all ads.
        if (!isTutorialContest) {
            adConsentContainer.gatherConsent(this)
        }

        trackScreen()
    }

    override fun onStop() {
        super.onStop()
        isPaused = true
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onBackPressed() {
        // Fragments on the back stack, such as the shop, are popped first, and when that empties
        // the stack the contest screen is tracked again. With nothing stacked, back asks whether
        // to leave, and only the confirm callback finishes the screen.
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
            if (supportFragmentManager.backStackEntryCount == 0) {
                trackScreen()
            }
        } else {
            exitContestConfirmPopup.show(getString(LocalizationR.string.exit_dialog_desc), null)
        }
    }

    /**
     * The destroyed flag makes this cleanup run once per instance. ContestExit is published before
     * contestVM.cancelScope() so that the exit message and error code can still be read from the view
     * model. The Koin scope is closed last because the managers and views used above are resolved
     * from it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (destroyed) return
        destroyed = true
        autoPilotStateManager.stop()
        audioView.removeListener2("ContestScreenHost")

        // Reading the win state may throw; any Throwable is taken as no win state, so the exit
        // event is still posted.
        val hasWinState = try {
            contestId.isNotBlank() && winnerEventManager.getPlayerWinState() !is PlayerWinState.None
        } catch (e: Throwable) {
            false
        }

        val exitMessage = contestVM.errorText?.resolveText { resolveString(it, this) }?.toString()

        RxBus.post(
            ContestExit(
                hasWinState,
                isTutorialContest,
                isPlayNowTutorialContest,
                scheduleType.id,
                instantContestKey,
                playAgainRequested,
                exitMessage,
                contestVM.errorMessage
            )
        )

        offsetContainer.stop()
        contestVM.cancelScope()
        // Popups are dismissed and the question card and winners hidden only after the view
        // model's scope is cancelled, so no new result can reopen them.
        dismissPopups()
        showQuizView(false, "", QuestionType.TextMultiOption, false)
        showWinnerScreen(false, false)

        tracker().trackEvent("exit_contest")

        // Closing the scope comes last; anything resolved from it, including lazy members not yet
        // touched, must not be used after this point.
        try {
            contestScope.close()
        } catch (e: Throwable) {
            // closing an already closed scope is ignored
        }
    }
    //endregion

    //region ========== Session ==========
    private fun setupAppSession() {
        val session = nonPersistentSession
        // Copies the intent values into the non-persistent session, which the managers read
        // through the shared contest scope.
        session.setAutoPilot(autoPilot)
        session.setTutorialContest(isTutorialContest)
        session.setPlayNowTutorialContest(isPlayNowTutorialContest)
        session.scheduleType = scheduleType
        session.entranceRequirement = entranceRequirement
    }

    private fun setupWindowFlags() {
        // Keeps the display on during the contest; in production FLAG_SECURE also blocks
        // screenshots and showing the window on non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (environmentProvider.isProduction) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }
    //endregion

    //region ========== UI initialization ==========
    private fun setupBackground() {
        // Both background layers take the full screen height rather than the parent's, and their
        // image and visibility then depend on the flavor.
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            screenDimensions.screenHeight
        )
        binding.imageBackground.layoutParams = layoutParams
        binding.imageBgOverlay.layoutParams = layoutParams

        when (environmentProvider.getProductFlavor()) {
            ProductFlavor.Blockchain -> {
                // Blockchain shows the first of the view model's background drawables at 30%
                // opacity and hides the overlay.
                val resourceId: Int = contestVM.backgroundDrawables.first
                binding.imageBackground.setImageResource(resourceId)
                binding.imageBackground.alpha = 0.3f
                binding.imageBackground.show()
                binding.imageBgOverlay.hide()
            }

            ProductFlavor.Fun -> {
                binding.imageBackground.alpha = 1.0f
                // Fun takes the first matching feature: stream, then animation background, then
                // avatars, then single player. The first two show the purple image; the last two
                // hide it and show the repeated overlay on their own color. With none of these,
                // both layers keep their layout state.
                if (nonPersistentSession.hasStream()) {
                    binding.imageBackground.setImageResource(AssetsR.drawable.contest_bg_purple)
                    binding.imageBackground.show()
                    binding.imageBgOverlay.hide()
                } else if (nonPersistentSession.hasAnimationBg()) {
                    binding.imageBackground.setImageResource(AssetsR.drawable.contest_bg_purple)
                    binding.imageBackground.show()
                    binding.imageBgOverlay.hide()
                } else if (nonPersistentSession.hasAvatarsBg()) {
                    binding.imageBackground.hide()
                    binding.imageBgOverlay.setBackgroundColor(AvatarsBgOverlayColor.toArgb())
                    binding.imageBgOverlay.setImageResource(AssetsR.drawable.leaderboard_top_bg_repeated)
                    binding.imageBgOverlay.show()
                } else if (nonPersistentSession.isSinglePlayer()) {
                    binding.imageBackground.hide()
                    binding.imageBgOverlay.setBackgroundColor(SinglePlayerBgOverlayColor.toArgb())
                    binding.imageBgOverlay.setImageResource(AssetsR.drawable.leaderboard_top_bg_repeated)
                    binding.imageBgOverlay.show()
                }
            }
        }
    }

    private fun createAppbarView(): AppbarView {
        val view = AppbarView(
            this,
            TAG,
            supportFragmentManager,
            { showShop(true) },
            { trackScreen() }
        )

        // replaceViewStub puts the view where the stub was in the root layout; the two callbacks
        // open the shop and track the screen.
        binding.appbarLayoutStub.replaceViewStub(view, binding.root)
        return view
    }

    private fun createAudioView(): AudioView {
        val dimensionPixelSize = resources.getDimensionPixelSize(AssetsR.dimen.chat_right_widget_margin)
        // The top margin places the widget below the app bar: an app bar height of 168 and a
        // dimension of 24, for example, give 192.
        val topMargin = contestVM.getAppBarHeight(this) + dimensionPixelSize

        val view = AudioView(this, TAG, isTutorialContest, autoPilot, topMargin)

        binding.audioViewStub.replaceViewStub(view, binding.root)
        return view
    }

    private fun createChatView(): ChatView {
        val view = ChatView(this, TAG)
        binding.chatViewStub.replaceViewStub(view, binding.root)
        return view
    }

    private fun createSponsorImageView(): SponsorImageView {
        val dimensionPixelSize = resources.getDimensionPixelSize(AssetsR.dimen.sponsor_image_margin)
        val topMargin = contestVM.getAppBarHeight(this) + dimensionPixelSize
        val view = SponsorImageView(this, topMargin)
        binding.sponsorViewStub.replaceViewStub(view, binding.root)
        return view
    }

    private fun createEmojisView(): EmojisView {
        val dimensionPixelSize = resources.getDimensionPixelSize(AssetsR.dimen.chat_right_widget_margin)
        val topMargin = contestVM.getAppBarHeight(this) + dimensionPixelSize

        val view = EmojisView(this, TAG, topMargin)
        binding.emojiViewStub.replaceViewStub(view, binding.root)
        return view
    }

    /**
     * The stream, animation, avatars and single-player backgrounds all use the same bgViewStub,
     * and each passes its work to enqueueViewOperation.
     */
    private fun createStreamView(): StreamView {
        val view = StreamView(this, TAG) { enqueueViewOperation(it) }
        binding.bgViewStub.replaceViewStub(view, binding.root)
        return view
    }

    private fun createAnimationBgView(): AnimationBgView {
        val view = AnimationBgView(
            this,
            TAG,
            binding.imageBackground,
            contestVM.getAppBarHeight(this)
        ) { enqueueViewOperation(it) }
        binding.bgViewStub.replaceViewStub(view, binding.root)
        return view
    }

    private fun createAvatarsBgView(): AvatarsBgView {
        val view = AvatarsBgView(
            this,
            TAG,
            contestVM.getAppBarHeight(this),
            contestVM.getAppBarHeight(this)
        ) { enqueueViewOperation(it) }
        binding.bgViewStub.replaceViewStub(view, binding.root)
        return view
    }

    private fun createSinglePlayerBgView(): SinglePlayerBgView {
        // The single-player view hands over an operation that takes one argument; it is wrapped
        // and called with Unit to fit enqueueViewOperation.
        val view = SinglePlayerBgView(this, TAG) { operation -> enqueueViewOperation { operation(Unit) } }
        binding.bgViewStub.replaceViewStub(view, binding.root)
        return view
    }

    private fun createAvatarPopupView(): AvatarPopupView {
        val view = AvatarPopupView(
            this,
            TAG,
            contestVM.getAppBarHeight(this),
            contestVM.getAppBarHeight(this)
        )
        binding.avatarPopupViewStub.replaceViewStub(view, binding.root)
        return view
    }

    private fun createWinnersView(): WinnersView {
        val view = WinnersView(
            this,
            TAG,
            contestVM.getAppBarHeight(this),
            contestVM.getAppBarHeight(this)
        )
        binding.winnerViewStub.replaceViewStub(view, binding.root)
        return view
    }
    //endregion

    /** A view's operation joins the contest's operation queue; its result shows nothing. */
    private fun enqueueViewOperation(operation: suspend () -> Unit) = contestVM.addToOperationQueue {
        operation()
        // The player state is read after the operation finishes, so the queued result carries the
        // state as the operation left it.
        ContestEventResult(playerContestState = persistentSession.playerState)
    }

    //region ========== Observers ==========
    private fun observeAudioMuteState() {
        // Keyed by "ContestScreenHost" so onDestroy can remove it with the same key; muting sets
        // the stream volume to 0 and unmuting sets it back to 1.
        audioView.addListener2("ContestScreenHost") { muted: Boolean ->
            if (nonPersistentSession.hasStream()) {
                streamView.setVolume(if (muted) 0.0f else 1.0f)
            }
        }
    }

    private fun observeKeyboardState() {
        if (nonPersistentSession.hasChat()) {
            // While the keyboard is up the emojis are hidden, and they return when it closes;
            // without emojis the listener does nothing.
            chatView.addKeyboardListener("ContestScreenHost") { keyboardVisible: Boolean ->
                if (nonPersistentSession.hasEmojis()) {
                    if (keyboardVisible) {
                        emojisView.hide()
                    } else {
                        emojisView.show()
                    }
                }
            }
        }
    }

    private fun observeContestEventUIResult() {
        // Results are rendered one by one in arrival order. flowOn puts the onEach and catch steps
        // on the default dispatcher, and rendering switches to main itself. An exception is logged
        // by catch, after which the flow completes and no further results are rendered.
        contestVM.contestChannel.receiveAsFlow()
            .onEach { renderContestEventResult(it) }
            .catch { logger().logEventMessage("contest", it.stackTraceToString(), OkLogLevel.ERROR) }
            .flowOn(dispatcherProvider().default())
            .launchIn(this)
    }

    private suspend fun renderContestEventResult(model: ContestEventResult) {
        withContext(dispatcherProvider().main()) {
            // A question's card shows while it is open and again with its answer; the winners
            // show with the player's own result. A late player, or one eliminated for good, is told
            // so; an elimination an extra life may still undo is left to the question card's offer.
            model.showTestCard?.let { show ->
                val questionType = nonPersistentSession.questionsById[model.questionKey]?.optionsType ?: QuestionType.TextMultiOption
                // A key missing from the session's questions falls back to TextMultiOption; cards
                // opened from results always animate.
                showQuizView(show, model.questionKey, questionType, true)
            }
            model.showWinners?.let { show ->
                showWinnerScreen(show, !show)
                if (show) showWinnerPopup()
            }
            if (model.processPlayerState) {
                when (model.playerContestState) {
                    PlayerContestState.NotPlaying -> showLatePlayerPopup()
                    PlayerContestState.Eliminated -> if (persistentSession.isPlayerStatePermanent) showEliminatedStatePopup(true, 1500L)
                    else -> Unit
                }
            }
            // closeScreen is nullable, so only an explicit true finishes the screen.
            if (model.closeScreen == true) finishScreen()
        }
    }

    private fun observeQuestions() {
        // Any error from the question manager tells the player to re-enter and closes the screen.
        quizEventManager.liveData.observe(this) { state ->
            if (state is UIResultState.Error<*>) {
                showToastMessage(
                    ToastMessageModel(
                        TextModel(getString(LocalizationR.string.reenter_contest)),
                        GeneralDuration.LONG
                    )
                )
                finishScreen()
            }
        }
    }

    private fun observeContestState() {
        contestVM.uiStateLiveData.observe(this) { state ->
            when (state) {
                is UIResultState.Loading -> {
                    // Loading fades the progress wheel and the loading text in from alpha 0 over
                    // 250 ms.
                    binding.progressWheel.alpha = 0.0f
                    binding.progressWheel.show()
                    binding.progressWheel.animate().alpha(1.0f).setDuration(250L).start()
                    binding.textGameLoading.alpha = 0.0f
                    binding.textGameLoading.show()
                    binding.textGameLoading.animate().alpha(1.0f).setDuration(250L).start()
                }

                is UIResultState.Error -> {
                    // On error both fade out and hide when their fade ends. The error is rendered
                    // except in PlayNow mode, and the screen closes in every case.
                    binding.progressWheel.animate().alpha(0.0f).setDuration(250L)
                        .withEndAction { binding.progressWheel.hide() }.start()
                    binding.textGameLoading.animate().alpha(0.0f).setDuration(250L)
                        .withEndAction { binding.textGameLoading.hide() }.start()
                    if (scheduleType != ScheduleType.PlaynowMode) {
                        // Snackbar errors pass through adjustSnackbarMessage first; other render
                        // options are used unchanged.
                        val option = if (state.renderOption is ErrorRenderOption.SnackbarMessage) {
                            adjustSnackbarMessage(state.renderOption)
                        } else {
                            state.renderOption
                        }
                        renderErrorOption(RenderOptionParams(option))
                    }
                    finishScreen()
                }

                is UIResultState.Success -> {
                    // On success the five managers start, and the socket listener is attached
                    // before connect is called.
                    autoPilotEventManager.start()
                    historyEventManager.start()
                    quizEventManager.start()
                    wildcardEventManager.start()
                    winnerEventManager.start()
                    setupContestSocketConnectionManager()
                    socketConnectionManager.connect()
                    // The success value must be a ContestResponseModel; any other type makes the
                    // cast throw ClassCastException.
                    val contest = state.value as ContestResponseModel
                    if (nonPersistentSession.hasAppbar()) {
                        appbarView.start(contest.contestRules, contest.contestMetaData.infoImageUrl)
                    }
                    if (nonPersistentSession.hasChat()) {
                        chatView.setChatChannel(contest.chatName ?: "")
                    }
                    if (nonPersistentSession.hasEmojis()) {
                        emojisView.initializeEmojis()
                    }
                    if (nonPersistentSession.hasStream()) {
                        streamView.startStream()
                    }
                    if (nonPersistentSession.hasAvatarsBg()) {
                        avatarsBgView.start()
                    }
                    if (nonPersistentSession.isSinglePlayer()) {
                        singlePlayerBgView.start()
                    }
                    // Ad config and reward results are observed only when the session can show
                    // ads.
                    if (nonPersistentSession.canShowAds()) {
                        observeAdConfigState()
                        observeRewardMultiplier()
                    }
                    // The sponsor image is preloaded later by preloadSponsorImage; the loading
                    // indicators then fade out.
                    preloadSponsorImage()
                    binding.progressWheel.animate().alpha(0.0f).setDuration(250L)
                        .withEndAction { binding.progressWheel.hide() }.start()
                    binding.textGameLoading.animate().alpha(0.0f).setDuration(250L)
                        .withEndAction { binding.textGameLoading.hide() }.start()
                }
            }
        }
    }

    private fun observeRewardMultiplier() {
        // Each reward multiplier result reaches the winner popup, clears
        // showLoadingForMultiplyReward and shows the winner popup again; showWinnerPopup suspends,
        // so it is launched.
        contestVM.rewardState.observe(this) { state ->
            when (state) {
                is UIResultState.Loading -> {
                    binding.progressWheel.alpha = 0.0f
                    binding.progressWheel.show()
                    binding.progressWheel.animate().alpha(1.0f).setDuration(250L).start()
                }

                is UIResultState.Error -> {
                    // On failure the popup is told the multiply ended without success and is
                    // released, and the error is rendered over the root view before the popup is
                    // shown again.
                    winnerPopup.onRewardMultiplyEnded(false)
                    winnerPopup.release()
                    showLoadingForMultiplyReward = false
                    binding.progressWheel.animate().alpha(0.0f).setDuration(250L)
                        .withEndAction { binding.progressWheel.hide() }.start()
                    renderErrorOption(RenderOptionParams(state.renderOption, binding.root))
                    launch {
                        showWinnerPopup()
                    }
                }

                is UIResultState.Success -> {
                    winnerPopup.onRewardMultiplyEnded(true)
                    showLoadingForMultiplyReward = false
                    binding.progressWheel.animate().alpha(0.0f).setDuration(250L)
                        .withEndAction { binding.progressWheel.hide() }.start()
                    launch {
                        showWinnerPopup()
                    }
                }
            }
        }
    }
    //endregion

    //region ========== Quiz ==========
    fun setSmallPlayerLayout(layout: CardView?) {
        // Kept only when there is a stream; otherwise the layout is ignored.
        if (nonPersistentSession.hasStream()) {
            streamView.smallPlayerLayout = layout
        }
    }

    fun showQuizToast(message: String, backgroundColor: Int) {
        // Ignored once the screen is finishing.
        if (isFinishing) return

        // The toast is reset to 75% scale, tilted back 45 degrees, and then grows flat over 200
        // ms. Two seconds after this call it runs the reverse animation and hides when that ends,
        // so it disappears about 2.2 s after it first appeared.
        binding.topToastLayout.hide()
        binding.topToastLayout.scaleX = 0.75f
        binding.topToastLayout.scaleY = 0.75f
        binding.topToastLayout.rotationX = -45.0f
        binding.textTopToast.text = message
        binding.topToastLayout.setCardBackgroundColor(backgroundColor)
        binding.topToastLayout.show()
        binding.topToastLayout.animate().setDuration(200L).setInterpolator(LinearInterpolator())
            .scaleX(1.0f).scaleY(1.0f).rotationX(0.0f).start()

        launch {
            delay(2000L)
            binding.topToastLayout.animate().setDuration(200L).setInterpolator(LinearInterpolator())
                .scaleX(0.75f).scaleY(0.75f).rotationX(-45.0f)
                .withEndAction {
                    if (isValid()) {
                        if (binding.topToastLayout != null) {
                            binding.topToastLayout.hide()
                        }
                    }
                }.start()
        }
    }

    fun showQuizView(
        show: Boolean,
        questionKey: String,
        questionType: QuestionType,
        animate: Boolean
    ) {
        // A finishing screen changes no fragments; the request is only logged.
        if (isFinishing) {
            logger().logEventMessage("ui", "showQuizView -> isFinishing=true, show: $show", OkLogLevel.INFO)
            return
        }

        // Set before any fragment work so the delayed app bar restore sees the latest request.
        isShowingQuestionCard = show
        if (show) {
            // The app bar and its actions hide while a card shows.
            showAppbar(false)
            showAppbarActions(false)

            // Each question type has its own card; TextAndImage reuses the three-option card.
            val fragment: QuizScreenBase = when (questionType) {
                QuestionType.TextMultiOption -> QuizScreenThree.newInstance(
                    TAG,
                    questionKey,
                    questionType
                )

                QuestionType.TrueFalse -> QuizScreenTwo.newInstance(
                    TAG,
                    questionKey,
                    questionType
                )

                QuestionType.ImageMultiOption -> QuizScreenImage.newInstance(
                    TAG,
                    questionKey,
                    questionType
                )

                QuestionType.TextAndImage -> QuizScreenThree.newInstance(
                    TAG,
                    questionKey,
                    questionType
                )
            }

            // One "test_fragment" at a time: an existing card is swapped for the new one in a
            // single transaction without animation, while a first card may animate in.
            val existingFragment = supportFragmentManager.findFragmentByTag("test_fragment")

            if (existingFragment != null) {
                try {
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.remove(existingFragment).add(R.id.quizLayout, fragment, "test_fragment")
                    // commitNow runs the transaction at once. When it throws
                    // IllegalStateException, as after the state is saved, the same transaction is
                    // rebuilt and committed with commitAllowingStateLoss, which runs later and may
                    // be lost if the state is restored.
                    transaction.commitNow()
                } catch (e: IllegalStateException) {
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.remove(existingFragment).add(R.id.quizLayout, fragment, "test_fragment")
                    transaction.commitAllowingStateLoss()
                } catch (e: Throwable) {
                    logger().logEvent(
                        "ui",
                        mapOf(
                            "exception" to e.describeThrowable(),
                            "caller" to "ContestActivity -> showQuizView",
                            "data" to "show: $show"
                        ),
                        OkLogLevel.WARNING
                    )
                }
            } else {
                try {
                    val transaction = supportFragmentManager.beginTransaction()

                    if (animate) {
                        transaction.setCustomAnimations(
                            AssetsR.animator.test_card_enter,
                            AssetsR.animator.test_card_exit
                        )
                    }

                    transaction.add(R.id.quizLayout, fragment, "test_fragment")
                    transaction.commitNow()
                } catch (e: IllegalStateException) {
                    val transaction = supportFragmentManager.beginTransaction()
                    if (animate) {
                        transaction.setCustomAnimations(
                            AssetsR.animator.test_card_enter,
                            AssetsR.animator.test_card_exit
                        )
                    }
                    transaction.add(R.id.quizLayout, fragment, "test_fragment")
                    transaction.commitAllowingStateLoss()
                } catch (e: Throwable) {
                    logger().logEvent(
                        "ui",
                        mapOf(
                            "exception" to e.describeThrowable(),
                            "caller" to "ContestActivity -> showQuizView",
                            "data" to "show: $show"
                        ),
                        OkLogLevel.WARNING
                    )
                }
            }

            // With a stream, the player shrinks while the card shows and returns to full size when
            // it hides.
            if (nonPersistentSession.hasStream()) {
                streamView.animatePlayerSmall(animate)
            }
        } else {
            if (nonPersistentSession.hasStream()) {
                streamView.animatePlayerFull(animate)
            }
            // Removing the card follows the same commitNow then commitAllowingStateLoss order,
            // with the card animations when animate is set.
            try {
                val existingFragment = supportFragmentManager.findFragmentByTag("test_fragment")
                if (existingFragment != null) {
                    val transaction = supportFragmentManager.beginTransaction()
                    if (animate) {
                        transaction.setCustomAnimations(
                            AssetsR.animator.test_card_enter,
                            AssetsR.animator.test_card_exit
                        )
                    }
                    transaction.remove(existingFragment)
                    transaction.commitNow()
                }
            } catch (e: IllegalStateException) {
                val existingFragment = supportFragmentManager.findFragmentByTag("test_fragment")
                if (existingFragment != null) {
                    val transaction = supportFragmentManager.beginTransaction()
                    if (animate) {
                        transaction.setCustomAnimations(
                            AssetsR.animator.test_card_enter,
                            AssetsR.animator.test_card_exit
                        )
                    }
                    transaction.remove(existingFragment)
                    transaction.commitAllowingStateLoss()
                }
            } catch (e: Throwable) {
                logger().logEvent(
                    "ui",
                    mapOf(
                        "exception" to e.describeThrowable(),
                        "caller" to "ContestActivity -> showQuizView",
                        "data" to "show: $show"
                    ),
                    OkLogLevel.WARNING
                )
            }
            // After 350 ms, if no new card opened and the screen is not finishing, the app bar
            // returns. Its actions return only outside non-PlayNow tutorials and once the join has
            // succeeded.
            launch {
                delay(350L)
                if (!isShowingQuestionCard && !isFinishing) {
                    showAppbar(true)

                    if (!nonPersistentSession.isTutorialContestNonPlayNow() && contestVM.uiStateLiveData.value is UIResultState.Success) {
                        showAppbarActions()
                    }
                }
            }
        }
    }

    fun showQuestionImage(show: Boolean, questionKey: String, animate: Boolean) {
    }

    private fun showAppbar(show: Boolean) {
        // Returns before touching appbarView, so sessions without an app bar never create it here.
        if (!nonPersistentSession.hasAppbar()) return
        if (show) {
            appbarView.show()
        } else {
            appbarView.makeInvisible()
        }
    }

    private fun showAppbarActions(show: Boolean = true) {
        if (!nonPersistentSession.hasAppbar()) return
        appbarView.setWildcardTooltipVisible(show)
    }

    private fun showShop(show: Boolean) {
        // The shop screen's info is looked up by its navigation tag; a missing entry makes !!
        // throw NullPointerException.
        val info = getKoin().get<NavTagContainer>().findScreenInfo("contest_shop_screen")!!
        if (show) {
            try {
                // The shop is added over android.R.id.content only if no fragment has its tag yet,
                // and goes on the back stack under that tag so back closes it.
                if (supportFragmentManager.findFragmentByTag(info.tag) == null) {
                    supportFragmentManager.commit {
                        add(
                            android.R.id.content,
                            screenFactory().createScreen(info, bundleOf("is_tutorial_contest" to isTutorialContest)).first,
                            info.tag
                        )
                        addToBackStack(info.tag)
                    }
                }
            } catch (e: IllegalStateException) {
                // the transaction is not allowed in the current state
            }
        } else if (!isFinishing) {
            try {
                supportFragmentManager.popBackStack(info.tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } catch (e: IllegalStateException) {
                // the back stack can't be popped in the current state
            }
        }
    }

    private fun renderLoadingState(data: LoadingState) {}
    //endregion

    //region ========== Popups and winners ==========
    fun showEliminatedStatePopup(delayed: Boolean, delayAmount: Long) {
        // Shows at most once per session, and not after the contest has ended or while the screen
        // is finishing.
        if (!nonPersistentSession.isEliminatedPopupShown() && !nonPersistentSession.isContestEnded() && !isFinishing) {
            // The shown flag is set before showing, so later eliminated results are ignored.
            nonPersistentSession.setEliminatedPopupShown(true)
            // The win state is read before any delay, and an instant contest is evicted from
            // InstantContestMemory at once rather than when the popup appears.
            val state = winnerEventManager.getPlayerWinState()
            if (scheduleType.isInstant()) {
                InstantContestMemory.evict(scheduleType, instantContestKey)
            }
            launch {
                if (delayed) delay(delayAmount)
                // The sponsor's text and image replace the answer count and the plain popup when
                // the contest has a sponsor.
                val sponsor = winnerEventManager.getContestSponsor()
                // The plural form follows the count: a count of 1 selects the singular text and 3
                // the plural, and the number is inserted as a string.
                val countText = resources.getQuantityString(
                    LocalizationR.plurals.correct_answered_question_count,
                    state.correctAnsweredCount(),
                    state.correctAnsweredCount().toString()
                )
                // Blank sponsor fields count as absent, so only non-blank values reach the model,
                // and play again is offered according to canPlayAgain.
                eliminatedPopup.show(
                    this@ContestScreenHost,
                    Glide.with(this@ContestScreenHost),
                    EliminatedPlayerPopupModel(
                        sponsor?.sponsorText?.takeIf { it.isNotBlank() } ?: countText,
                        getWinStateText(state),
                        sponsor?.sponsorButtonText?.takeIf { it.isNotBlank() },
                        sponsor?.sponsorImage?.takeIf { it.isNotBlank() },
                        AssetsR.drawable.sad_emoji,
                        sponsor?.sponsorUrl?.takeIf { it.isNotBlank() },
                        entranceRequirement
                    ),
                    canPlayAgain()
                )
            }
        }
    }

    private fun showLatePlayerPopup() {
        // The same once-per-session rule as the eliminated popup, with its own flag; instant
        // contests are evicted before it shows.
        if (!nonPersistentSession.isLatePlayerPopupShown() && !nonPersistentSession.isContestEnded() && !isFinishing) {
            nonPersistentSession.setLatePlayerPopupShown(true)
            if (scheduleType.isInstant()) {
                InstantContestMemory.evict(scheduleType, instantContestKey)
            }
            latePlayerPopup.show()
        }
    }

    private suspend fun showWinnerPopup() {
        // Runs on main whichever thread called it, and evicts an instant contest before reading
        // the result.
        withContext(dispatcherProvider().main()) {
            val state = winnerEventManager.getPlayerWinState()
            if (scheduleType.isInstant()) {
                InstantContestMemory.evict(scheduleType, instantContestKey)
            }
            // Both champion states show the result with the count, award, achievements, multiplier
            // availability and play-again option; only NonFixedChampion also plays the win sound.
            // Any other win state shows no popup.
            if (state is PlayerWinState.NonFixedChampion) {
                val quantityString = resources.getQuantityString(
                    LocalizationR.plurals.correct_answered_question_count,
                    state.correctAnsweredCount,
                    state.correctAnsweredCount.toString()
                )
                winnerPopup.showResult(
                    state,
                    entranceRequirement,
                    quantityString,
                    getWinStateText(state),
                    state.winAward.getFormattedAward(),
                    contestAchievements.totalCoinsEarned,
                    contestAchievements.totalWisdomPoints,
                    isRewardMultiplierAvailable(),
                    canPlayAgain()
                )
                RxBus.post(PlaySound(QuizSound.YouWin))
            } else if (state is PlayerWinState.FixedChampion) {
                val quantityString = resources.getQuantityString(
                    LocalizationR.plurals.correct_answered_question_count,
                    state.correctAnsweredCount,
                    state.correctAnsweredCount.toString()
                )
                winnerPopup.showResult(
                    state,
                    entranceRequirement,
                    quantityString,
                    getWinStateText(state),
                    state.winAward.getFormattedAward(),
                    contestAchievements.totalCoinsEarned,
                    contestAchievements.totalWisdomPoints,
                    isRewardMultiplierAvailable(),
                    canPlayAgain()
                )
            }
        }
    }

    private fun showWinnerScreen(show: Boolean, hideDelayed: Boolean) {
        // Single-player contests have no winners display, neither shown nor hidden.
        if (nonPersistentSession.isSinglePlayer()) return

        if (show) {
            launch {
                // Country codes become flag resources, and a null code stays null.
                val winners = winnerEventManager.getWinners { code -> code?.let { getFlagResourceId(this@ContestScreenHost, it) } }
                showAppbar(false)
                showAppbarActions(false)
                // With an avatars background the winners appear inside it; otherwise a WinnersView
                // is created on first use and reused.
                if (nonPersistentSession.hasAvatarsBg()) {
                    avatarsBgView.showWinners(winners)
                } else {
                    if (winnersView == null) {
                        winnersView = createWinnersView()
                    }
                    winnersView?.showWinners(winners)
                }
            }
        } else if (!nonPersistentSession.hasAvatarsBg() && winnersView != null) {
            // Hiding only concerns the separate WinnersView, and only once it exists; hideDelayed
            // is passed through to it.
            launch {
                winnersView?.hide(hideDelayed)
            }
        }
    }

    private fun onPopupClosed() {
        // In single-player contests, closing a result popup closes the screen 5 s later.
        if (nonPersistentSession.isSinglePlayer()) {
            launch {
                delay(5000L)
                finishScreen()
            }
        }
    }

    private fun onPopupShown() {
        screenTracker().trackScreen(if (isTutorialContest) "onboard_contest" else "contest")
    }

    private fun trackScreen() {
        screenTracker().trackScreen(if (isTutorialContest) "onboard_contest" else "contest")
    }

    private fun playAgain() {
        // The flag is posted in ContestExit from onDestroy after finish(). The NavActions values
        // stay set until the next contest screen's onCreate clears them.
        // overridePendingTransition(0, 0) closes without an animation.
        playAgainRequested = true
        NavActions.sessionFlag = true
        NavActions.sessionCode = scheduleType.id
        NavActions.sessionToken = instantContestKey
        finish()
        overridePendingTransition(0, 0)
    }

    private fun canPlayAgain(): Boolean {
        // Play again is offered only for instant schedules outside both tutorial modes.
        return !isPlayNowTutorialContest && !isTutorialContest && scheduleType.isInstant()
    }

    private fun preloadSponsorImage() {
        // Runs 10 s after the join succeeds; nothing is loaded when the sponsor or its image is
        // missing or blank.
        launch {
            delay(10000L)
            val imageUrl = winnerEventManager.getContestSponsor()?.sponsorImage
            if (!imageUrl.isNullOrBlank()) {
                sponsorImageView.preloadImage(imageUrl)
            }
        }
    }

    private fun useExtraLife(model: ExtraLifeRequestModel) {
        // No extra life is used in test builds or while the screen is stopped; that case is only
        // logged, and no popup shows.
        if (!environmentProvider.isTestBuild && !isPaused) {
            launch {
                // When the manager reports success, the using popup and its sound follow;
                // otherwise the elimination popup shows at once.
                if (wildcardEventManager.useExtraLife(model)) {
                    usingExtraLifePopup.show(this@ContestScreenHost)
                    RxBus.post(PlaySound(QuizSound.UsingExtraHealthWildcard))
                } else {
                    showEliminatedStatePopup(false, 0L)
                    logger().logEvent(
                        "ui",
                        mapOf(
                            "message" to "useExtraLifeWildcard. not success!",
                            "data" to "questionKey: ${model.questionKey}"
                        ),
                        OkLogLevel.INFO
                    )
                }
            }
        } else {
            logger().logEvent(
                "ui",
                mapOf(
                    "message" to "useExtraLifeWildcard. App on background, not using extra life!",
                    "data" to "questionKey: ${model.questionKey}"
                ),
                OkLogLevel.INFO
            )
        }
    }

    /**
     * An eliminated player is offered an extra life for the question just answered, while the
     * contest allows one and the app is in the foreground; otherwise the elimination shows. The
     * first offer waits for the answer card.
     */
    suspend fun showExtraLifePopup(isFirstTime: Boolean) {
        if (isFirstTime) delay(2000L)
        val questionKey = persistentSession.lastQuestionKey.orEmpty()
        // A missing last question key becomes empty and leads straight to the elimination popup,
        // as does a question without extra health enabled. In the background neither popup shows.
        if (questionKey.isNotBlank() && wildcardEventManager.isExtraHealthEnabledFor(questionKey)) {
            if (!environmentProvider.isInBackground) {
                // The offer shows the wildcards owned and carries a request stamped with the
                // current time and the last question's order and key.
                offerExtraLifePopup.show(
                    OfferExtraLifePopupModel(
                        wildcardsContainer.wildcardsOwned,
                        3000L,
                        ExtraLifeRequestModel(System.currentTimeMillis(), persistentSession.lastQuestionOrder, questionKey)
                    )
                )
                RxBus.post(PlaySound(QuizSound.OfferExtraHealthUse))
            }
        } else {
            showEliminatedStatePopup(false, 0L)
        }
    }

    private fun dontUseExtraLife(model: ExtraLifeRequestModel?) {
        // The manager is told first, and the elimination popup follows after 1.5 s; the log line
        // runs at once, before either.
        launch {
            wildcardEventManager.doNotUseExtraHealth()
            showEliminatedStatePopup(true, 1500L)
        }
        logger().logEvent(
            "ui",
            mapOf(
                "message" to "dontUseExtraLifeWildcard",
                "data" to "questionKey: ${model?.questionKey}"
            ),
            OkLogLevel.INFO
        )
    }

    private fun dismissPopups() {
        // Only popups already created are closed; the winner popup is released rather than
        // dismissed.
        if (_lazyConnectionErrorPopup.isInitialized()) {
            connectionErrorPopup.dismiss()
        }
        if (_lazyInfoMessagePopup.isInitialized()) {
            infoMessagePopup.dismiss()
        }
        if (_lazyExitContestConfirmPopup.isInitialized()) {
            exitContestConfirmPopup.hide()
        }
        if (_lazyUsingExtraLifePopup.isInitialized()) {
            usingExtraLifePopup.dismiss()
        }
        if (_lazyOfferExtraLifePopup.isInitialized()) {
            offerExtraLifePopup.dismiss()
        }
        if (_lazyEliminatedPopup.isInitialized()) {
            eliminatedPopup.dismiss()
        }
        if (_lazyLatePlayerPopup.isInitialized()) {
            latePlayerPopup.dismiss()
        }
        if (_lazyWinnerPopup.isInitialized()) {
            winnerPopup.release()
        }
    }

    private fun multiplyReward() {
        // Set before anything else, so socket drops during the ad flow don't end the screen.
        showLoadingForMultiplyReward = true
        // A loaded multiplier ad is shown right away. With none loaded and ads not turned off by
        // consent, the player is asked to wait and shown the privacy options; with noAds set, the
        // ad is loaded instead.
        if (isRewardMultiplierOfferShowing()) {
            logger().logEventMessage("ads", "#multiplyReward showingOffer", OkLogLevel.INFO)
            showAd(AdLocation.RewardMultiplier, null, true)
        } else {
            logger().logEventMessage("ads", "#multiplyReward notShowingOffer, notLoadedYet, consent:${AdConsentContainer.noAds}", OkLogLevel.INFO)
            if (!AdConsentContainer.noAds) {
                showSnackbarMessage(
                    SnackbarMessageModel(
                        TextModel(textResource = StringResource(LocalizationR.string.ad_loading_wait)),
                        duration = GeneralDuration.SHORT,
                        backgroundColorResource = ColorResource(AssetsR.color.accentColor)
                    )
                )

                adConsentContainer.showPrivacyOptions(this)
            } else {
                loadAd(AdLocation.RewardMultiplier, true)
            }
        }
    }
    //endregion

    //region Ads
    private fun observeAdConfigState() {
        // The first ready signal builds the containers, and later signals are ignored once
        // isAdEnabled is true. The flow runs on the IO dispatcher, while loading and showing are
        // posted to the UI thread.
        adConfigManager.configReadyFlow.onEach { isReady ->
            if (isReady && !isAdEnabled) {
                // The reward multiplier location is kept only when the session can show ads; every
                // other location is kept.
                val locations = AdLocation.all().filter {
                    it != AdLocation.RewardMultiplier || nonPersistentSession.canShowAds()
                }
                for (location in locations) {
                    val config = adConfigManager.getAdConfig(location)
                    // A location without config, or whose config has no ad available for this
                    // provider SDK, is stored as null and logged as disabled.
                    if (config == null) {
                        logger().logEventMessage("ads", "$location : Disabled", OkLogLevel.DEBUG)
                        ads[location] = null
                        continue
                    }
                    val adId = config.getAdId(adProviderSdk)
                    if (!config.isAdAvailable(adProviderSdk)) {
                        logger().logEventMessage("ads", "$location : Disabled", OkLogLevel.DEBUG)
                        ads[location] = null
                        continue
                    }
                    logger().logEventMessage("ads", "$location : Enabled", OkLogLevel.DEBUG)
                    // Interstitial and rewarded types get their own container, and any other type
                    // is stored as null. The interstitial's reward callback casts the reward to
                    // AdReward, passing null when it is not one.
                    ads[location] = when (config.type) {
                        FullscreenAdType.Interstitial -> InterstitialAdContainer(
                            triviaAds,
                            this,
                            this,
                            adConsentContainer,
                            { false },
                            location,
                            adId!!,
                            { type, reward, payload -> getRewardAction(location)(type, reward as? AdReward, payload) },
                            { showSnackbarMessage(it) },
                            { renderLoadingState(it) },
                            logger(),
                            tracker()
                        )

                        FullscreenAdType.Rewarded -> RewardedAdContainer(
                            triviaAds,
                            this,
                            this,
                            adConsentContainer,
                            location,
                            adId!!,
                            getRewardAction(location),
                            { showSnackbarMessage(it) },
                            { renderLoadingState(it) },
                            logger(),
                            tracker()
                        )

                        else -> null
                    }
                }
                // Set after every location is stored and before the first load.
                isAdEnabled = true
                loadAllAds()
            }
        }.flowOn(dispatcherProvider().io()).launchIn(this)
    }

    private fun loadAllAds() {
        if (!nonPersistentSession.canShowAds()) return
        logger().logEventMessage("ads", "#loadAllAds($isAdEnabled)", OkLogLevel.DEBUG)
        // Each stored container is loaded on the UI thread; null entries are skipped.
        if (isAdEnabled) {
            for (adContainer in ads.values) {
                runOnUiThread {
                    adContainer?.loadAd()
                }
            }
        }
    }

    private fun loadAd(adLocation: AdLocation, triggeredByUser: Boolean) {
        if (!nonPersistentSession.canShowAds()) return
        if (isAdEnabled) {
            // A null or missing entry means the location is disabled, and the call is only logged.
            val ad = ads[adLocation]
            if (ad == null) {
                logger().logEventMessage("ads", "#loadAd($adLocation), but disabled", OkLogLevel.DEBUG)
                return
            }
            logger().logEventMessage("ads", "#loadAd($adLocation)", OkLogLevel.DEBUG)
            runOnUiThread {
                ad.loadAd()
            }
        } else if (triggeredByUser) {
            // Before the containers exist, only a request from the user gets the "config fetching"
            // snackbar.
            showSnackbarMessage(
                SnackbarMessageModel(
                    TextModel(textResource = StringResource(LocalizationR.string.ad_config_fetching)),
                    duration = GeneralDuration.SHORT,
                    backgroundColorResource = ColorResource(AssetsR.color.accentColor)
                )
            )
        }
    }

    private fun showAd(adLocation: AdLocation, rewardedPayload: Any?, triggeredByUser: Boolean) {
        // Follows the same rules as loadAd, passing the payload and the user flag to the
        // container.
        if (!nonPersistentSession.canShowAds()) return
        if (isAdEnabled) {
            val ad = ads[adLocation]
            if (ad == null) {
                logger().logEventMessage("ads", "#showAd($adLocation), but disabled", OkLogLevel.DEBUG)
                return
            }
            logger().logEventMessage("ads", "#showAd($adLocation)", OkLogLevel.DEBUG)
            runOnUiThread {
                ad.showAd(rewardedPayload, triggeredByUser)
            }
        } else if (triggeredByUser) {
            showSnackbarMessage(
                SnackbarMessageModel(
                    TextModel(textResource = StringResource(LocalizationR.string.ad_config_fetching)),
                    duration = GeneralDuration.SHORT,
                    backgroundColorResource = ColorResource(AssetsR.color.accentColor)
                )
            )
        }
    }

    private fun isRewardMultiplierOfferShowing(): Boolean {
        // True only outside tutorials, once ads are built and the multiplier ad has finished
        // loading.
        if (isTutorialContest) return false
        if (!isAdEnabled) return false
        return ads[AdLocation.RewardMultiplier]?.isLoaded() == true
    }

    private fun isRewardMultiplierAvailable(): Boolean {
        // Depends on the config alone, not on whether an ad has loaded yet.
        if (!nonPersistentSession.canShowAds()) return false
        if (!isAdEnabled) return false
        return adConfigManager.getAdConfig(AdLocation.RewardMultiplier)?.isAdAvailable(adProviderSdk) ?: false
    }

    private fun getRewardAction(adLocation: AdLocation): (FullscreenAdType, AdReward?, Any?) -> Unit {
        return when (adLocation) {
            // Audio is unmuted whatever the outcome. Only a completed reward makes the popup show
            // its reward content and asks the view model to multiply the reward, whose result
            // arrives through rewardState. Other locations get a callback that does nothing.
            AdLocation.RewardMultiplier -> { adType: FullscreenAdType, reward: AdReward?, _: Any? ->
                logger().logEventMessage("ads", "#getRewardAction($adLocation), adType:$adType, reward:${reward != null}", OkLogLevel.DEBUG)
                audioView.unmuteAfterAd()
                if (adType.isRewardedWithRewardObject(reward)) {
                    winnerPopup.showRewardContent()
                    contestVM.multipleReward { tag -> getValidationMessage(tag) }
                }
            }

            else -> { _, _, _ -> }
        }
    }
    //endregion

    /**
     * Connection Error
     */
    private fun setupContestSocketConnectionManager() {
        // Success may be observed more than once; the flag attaches the listener only the first
        // time, and that happens on the main thread.
        if (isSocketInitiated.get()) return
        isSocketInitiated.set(true)

        socketConnectionManager.addListener(
            "ContestScreenHost",
            nonPersistentSession.eventBackend,
            object : SocketConnectionListener {
                override fun onStateChanged(
                    connectionState: SocketConnectionState,
                    canRetry: Boolean
                ) {
                    logger().logEventMessage("contest", "ScreenHost: onConnectionStateChanged: $connectionState", OkLogLevel.DEBUG)
                    // Events arriving while finishing or invalid are dropped; the rest are handled
                    // on the UI thread.
                    if (!isFinishing && isValid()) {
                        // Handle connection state changes from contest socket
                        runOnUiThread {
                            when (connectionState) {
                                SocketConnectionState.CONNECTED -> {
                                    // A reconnect dismisses the error popup and refetches server
                                    // time when the offset container needs a resync.
                                    connectionErrorPopup.dismiss()
                                    if (offsetContainer.needsResync()) {
                                        contestVM.fetchRealtimeServerTime()
                                    }
                                }

                                SocketConnectionState.DISCONNECTED,
                                SocketConnectionState.SUSPENDED -> {
                                    // A drop that can be retried only shows the connection popup.
                                    // One that can't also marks the connection lost, tells the
                                    // player to re-enter and closes the screen. While the
                                    // multiplier flow is loading, the lost flag is still set, but
                                    // no popup or close happens.
                                    if (!canRetry) {
                                        isConnectionLost = true
                                    }
                                    if (!showLoadingForMultiplyReward) {
                                        connectionErrorPopup.show()
                                        if (!canRetry) {
                                            showToastMessage(
                                                ToastMessageModel(
                                                    TextModel(getString(LocalizationR.string.reenter_contest)),
                                                    GeneralDuration.LONG
                                                )
                                            )
                                            finishScreen()
                                        }
                                    }
                                }

                                SocketConnectionState.FAILED -> {
                                    // A failed connection always marks it lost, and it closes the
                                    // screen unless the multiplier flow is loading.
                                    isConnectionLost = true
                                    if (!showLoadingForMultiplyReward) {
                                        showToastMessage(
                                            ToastMessageModel(
                                                TextModel(getString(LocalizationR.string.reenter_contest)),
                                                GeneralDuration.LONG
                                            )
                                        )
                                        finishScreen()
                                    }
                                }

                                SocketConnectionState.CLOSING,
                                SocketConnectionState.CLOSED -> {
                                    // Closing or closed dismisses the error popup; any other state
                                    // is ignored.
                                    connectionErrorPopup.dismiss()
                                }

                                else -> Unit
                            }
                        }
                    }
                }
            })
    }
}

/** The number of questions the player answered right, whatever the win state. */
private fun PlayerWinState.correctAnsweredCount(): Int = when (this) {
    is PlayerWinState.None -> correctAnsweredCount
    is PlayerWinState.FixedChampion -> correctAnsweredCount
    is PlayerWinState.NonFixedChampion -> correctAnsweredCount
    is PlayerWinState.CheckpointWinner -> correctAnsweredCount
}
