/*
 * Shows one page of a schedule list as a custom ConstraintLayout: the VIP list when pageIndex is 0
 * and the free list otherwise, a choice every page-specific branch below makes the same way. On
 * attach it creates a fresh SupervisorJob, builds the RecyclerView adapter, subscribes to the view
 * model's registration and schedule-list LiveData, asks for the first page and listens on RxBus
 * for ad rewards. A registration tap may store the request in pendingParticipation and post a
 * TriggerAd; a later OnAdReward for the same contest completes it through the view model. On
 * detach the job is cancelled, the adapter released and open popups and snackbars closed.
 */
package trivia.flow.schedule_list

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import java.math.BigDecimal
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import trivia.feature.schedules.domain.enter_schedule.OpenSchedule
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.feature.schedules.domain.model.ScheduleListSource
import trivia.feature.schedules.domain.model.ScheduleType
import trivia.flow.core.model.OnAdReward
import trivia.flow.core.model.TriggerAd
import trivia.flow.core.popup.YesNoPopup
import trivia.flow.core.recycler_view.EndlessScrollListener
import trivia.flow.core.screen.ScreenErrorRenderer
import trivia.flow.schedule_list.databinding.SchedulePageBinding
import trivia.flow.schedule_list.model.ScheduleActions
import trivia.flow.schedule_list.view.MarginItemDecorator
import trivia.flow.schedule_list.view.ScheduleListAdapter
import trivia.library.ads.model.AdLocation
import trivia.library.ads.model.AdProviderSdk
import trivia.library.core.ColorResource
import trivia.library.core.RxBus
import trivia.library.core.StringResource
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.formatDateWithPattern
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.navigation.NavActions
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.toPx
import trivia.ui_adapter.core.ad.AdConfigManager
import trivia.ui_adapter.core.model.PaginatedData
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.schedule_list.ScheduleListViewModel
import trivia.ui_adapter.schedule_list.model.ScheduleCardUIModel
import trivia.ui_adapter.schedule_list.model.ScheduleTimeRetriever
import trivia.ui_adapter.schedule_list.model.UpdatedScheduleModel
import trivia.ui_adapter.schedule_participation.model.ScheduleParticipationMetaData
import trivia.ui_adapter.schedule_participation.popup.RegisterSuccessPopup

/**
 * The page is only built in code with these parameters, so it has no constructor taking an
 * AttributeSet, which the lint check on view constructors would otherwise flag.
 */
@SuppressLint("ViewConstructor")
class SchedulePage(
    context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: ScheduleListViewModel,
    private val pageIndex: Int,
    private val openLessTicketPopup: (BigDecimal, EntranceRequirement) -> Unit,
    private val awardInfoClick: (Any) -> Unit,
    private val addToCalendar: (contestId: String, contestTime: Long) -> Unit,
    private val scheduleTimeRetriever: ScheduleTimeRetriever,
    private val showSnackbarMessage: (SnackbarMessageModel) -> Unit
) : ConstraintLayout(context), KoinComponent, ScreenErrorRenderer {

    /**
     * Set once in init; inflating with this page as parent puts the layout's views under this
     * ConstraintLayout.
     */
    private lateinit var binding: SchedulePageBinding

    /**
     * The last registration waiting on a rewarded ad; an OnAdReward whose contestId differs from
     * the one held here registers nothing.
     */
    private var pendingParticipation: Triple<ScheduleType, ScheduleParticipationMetaData, OpenSchedule>? = null
    /**
     * Replaced on every attach and cancelled on detach, so coroutines started in coroutineScope,
     * the RxBus listener and the adapter's work, run only while the page is attached.
     */
    private lateinit var parentJob: Job
    /**
     * Built on each use from the main dispatcher and the current parentJob, so it must not be
     * touched before onAttachedToWindow has set parentJob.
     */
    private val coroutineScope: CoroutineScope get() = CoroutineScope(coroutineContext)
    /**
     * A getter, not a stored value, so each read picks up the parentJob of the current attach
     * rather than one cancelled earlier.
     */
    private val coroutineContext: CoroutineContext get() = dispatcherProvider.main().plus(parentJob)
    /**
     * Koin lookups resolved on first use and kept afterwards.
     */
    private val dispatcherProvider by lazy { get<DispatcherProvider>() }
    private val wildcardBasket by lazy { get<WildcardsContainer>() }
    private val logger by lazy { get<OKLogger>() }
    private val environmentProvider by lazy { get<EnvironmentProvider>() }
    private val adConfigManager by lazy { get<AdConfigManager>() }
    private val adProviderSdk by lazy { get<AdProviderSdk>() }

    /**
     * The Lazy is kept in its own field so onDetachedFromWindow can check isInitialized and avoid
     * building a popup only to hide it.
     */
    private val _lazyUnregisterConfirmPopup = lazy {
        YesNoPopup(
            context,
            onDismissAction = {},
            onYes = {
                if (it != null) {
                    // The payload is the Triple built in unParticipateClick, passed back through
                    // the popup when the user confirms.
                    val (scheduleType, registerSuccessLabel, contest) =
                        it as Triple<ScheduleType, ScheduleParticipationMetaData, OpenSchedule>
                    viewModel.unregisterFromSchedule(
                        scheduleType = scheduleType,
                        requestModel = registerSuccessLabel,
                        schedule = contest,
                        getTextOfTag = { label -> context.getTagLabel(label) }
                    )
                }
            },
            yesHighlight = true,
            noHighlight = false,
        )
    }
    private val unregisterConfirmPopup by _lazyUnregisterConfirmPopup

    /**
     * Same pattern as the unregister popup: detach dismisses it only if it was ever created.
     */
    private val _lazyRegisterSuccessPopup = lazy { RegisterSuccessPopup(context) }
    private val registerSuccessPopup by _lazyRegisterSuccessPopup

    /**
     * Null until the first attach; each attach releases the previous adapter and puts a new one in
     * its place.
     */
    private var scheduleListAdapter: ScheduleListAdapter? = null
    /**
     * Every snackbar in this list is dismissed on detach.
     */
    override val snackbars: MutableList<Snackbar> = mutableListOf()

    init {
        binding = SchedulePageBinding.inflate(LayoutInflater.from(context), this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A cancelled job cannot start new children, so each attach needs its own; with a
        // SupervisorJob one failing child does not cancel the others.
        parentJob = SupervisorJob()
        // The adapter is created before the observers because LiveData hands its current value to
        // a new observer as soon as the owner is active, and the handlers write into
        // scheduleListAdapter.
        setupListAdapter()
        observeRegistration()
        observeScheduleList()
        // false asks for the first page; the scroll listener later passes true for further pages.
        fetchScheduleList(false)

        // Runs on the main dispatcher and is launched in coroutineScope, so the subscription ends
        // when parentJob is cancelled on detach.
        RxBus.listen(OnAdReward::class.java, dispatcherProvider.main()) {
            // Payload is Pair(Pair(contestId, pageIndex), source)
            val payload = (it as OnAdReward).payload as Pair<Any, ScheduleListSource>
            val (contestId, rewardedPageIndex) = payload.first as Pair<String, Int>
            // Logs the name of the pending schedule type, or "null" when nothing is pending.
            logger.logEventMessage("ads", "OnAdReward(${pendingParticipation?.first?.name})", OkLogLevel.INFO)

            pendingParticipation?.also { pendingParticipation ->
                val (scheduleType, additionalModel, contest) = pendingParticipation
                if (additionalModel.contestId == contestId) {
                    viewModel.registerToSchedule(
                        scheduleType = scheduleType,
                        requestModel = additionalModel,
                        schedule = contest,
                        getTextOfTag = { label -> context.getTagLabel(label) }
                    )
                }
            }
        }.launchIn(coroutineScope)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here stops the RxBus listener and every coroutine the adapter started in this
        // page's scope.
        parentJob.cancel()
        this.scheduleListAdapter?.release()
        snackbars.forEach { it.dismiss() }
        // The isInitialized checks keep detach from creating either popup just to close it.
        if (_lazyUnregisterConfirmPopup.isInitialized()) unregisterConfirmPopup.hide()
        if (_lazyRegisterSuccessPopup.isInitialized()) registerSuccessPopup.dismiss()
    }

    /**
     * Sends VIP or free fetches to the view model together with the date and time formatters and a
     * mapper from tag label to display text.
     */
    private fun fetchScheduleList(getNextPage: Boolean) {
        if (pageIndex == 0) {
            viewModel.fetchVipSchedules(getNextPage, this::formatDate, this::formatTime) { context.getTagLabel(it) }
        } else {
            viewModel.fetchFreeSchedules(getNextPage, this::formatDate, this::formatTime) { context.getTagLabel(it) }
        }
    }

    /**
     * In an English locale, "dd MMMM" gives text such as "05 March". The month name follows
     * environmentProvider.locale, in its time zone.
     */
    private fun formatDate(epochMillis: Long): String = formatDateWithPattern(epochMillis, environmentProvider.timeZone, "dd MMMM", environmentProvider.locale)

    /**
     * In an English locale this gives text such as "Tuesday 18:30": the full day name and a
     * 24-hour time in the provider's time zone.
     */
    private fun formatTime(epochMillis: Long): String = formatDateWithPattern(epochMillis, environmentProvider.timeZone, "EEEE HH:mm", environmentProvider.locale)

    /**
     * Joins the page's click handlers with the caller's awardInfoClick; it reads coroutineScope,
     * so it may only run after parentJob is set on attach.
     */
    private fun createListAdapter(): ScheduleListAdapter {
        val scheduleActions = ScheduleActions(
            openContestCallback = this::joinContestClickListener,
            participateCallback = this::participateClick,
            unParticipateCallback = this::unParticipateClick,
            awardInfoClick = awardInfoClick
        )

        return ScheduleListAdapter(
            context = context,
            coroutineScope = coroutineScope,
            dispatcherProvider = dispatcherProvider,
            scheduleTimeRetriever = scheduleTimeRetriever,
            scheduleActions = scheduleActions,
            requestManager = Glide.with(this),
            viewHolderFinder = binding.recyclerView::findViewHolderForAdapterPosition
        )
    }

    /**
     * Opens the contest screen with a slide-in animation and passes the entrance requirement along
     * with whether an ad can stand in for it.
     */
    private fun joinContestClickListener(
        contestId: String,
        autoPilot: Boolean,
        type: ScheduleType,
        entranceRequirement: EntranceRequirement
    ) {
        // FreeRegister maps to BeforePublicVip; every other type, VIP included, maps to BeforeVip.
        val adLocation = if (type == ScheduleType.FreeRegister)
            AdLocation.BeforePublicVip else AdLocation.BeforeVip

        val adConfig = adConfigManager.getAdConfig(adLocation)
        // No ad config for the location counts as no ad available.
        val isAdAvailable = adConfig?.isAdAvailable(adProviderSdk) ?: false

        val option = ActivityOptions.makeCustomAnimation(
            context,
            trivia.library.assets.R.anim.right_in, trivia.library.assets.R.anim.left_out
        ).toBundle()
        context.startActivity(
            NavActions.createContestScreenIntent(
                context = context,
                contestId = contestId,
                autopilot = autoPilot,
                isTutorialContest = false,
                isPlayNowTutorialContest = false,
                scheduleType = type.toNavigationType(),
                instantContestKey = null,
                entranceReqType = entranceRequirement.type,
                entranceReqCount = entranceRequirement.amount,
                entranceReqAd = isAdAvailable
            ),
            option
        )
    }

    /**
     * Registration results come from the VIP or free LiveData, picked by pageIndex, and are
     * observed for the lifecycle owner's lifetime.
     */
    private fun observeRegistration() {
        if (pageIndex == 0) {
            viewModel.vipRegisterLiveData
        } else {
            viewModel.freeRegisterLiveData
        }.observe(lifecycleOwner, ::handleRegistrationState)
    }

    /**
     * Same choice as observeRegistration, applied to the schedule-list LiveData.
     */
    private fun observeScheduleList() {
        if (pageIndex == 0) {
            viewModel.vipSchedulesLiveData
        } else {
            viewModel.freeSchedulesLiveData
        }.observe(lifecycleOwner, ::handleScheduleListState)
    }

    /**
     * Shows the loading overlay while a register or unregister request runs, then either renders
     * the error or shows the success popup.
     */
    private fun handleRegistrationState(state: UIResultState<Any>) {
        when (state) {
            is UIResultState.Loading<*> -> {
                setLoadingVisible()
            }

            is UIResultState.Error<*> -> {
                setLoadingVisible(false)

                // Input error messages are turned into a short snackbar; every other render option
                // goes to renderError unchanged.
                val errorModel = if (state.renderOption is ErrorRenderOption.InputErrorMessage) {
                    state.renderOption
                        .toSnackbarMessage(context, GeneralDuration.SHORT)
                } else {
                    state.renderOption
                }

                renderError(context, errorModel, this)
            }

            is UIResultState.Success<*> -> {
                setLoadingVisible(false)

                // The success popup is shown only when the view model holds a non-blank cursor for
                // this page; the value is passed to the popup as it stands.
                val nextCursor = if (pageIndex == 0) {
                    viewModel.vipNextCursor
                } else {
                    viewModel.freeNextCursor
                }

                if (!nextCursor.isNullOrBlank()) {
                    // The popup's action casts the success value to ScheduleParticipationMetaData
                    // and adds that contest and its start time to the calendar.
                    registerSuccessPopup.show(nextCursor) {
                        val metadata = state.value as ScheduleParticipationMetaData
                        addToCalendar.invoke(metadata.contestId, metadata.contestTime)
                    }

                    // Clearing the cursor means a later delivery of the same Success state, such
                    // as when an observer is added again, does not open the popup a second time.
                    if (pageIndex == 0) {
                        viewModel.vipNextCursor = null
                    } else {
                        viewModel.freeNextCursor = null
                    }
                }
            }
        }
    }

    /**
     * Renders the list: Loading and Error hide the empty text, and Success draws the page's list,
     * which is read from the view model rather than from the state itself.
     */
    private fun handleScheduleListState(state: UIResultState<Any>) {
        when (state) {
            is UIResultState.Loading<*> -> {
                binding.textEmpty.hide()
                setLoadingVisible()
            }

            is UIResultState.Error<*> -> {
                binding.textEmpty.hide()
                setLoadingVisible(false)
                renderError(context, state.renderOption, this)
            }

            is UIResultState.Success<*> -> {
                val scheduleList = if (pageIndex == 0) {
                    viewModel.vipScheduleList
                } else {
                    viewModel.freeScheduleList
                }

                // Only the page flags and update markers come from the state; the items come from
                // scheduleList above.
                val paginatedData = state.value as PaginatedData<UpdatedScheduleModel>

                // Nothing to show on the first page: clear the list and show the empty text
                if (paginatedData.isFirstPage && scheduleList.isEmpty()) {
                    scheduleListAdapter?.setItems(emptyList())
                    binding.recyclerView.hide()
                    showEmptyState()
                    setLoadingVisible(false)
                    return
                }

                val updatedSchedules = paginatedData.data
                // A single-item update rebinds one position inside the full list; anything else
                // replaces all items.
                if (updatedSchedules.updatedSingleItem) {
                    scheduleListAdapter?.updateItem(scheduleList, updatedSchedules.updatedItemPosition)
                } else {
                    scheduleListAdapter?.setItems(scheduleList)
                }

                binding.textEmpty.hide()
                binding.recyclerView.show()
                setLoadingVisible(false)
            }
        }
    }

    /**
     * Picks the VIP or free empty-list message by pageIndex and shows it in textEmpty.
     */
    private fun showEmptyState() {
        val emptyText = if (pageIndex == 0) {
            context.getString(trivia.library.localization.R.string.vip_schedule_empty)
        } else {
            context.getString(trivia.library.localization.R.string.free_schedule_empty)
        }
        binding.textEmpty.text = emptyText
        binding.textEmpty.show()
    }

    /**
     * Checks the balance first, then either asks for a rewarded ad or registers directly. For
     * example, with a balance of 2 and requiredVipTicket of 3, only the low-ticket popup opens,
     * with 2 and the requirement, and nothing is registered.
     */
    private fun participateClick(
        scheduleType: ScheduleType,
        registerSuccessLabel: ScheduleParticipationMetaData,
        contest: OpenSchedule
    ) {
        // isCoin decides which of the two balances in the wildcard container is checked.
        val wildcardCount = wildcardBasket.getBalance(contest.entranceRequirement.isCoin)

        if (wildcardCount < registerSuccessLabel.requiredVipTicket) {
            openLessTicketPopup.invoke(wildcardCount, contest.entranceRequirement)
            return
        }

        // Free and VIP registrations go through a rewarded ad when one is available
        if (scheduleType == ScheduleType.FreeRegister || scheduleType == ScheduleType.VIP) {
            val location = if (scheduleType == ScheduleType.FreeRegister)
                AdLocation.BeforePublicVip else AdLocation.BeforeVip

            val adConfig = adConfigManager.getAdConfig(location)

            when {
                // No config yet: the user only sees a "fetching" snackbar and is not registered; a
                // later tap has to try again.
                adConfig == null -> {
                    showSnackbarMessage.invoke(SnackbarMessageModel(
                        message = TextModel(textResource = StringResource(trivia.library.localization.R.string.ad_config_fetching)),
                        duration = GeneralDuration.SHORT,
                        backgroundColorResource = ColorResource(trivia.library.assets.R.color.accentColor)
                    ))
                }
                adConfig.isAdAvailable(adProviderSdk) -> {
                    // Stored before the ad is posted, because the OnAdReward listener matches the
                    // reward against this value.
                    pendingParticipation = Triple(scheduleType, registerSuccessLabel, contest)

                    val source = if (pageIndex == 0) {
                        ScheduleListSource.SCHEDULE_LIST_VIP
                    } else {
                        ScheduleListSource.SCHEDULE_LIST_FREE
                    }

                    // The payload carries the contestId and pageIndex that the OnAdReward listener
                    // in onAttachedToWindow unpacks.
                    RxBus.post(
                        TriggerAd(
                            load = false,
                            adLocation = location,
                            instantContestKey = null,
                            triggeredByUser = true,
                            rewardedPayload = Pair(Pair(contest.contestId, pageIndex), source)
                        )
                    )
                }
                else -> {
                    // A config with no ad available registers straight away, without waiting for a
                    // reward.
                    viewModel.registerToSchedule(
                        scheduleType = scheduleType,
                        requestModel = registerSuccessLabel,
                        schedule = contest,
                        getTextOfTag = { label -> context.getTagLabel(label) }
                    )
                }
            }
        } else {
            // Schedule types other than FreeRegister and VIP never involve an ad.
            viewModel.registerToSchedule(
                scheduleType = scheduleType,
                requestModel = registerSuccessLabel,
                schedule = contest,
                getTextOfTag = { label -> context.getTagLabel(label) }
            )
        }
    }

    /**
     * Nothing is unregistered here; the Triple rides along as the popup's payload, and the popup's
     * yes handler uses it to call unregisterFromSchedule.
     */
    private fun unParticipateClick(
        scheduleType: ScheduleType,
        registerSuccessLabel: ScheduleParticipationMetaData,
        contest: OpenSchedule
    ) {
        unregisterConfirmPopup.show(context.getString(trivia.library.localization.R.string.unregister_confirm),
            Triple(
                scheduleType,
                registerSuccessLabel,
                contest
            ))
    }

    // Rebinds the visible cards of the given schedules
    fun refreshVisibleSchedules(openScheduleList: List<OpenSchedule>) {
        // A schedule is skipped when its contestId has no known position, the position is past the
        // item count, no holder is on screen there, the item is not a ScheduleCardUIModel, or the
        // item at that position now has a different contestId, which means the position map is out
        // of date.
        openScheduleList.forEach { openSchedule ->
            val adapterPosition = scheduleListAdapter?.positionsByContestId()?.get(openSchedule.contestId) ?: return@forEach

            if (adapterPosition >= (scheduleListAdapter?.itemCount ?: 0)) return@forEach

            val viewHolder = binding.recyclerView.findViewHolderForAdapterPosition(adapterPosition) ?: return@forEach
            val contestInfo = scheduleListAdapter?.currentItems()?.getOrNull(adapterPosition) as? ScheduleCardUIModel ?: return@forEach

            if (contestInfo.contestInfo.contestId != openSchedule.contestId) return@forEach

            // Only VIP and free card holders are rebound; any other holder type is left as it is.
            when (viewHolder) {
                is ScheduleListAdapter.VipScheduleViewHolder -> viewHolder.bind(contestInfo, adapterPosition)
                is ScheduleListAdapter.FreeScheduleViewHolder -> viewHolder.bind(contestInfo, adapterPosition)
            }
        }
    }

    /**
     * Runs on every attach against the same RecyclerView, so each step is written to be repeated
     * without adding duplicates.
     */
    private fun setupListAdapter() = with(binding.recyclerView) {
        setHasFixedSize(true)
        // The 8 dp margin decoration is added only on the first attach, because decorations stay
        // on the view after it is detached.
        if (itemDecorationCount == 0) {
            addItemDecoration(MarginItemDecorator(8.toPx()))
        }

        // The layout manager must be a LinearLayoutManager or this cast throws. Each load-more
        // asks for the next page of this page's list. The listener of an earlier attach is
        // cleared first, so listeners do not pile up.
        clearOnScrollListeners()
        addOnScrollListener(object : EndlessScrollListener(layoutManager as LinearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                fetchScheduleList(true)
            }
        })

        // The old adapter is released before the new one is created, and the new one is bound to
        // this attach's scope.
        scheduleListAdapter?.release()
        scheduleListAdapter = createListAdapter()
        adapter = scheduleListAdapter
    }

    /**
     * Called with no argument it shows the loading state; the overlay and the progress wheel are
     * always shown or hidden together.
     */
    private fun setLoadingVisible(visible: Boolean = true) {
        if (visible) {
            binding.viewLoadingVipOverlay.show()
            binding.progressWheel.show()
        } else {
            binding.viewLoadingVipOverlay.hide()
            binding.progressWheel.hide()
        }
    }
}
