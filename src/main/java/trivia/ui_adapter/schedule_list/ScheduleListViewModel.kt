/*
 * Backs a screen with two paged contest schedule lists, free and VIP, and handles joining and
 * leaving a contest. Each list has its own result LiveData, card list, paging key and mutex. A
 * fetch sets Loading and calls the matching use case. It hands the raw schedules to
 * scheduleParticipation, maps them to cards on the default dispatcher, stores the cards under the
 * list's mutex and posts a Success whose PaginatedData only says what changed, so the view reads
 * the cards from the public list properties. Participation callbacks registered in init and
 * dropped in onCleared patch one card in place, while the rewarded-ad flags rewrite every card and
 * re-emit the last Success.
 */
package trivia.ui_adapter.schedule_list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import trivia.feature.schedules.domain.FetchFreeSchedules
import trivia.feature.schedules.domain.FetchVipSchedules
import trivia.feature.schedules.domain.RegisterToVipSchedule
import trivia.feature.schedules.domain.UnregisterFromVipSchedule
import trivia.feature.schedules.domain.enter_schedule.OpenSchedule
import trivia.feature.schedules.domain.enter_schedule.ScheduleEnterGatekeeper
import trivia.feature.schedules.domain.model.ScheduleListSource
import trivia.feature.schedules.domain.model.ScheduleType
import trivia.library.core.StringResource
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.validation.ValidationTag
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.core.wrapper.asError
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.localization.R
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.core.model.PaginatedData
import trivia.ui_adapter.core.result_wrapper.ActionModel
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.InputErrorModel
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.view_model.BaseViewModel
import trivia.ui_adapter.schedule_list.model.ScheduleCardUIModel
import trivia.ui_adapter.schedule_list.model.UpdatedScheduleModel
import trivia.ui_adapter.schedule_list.model.toCardUIModel
import trivia.ui_adapter.schedule_participation.ParticipationUpdateCallback
import trivia.ui_adapter.schedule_participation.ScheduleParticipation
import trivia.ui_adapter.schedule_participation.model.ScheduleParticipationMetaData

/**
 * The fetch, register and unregister methods take the view's date and hour formatters or
 * tag-to-text function as arguments, and the retry actions built on failure capture those same
 * lambdas.
 */
class ScheduleListViewModel(
    private val _fetchVipSchedules: FetchVipSchedules,
    private val _fetchFreeSchedules: FetchFreeSchedules,
    private val registerToVipSchedule: RegisterToVipSchedule,
    private val unregisterFromVipSchedule: UnregisterFromVipSchedule,
    private val scheduleParticipation: ScheduleParticipation,
    private val dispatcherProvider: DispatcherProvider,
    private val offsetContainer: OffsetContainer,
    private val remoteKeyValueStorage: RemoteKeyValueStorage,
    private val scheduleEnterGatekeeper: ScheduleEnterGatekeeper,
    private val logger: OKLogger
) : BaseViewModel() {

    /**
     * Assigning this rewrites every free card through updateFreeVipRewardedAdEnabledFields, and
     * fetchFreeSchedules reads it when mapping later pages, so cards fetched after a change also
     * get the new value.
     */
    var freeRewardedAdEnabled = false
        set(value) {
            field = value
            updateFreeVipRewardedAdEnabledFields(value)
        }

    /**
     * Assigning this rewrites every VIP card through updateVipRewardedAdEnabledFields, and
     * fetchVipSchedules reads it when mapping later pages.
     */
    var vipRewardedAdEnabled = false
        set(value) {
            field = value
            updateVipRewardedAdEnabledFields(value)
        }

    /**
     * Set from the second component of a successful registration result for the matching schedule
     * type and reset to null when that registration fails; no other code in this class reads them.
     */
    var vipNextCursor: String? = null
    var freeNextCursor: String? = null

    /**
     * Emits Loading while a VIP page is in flight, then Success or an Error that may carry a retry
     * action. The Success payload is a PaginatedData wrapping an UpdatedScheduleModel, not the
     * cards; observers take the cards from vipScheduleList.
     */
    private val _vipSchedulesResult = MutableLiveData<UIResultState<Any>>()
    val vipSchedulesLiveData = _vipSchedulesResult as LiveData<UIResultState<Any>>
    /**
     * Contest id of the last card on the most recent VIP page. It is sent as the paging key on
     * load-more, and null makes load-more return early.
     */
    private var lastVipScheduleId: String? = null
    var vipScheduleList: List<ScheduleCardUIModel> = listOf()
    /**
     * Serialises replacement of vipScheduleList between the fetch path and the ad-flag update,
     * which both run on the default dispatcher.
     */
    private val vipMutex = Mutex()

    private val _freeSchedulesResult = MutableLiveData<UIResultState<Any>>()
    val freeSchedulesLiveData = _freeSchedulesResult as LiveData<UIResultState<Any>>
    private var lastFreeScheduleId: String? = null
    var freeScheduleList: List<ScheduleCardUIModel> = listOf()
    private val freeMutex = Mutex()

    /**
     * Shared by register and unregister for VIP contests, so an observer sees Loading, then a
     * Success carrying the ScheduleParticipationMetaData or an Error, for either action.
     */
    private val _vipRegisterResult = MutableLiveData<UIResultState<Any>>()
    val vipRegisterLiveData = _vipRegisterResult as LiveData<UIResultState<Any>>

    /**
     * Shared by register and unregister for every non-VIP schedule type.
     */
    private val _freeRegisterResult = MutableLiveData<UIResultState<Any>>()
    val freeRegisterLiveData = _freeRegisterResult as LiveData<UIResultState<Any>>

    /**
     * Created after the LiveData and list fields above are initialised, and registered with
     * scheduleParticipation in init.
     */
    private val freeParticipationCallback = createFreeParticipationCallback()

    private val vipParticipationCallback = createVipParticipationCallback()

    /**
     * Both callbacks are keyed by ScheduleListSource, and onCleared removes them by the same keys.
     */
    init {
        scheduleParticipation.registerCallback(
            freeParticipationCallback,
            ScheduleListSource.SCHEDULE_LIST_FREE
        )
        scheduleParticipation.registerCallback(
            vipParticipationCallback,
            ScheduleListSource.SCHEDULE_LIST_VIP
        )
    }

    fun fetchFreeSchedules(
        loadMore: Boolean,
        formatDate: (millis: Long) -> String,
        formatHour: (millis: Long) -> String,
        getTextOfTag: (tag: ValidationTag) -> String
    ) {
        // A load-more with no stored key is dropped. Either no page has loaded yet, or the last
        // page came back empty and set the key to null.
        if (loadMore && lastFreeScheduleId == null) {
            return
        }

        // Only one free fetch runs at a time, so a refresh asked for while a load-more is Loading
        // is also dropped. Success and Error states end the guard.
        if (_freeSchedulesResult.value is UIResultState.Loading<*>) {
            return
        }

        // A refresh clears the key, so the next load-more continues from the new first page.
        if (!loadMore) {
            lastFreeScheduleId = null
        }

        _freeSchedulesResult.value = UIResultState.Loading()
        viewModelScope.launch {
            try {
                // takeIf passes the stored key only for load-more. Example: after a first page
                // ending with contest id c3, loadMore=true sends c3 and loadMore=false sends null.
                val result = _fetchFreeSchedules(
                    lastFreeScheduleId.takeIf { loadMore }
                )

                when (result) {
                    is Outcome.Success -> {
                        // An empty page gives null here, which makes the next load-more return at
                        // the top.
                        lastFreeScheduleId = result.data.lastOrNull()?.contestInfo?.contestId

                        // If the view model's scope has been cancelled, the rest is skipped and
                        // the state stays Loading.
                        if (viewModelScope.coroutineContext.isActive) {
                            // The participation component gets the raw schedules for this source
                            // before the cards are built.
                            scheduleParticipation.updateSchedules(
                                result.data,
                                ScheduleListSource.SCHEDULE_LIST_FREE
                            )

                            // Card mapping runs off the main thread, and freeRewardedAdEnabled is
                            // read at mapping time.
                            withContext(dispatcherProvider.default()) {
                                val list =
                                    result.data
                                        .map {
                                            it.toCardUIModel(
                                                formatDate = formatDate,
                                                formatHour = formatHour,
                                                rewardedAdEnabled = freeRewardedAdEnabled
                                            )
                                        }
                                freeMutex.withLock {
                                    // Load-more appends to the existing cards and a refresh
                                    // replaces them. Example: 10 cards plus a page of 5 gives 15,
                                    // while a refresh returning 5 gives 5.
                                    freeScheduleList = if (loadMore) freeScheduleList.plus(list) else list
                                }
                            }

                            // postValue hands the state to the main thread. isFirstPage is true
                            // for a refresh so the view can reset its whole list, and
                            // updatedSingleItem false asks for a full redraw.
                            _freeSchedulesResult.postValue(
                                UIResultState.Success(
                                    PaginatedData(
                                        isFirstPage = !loadMore,
                                        data = UpdatedScheduleModel(updatedSingleItem = false)
                                    ) as Any
                                )
                            )
                        }
                    }
                    else -> {
                        // A failed outcome becomes an indefinite error with a Retry action that
                        // re-runs this method with the same arguments. The paging key is unchanged
                        // on failure and the state is no longer Loading, so the retry passes both
                        // guards and asks for the same page.
                        _freeSchedulesResult.value = result.asError<Any>().toUIResultState { failure ->
                            mapToErrorRenderOption(
                                failure,
                                getTextOfTag,
                                duration = GeneralDuration.INDEFINITE,
                                action = ActionModel(StringResource(R.string.retry)) {
                                    fetchFreeSchedules(
                                        loadMore,
                                        formatDate,
                                        formatHour,
                                        getTextOfTag
                                    )
                                }
                            )
                        }
                    }
                }
            } catch (e: Throwable) {
                // A thrown exception becomes an Unknown failure, mapped without the indefinite
                // duration or a retry action.
                _freeSchedulesResult.value = Outcome.Error<Any>(FailureType.Unknown(e)).toUIResultState {
                    mapToErrorRenderOption(it, getTextOfTag)
                }
            }
        }
    }

    /**
     * Same flow as fetchFreeSchedules, using the VIP use case, paging key, card list, mutex, ad
     * flag and LiveData.
     */
    fun fetchVipSchedules(
        loadMore: Boolean,
        formatDate: (millis: Long) -> String,
        formatHour: (millis: Long) -> String,
        getTextOfTag: (tag: ValidationTag) -> String
    ) {
        if (loadMore && lastVipScheduleId == null) {
            return
        }

        if (_vipSchedulesResult.value is UIResultState.Loading<*>) {
            return
        }

        if (!loadMore) {
            lastVipScheduleId = null
        }

        _vipSchedulesResult.value = UIResultState.Loading()
        viewModelScope.launch {
            try {
                val result = _fetchVipSchedules(
                    lastVipScheduleId.takeIf { loadMore }
                )

                when (result) {
                    is Outcome.Success -> {
                        lastVipScheduleId = result.data.lastOrNull()?.contestInfo?.contestId

                        if (viewModelScope.coroutineContext.isActive) {
                            scheduleParticipation.updateSchedules(
                                result.data,
                                ScheduleListSource.SCHEDULE_LIST_VIP
                            )

                            withContext(dispatcherProvider.default()) {
                                val list =
                                    result.data
                                        .map {
                                            it.toCardUIModel(
                                                formatDate = formatDate,
                                                formatHour = formatHour,
                                                rewardedAdEnabled = vipRewardedAdEnabled
                                            )
                                        }
                                vipMutex.withLock {
                                    vipScheduleList = if (loadMore) vipScheduleList.plus(list) else list
                                }
                            }

                            _vipSchedulesResult.postValue(
                                UIResultState.Success(
                                    PaginatedData(
                                        isFirstPage = !loadMore,
                                        data = UpdatedScheduleModel(updatedSingleItem = false)
                                    ) as Any
                                )
                            )
                        }
                    }
                    else -> {
                        _vipSchedulesResult.value = result.asError<Any>().toUIResultState { failure ->
                            mapToErrorRenderOption(
                                failure,
                                getTextOfTag,
                                duration = GeneralDuration.INDEFINITE,
                                action = ActionModel(StringResource(R.string.retry)) {
                                    fetchVipSchedules(
                                        loadMore,
                                        formatDate,
                                        formatHour,
                                        getTextOfTag
                                    )
                                }
                            )
                        }
                    }
                }
            } catch (e: Throwable) {
                _vipSchedulesResult.value = Outcome.Error<Any>(FailureType.Unknown(e)).toUIResultState {
                    mapToErrorRenderOption(it, getTextOfTag)
                }
            }
        }
    }

    /**
     * The timing decision is left to scheduleEnterGatekeeper, with the current time taken from
     * offsetContainer.
     */
    fun canEnterSchedule(contestTime: Long, contestCanJoinAfter: Long): Boolean {
        val currentTime = offsetContainer.currentTimeMillis()
        return scheduleEnterGatekeeper.canEnter(
            now = currentTime,
            contestTime = contestTime,
            canJoinAfter = contestCanJoinAfter
        )
    }

    /**
     * Chooses the LiveData and list source from scheduleType. VIP goes to the VIP pair and every
     * other type to the free pair.
     */
    fun registerToSchedule(
        scheduleType: ScheduleType,
        requestModel: ScheduleParticipationMetaData,
        schedule: OpenSchedule,
        getTextOfTag: (tag: ValidationTag) -> String
    ) {
        val requireValueUseCase: MutableLiveData<UIResultState<Any>>
        val scheduleListSource: ScheduleListSource

        if (scheduleType == ScheduleType.VIP) {
            requireValueUseCase = _vipRegisterResult
            scheduleListSource = ScheduleListSource.SCHEDULE_LIST_VIP
        } else {
            requireValueUseCase = _freeRegisterResult
            scheduleListSource = ScheduleListSource.SCHEDULE_LIST_FREE
        }

        // Stores the contest's adapter position under this source before the request. The
        // participation callbacks receive a listPosition and apply it only when the card at that
        // position has the same contest id.
        scheduleParticipation.updatePosition(
            requestModel.contestId,
            requestModel.adapterPosition,
            scheduleListSource
        )

        viewModelScope.launch {
            // Unlike the fetch methods, this makes no in-flight check, so each call starts its own
            // request.
            requireValueUseCase.value = UIResultState.Loading()
            try {
                // This use case is called for every schedule type, and scheduleType,
                // scheduleListSource and the OpenSchedule are passed through to it.
                val result = registerToVipSchedule(
                    contestId = requestModel.contestId,
                    contestTime = requestModel.contestTime,
                    requiredVipTicket = requestModel.requiredVipTicket,
                    scheduleListSource = scheduleListSource,
                    scheduleType = scheduleType,
                    dialogMessage = schedule
                )

                when (result) {
                    is Outcome.Success -> {
                        // On success the contest is marked as joined in scheduleParticipation. The
                        // cursor for this type then takes the second component of the result data.
                        scheduleParticipation.markParticipating(requestModel.contestId)
                        if (scheduleType == ScheduleType.VIP) {
                            vipNextCursor = result.data.second
                        } else {
                            freeNextCursor = result.data.second
                        }
                        requireValueUseCase.value = UIResultState.Success(requestModel)
                    }
                    else -> {
                        // Any failure outcome clears the cursor for this type only.
                        if (scheduleType == ScheduleType.VIP) {
                            vipNextCursor = null
                        } else {
                            freeNextCursor = null
                        }

                        // The mapped state is rewritten only when it is an Error whose render
                        // option is an InputErrorMessage with at least one model tagged VipTicket
                        // or Coin.
                        var uiFailure = result.asError<Any>().toUIResultState {
                            mapToErrorRenderOption(it, getTextOfTag)
                        }
                        // Ticket and coin errors are rewritten to show the required amount
                        if (uiFailure is UIResultState.Error<*>
                            && uiFailure.renderOption is ErrorRenderOption.InputErrorMessage
                            && (uiFailure.renderOption as ErrorRenderOption.InputErrorMessage)
                                .models.any {
                                    it.tag == ValidationTag.VipTicket || it.tag == ValidationTag.Coin
                                }
                        ) {
                            (uiFailure.renderOption as ErrorRenderOption.InputErrorMessage).models =
                                (uiFailure.renderOption as ErrorRenderOption.InputErrorMessage).models.map {
                                    // Each matching model is replaced by a new InputErrorModel
                                    // that keeps its tag and inputTag but has one formatted
                                    // message in place of its old ones. Models with other tags
                                    // pass through unchanged.
                                    when (it.tag) {
                                        ValidationTag.VipTicket -> {
                                            // Example: with requiredVipTicket 3, the VipTicket
                                            // model ends up with one message,
                                            // vip_ticket_required_error formatted with the
                                            // argument "3".
                                            InputErrorModel(
                                                tag = it.tag,
                                                inputTag = it.inputTag,
                                                messages = listOf(
                                                    TextModel(
                                                        textResource = StringResource(
                                                            R.string.vip_ticket_required_error,
                                                            arguments = arrayOf(
                                                                requestModel.requiredVipTicket.toString(),
                                                            )
                                                        )
                                                    )
                                                )
                                            )
                                        }

                                        ValidationTag.Coin -> {
                                            InputErrorModel(
                                                tag = it.tag,
                                                inputTag = it.inputTag,
                                                messages = listOf(
                                                    TextModel(
                                                        textResource = StringResource(
                                                            R.string.coin_required_error,
                                                            arguments = arrayOf(
                                                                requestModel.requiredVipTicket.toString(),
                                                            )
                                                        )
                                                    )
                                                )
                                            )
                                        }

                                        else -> it
                                    }
                                }
                        }
                        // The state, rewritten or not, is set on the main thread that
                        // viewModelScope runs on.
                        requireValueUseCase.value = uiFailure
                    }
                }
            } catch (e: Throwable) {
                // A thrown exception becomes an Unknown failure with no retry action, and the
                // cursors are left as they were.
                requireValueUseCase.value = Outcome.Error<Any>(FailureType.Unknown(e)).toUIResultState {
                    mapToErrorRenderOption(it, getTextOfTag)
                }
            }
        }
    }

    /**
     * True only when the remote value stored under daily_games_initial_tab is exactly 1, and any
     * other value gives false.
     */
    fun isDailyGamesInitialTab(): Boolean =
        remoteKeyValueStorage.getLong("daily_games_initial_tab") == 1L

    /**
     * Works like registerToSchedule for leaving a contest, with the same LiveData and source
     * choice and the same position update. On success it calls markNotParticipating. Failures are
     * mapped without the ticket and coin rewrite, and the cursors are left unchanged.
     */
    fun unregisterFromSchedule(
        scheduleType: ScheduleType,
        requestModel: ScheduleParticipationMetaData,
        schedule: OpenSchedule,
        getTextOfTag: (tag: ValidationTag) -> String
    ) {
        val requireValueUseCase: MutableLiveData<UIResultState<Any>>
        val scheduleListSource: ScheduleListSource

        if (scheduleType == ScheduleType.VIP) {
            requireValueUseCase = _vipRegisterResult
            scheduleListSource = ScheduleListSource.SCHEDULE_LIST_VIP
        } else {
            requireValueUseCase = _freeRegisterResult
            scheduleListSource = ScheduleListSource.SCHEDULE_LIST_FREE
        }

        scheduleParticipation.updatePosition(
            requestModel.contestId,
            requestModel.adapterPosition,
            scheduleListSource
        )

        viewModelScope.launch {
            requireValueUseCase.value = UIResultState.Loading()
            try {
                // requiredVipTicket is sent as the ticket cost of the contest being left.
                val result = unregisterFromVipSchedule(
                    contestId = requestModel.contestId,
                    scheduleListSource = scheduleListSource,
                    vipTicketCost = requestModel.requiredVipTicket,
                    dialogMessage = schedule
                )

                when (result) {
                    is Outcome.Success -> {
                        scheduleParticipation.markNotParticipating(requestModel.contestId)
                        requireValueUseCase.value = UIResultState.Success(requestModel)
                    }
                    else -> {
                        requireValueUseCase.value = result.asError<Any>().toUIResultState {
                            mapToErrorRenderOption(it, getTextOfTag)
                        }
                    }
                }
            } catch (e: Throwable) {
                requireValueUseCase.value = Outcome.Error<Any>(FailureType.Unknown(e)).toUIResultState {
                    mapToErrorRenderOption(it, getTextOfTag)
                }
            }
        }
    }

    /**
     * Rewrites every free card with the new flag under freeMutex. Then, back on the main thread,
     * it re-emits the current value only if the last state was Success, so observers redraw from
     * freeScheduleList without a new fetch. While the state is Loading or Error only the list
     * changes, and the next Success shows it.
     */
    fun updateFreeVipRewardedAdEnabledFields(value: Boolean) {
        viewModelScope.launch {
            withContext(dispatcherProvider.default()) {
                freeMutex.withLock {
                    freeScheduleList = freeScheduleList.map { it: ScheduleCardUIModel ->
                        it.copy(rewardedAdEnabled = value)
                    }
                }
            }
            if (_freeSchedulesResult.value is UIResultState.Success<*>) {
                logger.logEventMessage(
                    "ads_enabled",
                    "updateFreeVipRewardedAdEnabledFields($value) -> updating list",
                    OkLogLevel.DEBUG
                )

                // Setting the same value again still notifies the active LiveData observers.
                _freeSchedulesResult.value = _freeSchedulesResult.value
            } else {
                logger.logEventMessage(
                    "ads_enabled",
                    "updateFreeVipRewardedAdEnabledFields($value) -> not updating list",
                    OkLogLevel.DEBUG
                )
            }
        }
    }

    /**
     * Same as updateFreeVipRewardedAdEnabledFields, for the VIP list, mutex and LiveData.
     */
    fun updateVipRewardedAdEnabledFields(value: Boolean) {
        viewModelScope.launch {
            withContext(dispatcherProvider.default()) {
                vipMutex.withLock {
                    vipScheduleList = vipScheduleList.map { it: ScheduleCardUIModel ->
                        it.copy(rewardedAdEnabled = value)
                    }
                }
            }
            if (_vipSchedulesResult.value is UIResultState.Success<*>) {
                logger.logEventMessage(
                    "ads_enabled",
                    "updateVipRewardedAdEnabledFields($value) -> updating list",
                    OkLogLevel.DEBUG
                )
                _vipSchedulesResult.value = _vipSchedulesResult.value
            } else {
                logger.logEventMessage(
                    "ads_enabled",
                    "updateVipRewardedAdEnabledFields($value) -> not updating list",
                    OkLogLevel.DEBUG
                )
            }
        }
    }

    /**
     * Removes both callbacks registered in init, so scheduleParticipation stops calling into this
     * view model once it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        scheduleParticipation.unregisterCallback(ScheduleListSource.SCHEDULE_LIST_FREE)
        scheduleParticipation.unregisterCallback(ScheduleListSource.SCHEDULE_LIST_VIP)
    }

    /**
     * The callback acts only when the free list's state is Success and the card at listPosition
     * exists and has the given contest id, compared without regard to case. Any other update is
     * ignored.
     */
    fun createFreeParticipationCallback(): ParticipationUpdateCallback = object : ParticipationUpdateCallback {
        override fun onParticipationChanged(
            contestId: String,
            amIParticipant: Boolean,
            currentParticipantCount: Long,
            listPosition: Int
        ) {
            if (_freeSchedulesResult.value != null && _freeSchedulesResult.value is UIResultState.Success<*>) {
                if (freeScheduleList.size > listPosition && freeScheduleList[listPosition]
                        .contestInfo.contestId.equals(contestId, ignoreCase = true)
                ) {
                    // The card's vipInfo is changed in place, not copied, so freeScheduleList
                    // keeps the same reference. A card without vipInfo keeps its values but is
                    // still reported as updated.
                    freeScheduleList[listPosition].contestInfo.vipInfo
                        ?.currentParticipant = currentParticipantCount
                    freeScheduleList[listPosition].contestInfo.vipInfo
                        ?.amIParticipant = amIParticipant
                    // Posts a single-item update with isFirstPage false, so the view refreshes
                    // only the card at listPosition. Example: listPosition 4 on a 10-card list
                    // posts updatedItemPosition 4. This Success then becomes the value that a
                    // later ad-flag change re-emits.
                    _freeSchedulesResult.postValue(
                        UIResultState.Success(
                            PaginatedData(
                                isFirstPage = false,
                                data = UpdatedScheduleModel(
                                    updatedSingleItem = true,
                                    updatedItemPosition = listPosition
                                )
                            ) as Any
                        )
                    )
                }
            }
        }
    }

    /**
     * Same checks, in-place update and single-item post as the free callback, for vipScheduleList
     * and the VIP LiveData.
     */
    fun createVipParticipationCallback(): ParticipationUpdateCallback = object : ParticipationUpdateCallback {
        override fun onParticipationChanged(
            contestId: String,
            amIParticipant: Boolean,
            currentParticipantCount: Long,
            listPosition: Int
        ) {
            if (_vipSchedulesResult.value != null && _vipSchedulesResult.value is UIResultState.Success<*>) {
                if (vipScheduleList.size > listPosition && vipScheduleList[listPosition]
                        .contestInfo.contestId.equals(contestId, ignoreCase = true)
                ) {
                    vipScheduleList[listPosition].contestInfo.vipInfo
                        ?.currentParticipant = currentParticipantCount
                    vipScheduleList[listPosition].contestInfo.vipInfo
                        ?.amIParticipant = amIParticipant
                    _vipSchedulesResult.postValue(
                        UIResultState.Success(
                            PaginatedData(
                                isFirstPage = false,
                                data = UpdatedScheduleModel(
                                    updatedSingleItem = true,
                                    updatedItemPosition = listPosition
                                )
                            ) as Any
                        )
                    )
                }
            }
        }
    }
}
