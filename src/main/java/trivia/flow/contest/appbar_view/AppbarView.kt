/*
 * A contest app bar view that shows wisdom points, coins and a count of present users, with a
 * wildcard tooltip and an optional info image button. Global objects come from Koin, and contest
 * objects come from a Koin scope keyed by diScopeId. onAttachedToWindow builds a coroutine scope
 * and starts collecting the achievement and stats flows into the binding's views. start then wires
 * the click listeners and starts the stats manager. onDetachedFromWindow cancels that scope and
 * dismisses the info popup if it was ever built.
 */
package trivia.flow.contest.appbar_view

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import trivia.feature.contest.domain.model.ContestRules
import trivia.feature.contest.domain.session.ContestAchievements
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.flow.contest.databinding.AppbarViewBinding
import trivia.flow.contest.present_users.PresentUsersPopup
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.logger.tracking.OKTracker
import trivia.ui_adapter.contest.user_stats.UserStatsManager
import trivia.ui_adapter.core.ScreenDimensions
import trivia.ui_adapter.core.animateTextAsync
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show
import trivia.ui_adapter.schedule_participation.popup.ScheduleInfoPopup

/**
 * showWildcardBuyPopup is invoked with true from the tooltip's action, and trackScreen runs
 * whenever the schedule info popup is dismissed.
 */
class AppbarView(
    context: Context,
    private val diScopeId: String,
    private val supportFragmentManager: FragmentManager,
    private val showWildcardBuyPopup: (isFromMenu: Boolean) -> Unit,
    private val trackScreen: () -> Unit,
) : ConstraintLayout(context), KoinComponent {

    /**
     * Created on each attach and cancelled on detach; the observe methods read it, so calling them
     * before the first attach throws for an uninitialized lateinit.
     */
    private lateinit var coroutineScope: CoroutineScope
    /**
     * Holds the running points animation so that a newer value can cancel it before starting
     * another.
     */
    private var pointsAnimationJob: Deferred<*>? = null

    /**
     * Built on first use; every view given the same diScopeId gets the same "contest" scope and so
     * shares its scoped objects.
     */
    private val diScope by lazy {
        getKoin().getOrCreateScope(diScopeId, named("contest"))
    }
    private val dispatcherProvider: DispatcherProvider by inject()
    private val contestAchievements: ContestAchievements by diScope.inject()
    private val sessionConfigs: SessionConfigs by inject()
    private val wildcardsContainer: WildcardsContainer by inject()
    private val nonPersSession: NonPersistentContestSession by diScope.inject()
    private val userStatsEventManager: UserStatsManager by diScope.inject {
        parametersOf(diScopeId)
    }
    private val screenDimensions: ScreenDimensions by inject()
    private val logger: OKLogger by inject()
    private val tracker: OKTracker by inject()
    private val screenTracker: OKScreenTracker by inject()

    /**
     * Held as a Lazy so the popup is only constructed when first needed, and so detach can ask
     * isInitialized instead of creating it just to dismiss it.
     */
    private val _lazyScheduleInfoPopup = lazy {
        ScheduleInfoPopup(
            context,
            screenDimensions,
            logger,
            screenTracker,
            onDismissAction = { trackScreen() }
        )
    }

    private val scheduleInfoPopup: ScheduleInfoPopup
        get() = _lazyScheduleInfoPopup.value

    private val binding = AppbarViewBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    init {
        logger.logEventMessage(
            "contest_appbar",
            "#init",
            OkLogLevel.INFO
        )
    }

    /**
     * Non-null only in multiplayer, the same condition under which start calls
     * userStatsEventManager.start.
     */
    val lifecycleObserver: LifecycleObserver?
        get() = if (!nonPersSession.isSinglePlayerMode) userStatsEventManager else null

    /**
     * Hides the tooltip only when all three allowances are zero or less. For example, extraHealth
     * 0 and multipleChoice 2 leaves it untouched. Colors are applied in either case.
     */
    fun updateWildcardTooltip(contestRules: ContestRules) {
        if ((contestRules.extraHealthAllowed <= 0) &&
            (contestRules.multipleChoiceAllowed <= 0) &&
            (contestRules.choiceEliminationAllowed <= 0)
        ) {
            binding.wildcardTooltip.hide()
        }
        binding.wildcardTooltip.applyColors()
    }

    fun observeContestAchievements() {
        // asStateFlow emits the current value first, and debounce(250) keeps only the latest value
        // after a 250 ms pause.
        contestAchievements.wisdomPointsFlow.asStateFlow()
            .debounce(250)
            .onEach { newPoints ->
                if (newPoints <= contestAchievements.wisdomPointsSnapshot) {
                    binding.textWisdomPoint.setText(newPoints.toString())
                } else {
                    pointsAnimationJob?.cancel()

                    pointsAnimationJob = coroutineScope.animateTextAsync(
                        binding.textWisdomPoint,
                        dispatcherProvider = dispatcherProvider,
                        startValue = contestAchievements.wisdomPointsSnapshot,
                        endValue = newPoints
                    )

                    // Awaiting suspends this onEach until the count-up ends, so later values wait
                    // behind the current animation.
                    pointsAnimationJob?.await()
                }
            }
            .catch { e ->
                logger.logEventMessage(
                    "contest_appbar",
                    e.stackTraceToString(),
                    OkLogLevel.ERROR
                )
                logger.logException(e)
            }
            .launchIn(coroutineScope)

        // Coins are written without animation, after the same 250 ms debounce.
        contestAchievements.coinsFlow.asStateFlow()
            .debounce(250)
            .onEach {
                binding.textCoin.setText(it.toString())
            }
            .catch { e ->
                logger.logEventMessage(
                    "contest_appbar",
                    e.stackTraceToString(),
                    OkLogLevel.ERROR
                )
                logger.logException(e)
            }
            .launchIn(coroutineScope)
    }

    fun observeStats() {
        userStatsEventManager.stateFlow
            .onEach {
                binding.textUserCount.setText(it)
            }
            .catch { e ->
                logger.logEventMessage(
                    "contest_appbar",
                    e.stackTraceToString(),
                    OkLogLevel.ERROR
                )
                logger.logException(e)
            }
            .flowOn(dispatcherProvider.main())
            .launchIn(coroutineScope)
    }

    fun setWildcardTooltipVisible(isVisible: Boolean) {
        if (isVisible) {
            // A failure to read the rules is treated as missing rules, which keeps the tooltip
            // from showing.
            val contestRules = try {
                nonPersSession.contestRules
            } catch (e: Exception) {
                null
            }

            // Shows the tooltip only when rules exist and at least one allowance is positive,
            // which mirrors the hide test in updateWildcardTooltip.
            if (
                (contestRules != null) && !(
                    (contestRules.extraHealthAllowed <= 0) &&
                        (contestRules.multipleChoiceAllowed <= 0) &&
                        (contestRules.choiceEliminationAllowed <= 0)
                    )
            ) {
                binding.wildcardTooltip.show()
            } else {
                // Leaves the current visibility unchanged instead of forcing it hidden.
                return
            }
        } else {
            // Hiding needs no rules and always applies.
            binding.wildcardTooltip.hide()
        }
    }

    fun start(
        contestRules: ContestRules,
        infoImageUrl: String?
    ) {
        logger.logEventMessage(
            "contest_appbar",
            "#start(${infoImageUrl != null})",
            OkLogLevel.INFO
        )

        if (!nonPersSession.isSinglePlayerMode) {
            userStatsEventManager.start()
        }

        updateWildcardTooltip(contestRules)

        // Tracks the balance, stake and reward figures first, then opens the buy popup as coming
        // from the menu.
        binding.wildcardTooltip.setAction {
            tracker.trackEvent(
                "contest_purchase_click_small",
                mapOf(
                    "user_coupon_count" to wildcardsContainer.getBalance(!sessionConfigs.isWalletConnected),
                    "pending_payment" to wildcardsContainer.totalStaked,
                    "total_earning" to wildcardsContainer.pendingRewards
                )
            )

            showWildcardBuyPopup(
                true
            )
        }

        // The user-count views respond to taps only while the session is open and in multiplayer;
        // otherwise they get no listener.
        if (!nonPersSession.closed && !nonPersSession.isSinglePlayerMode) {
            binding.imageUserCount.setOnClickListener {
                try {
                    // showNow can throw IllegalStateException, such as when the fragment manager
                    // has already saved its state; the tap is then ignored.
                    PresentUsersPopup.getInstance(diScopeId)
                        .showNow(supportFragmentManager, "present_users_popup")
                } catch (_: IllegalStateException) {
                }
            }

            binding.textUserCount.setOnClickListener {
                try {
                    PresentUsersPopup.getInstance(diScopeId)
                        .showNow(supportFragmentManager, "present_users_popup")
                } catch (_: IllegalStateException) {
                }
            }
        }

        // The coin image and the coin text both toggle the tooltip, based on its current
        // visibility.
        binding.imageCoin.setOnClickListener {
            setWildcardTooltipVisible(binding.wildcardTooltip.visibility != VISIBLE)
        }

        binding.textCoin.setOnClickListener {
            setWildcardTooltipVisible(binding.wildcardTooltip.visibility != VISIBLE)
        }

        // Hidden for a null or blank URL or in single-player mode; otherwise infoImageUrl is
        // smart-cast to non-null for the click handler.
        if (infoImageUrl.isNullOrBlank() || nonPersSession.isSinglePlayerMode) {
            binding.imageWhatIs.hide()
        } else {
            binding.imageWhatIs.setOnClickListener {
                scheduleInfoPopup.showImage(infoImageUrl)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        logger.logEventMessage(
            "contest_appbar",
            "#onAttachedToWindow",
            OkLogLevel.DEBUG
        )
        // A fresh scope on each attach, since the previous one was cancelled on detach.
        // SupervisorJob stops a failing collector from cancelling its siblings.
        coroutineScope = CoroutineScope(dispatcherProvider.main() + SupervisorJob())

        // The stats flow is collected only in multiplayer, so single-player shows no user count.
        if (nonPersSession.isSinglePlayerMode) {
            binding.groupUserCount.hide()
        } else {
            binding.groupUserCount.show()
            observeStats()
        }

        observeContestAchievements()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        logger.logEventMessage(
            "contest_appbar",
            "#onDetachedFromWindow",
            OkLogLevel.DEBUG
        )

        // Cancelling stops every collector and any running points animation started in this scope.
        coroutineScope.cancel()
        if (_lazyScheduleInfoPopup.isInitialized()) {
            scheduleInfoPopup.dismiss()
        }
    }
}
