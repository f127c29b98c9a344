package trivia.feature.schedules.domain.enter_schedule

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import trivia.library.core.formatDateWithPattern
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.OkLogLevel.INFO

private const val MANAGER_KEY = "ScheduleEnterGatekeeper"
/**
 * 3 minutes after start; until then a schedule can still be the next schedule.
 */
private const val CYCLING_JOIN_WINDOW_MS = 180_000L
private const val CYCLING_STALE_GRACE_MS = 180_000L
/**
 * 2 hours after start: end of the enter window and of an openSoonAndNow entry's life.
 */
private const val ENTER_WINDOW_MS = 7_200_000L
/**
 * 1 hour before start: earliest time a schedule enters openSoonAndNow.
 */
private const val JOIN_WINDOW_MS = 3_600_000L
/**
 * 2 minutes 30 seconds before start.
 */
private const val SPECIAL_2_30_OFFSET_MS = 150_000L
/**
 * 20 seconds.
 */
private const val NO_REFRESH_WINDOW_MS = 20_000L
/**
 * 10 minutes.
 */
private const val NEXT_FULL_REFRESH_WINDOW_MS = 600_000L
private const val MAX_REFRESH_EMITS_PER_CYCLE = 2
/**
 * 15 seconds between the end of one tick and the start of the next.
 */
private const val TICK_INTERVAL_MS = 15_000L

/**
 * Implementation of [ScheduleEnterGatekeeper].
 *
 * Keeps the schedules that open soon or now, the user's upcoming schedules and the
 * contests that must not be auto-joined, each guarded by its own [Mutex], and publishes
 * the derived open-now set and next schedule as flows.
 *
 * ==Lifecycle==
 * Ticking is started only when [onStart] is received AND the user is logged in.
 * [stopTicking] only cancels the job; it does not clear any state, so it is safe
 * to interleave with a subsequent [startTicking].
 */
internal class ScheduleEnterGatekeeperImpl(
    private val dispatcherProvider: DispatcherProvider,
    private val offsetContainer: OffsetContainer,
    private val environment: EnvironmentProvider,
    private val userAuthManager: UserAuthManager,
    private val logger: OKLogger
) : ScheduleEnterGatekeeper {

    private val openSoonAndNow: MutableMap<String, OpenSchedule> = mutableMapOf()
    private val openSoonAndNowMutex: Mutex = Mutex()

    private val notAutoJoinable: MutableSet<String> = mutableSetOf()
    private val notAutoJoinableMutex: Mutex = Mutex()

    private var openNow: Boolean = false
    private val openNowSet: MutableSet<OpenSchedule> = mutableSetOf()
    private val openNowMutex: Mutex = Mutex()
    /**
     * Two buffered slots with DROP_OLDEST mean tryEmit never fails; a slow collector skips older
     * sets and still receives the newest.
     */
    private val openNowEvents: MutableSharedFlow<Set<OpenSchedule>> = MutableSharedFlow(
        replay = 0,
        extraBufferCapacity = 2,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * A collector does not receive a set equal to the one it received just before.
     */
    override val openNowSchedules: Flow<Set<OpenSchedule>> =
        openNowEvents
            .asSharedFlow()
            .distinctUntilChanged { old, new -> old == new }
            .flowOn(dispatcherProvider.default())

    private val myAllNextSchedules: MutableMap<String, OpenSchedule> = mutableMapOf()
    private val myAllNextMutex: Mutex = Mutex()
    private var nextSchedule: OpenSchedule? = null
    private val myNextMutex: Mutex = Mutex()

    /**
     * One buffered slot with DROP_OLDEST: tryEmit never fails, and a slow collector gets only the
     * latest list.
     */
    private val myNextScheduleEvents: MutableSharedFlow<List<OpenSchedule>> = MutableSharedFlow(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    override val myNextSchedule: Flow<List<OpenSchedule>> = myNextScheduleEvents.asSharedFlow()
        .distinctUntilChanged { old, new -> old == new }
        .flowOn(dispatcherProvider.default())

    private val refreshRequests = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Emitted (replay=0, one buffered value, oldest dropped) when the schedules should be
     * re-fetched. This signal is only emitted for two gate conditions:
     *
     * 1. **Special-case** — at least [NO_REFRESH_WINDOW_MS] ms after the last fetch, a known
     *    schedule is within 2:30 before start and the user can't join yet.
     * 2. **Periodic fallback** — [NEXT_FULL_REFRESH_WINDOW_MS] ms have elapsed since the
     *    last successful fetch.
     *
     * At most [MAX_REFRESH_EMITS_PER_CYCLE] signals are emitted per successful fetch.
     */
    override val myNextScheduleShouldRefresh: SharedFlow<Unit> = refreshRequests.asSharedFlow()
    /**
     * Counts refresh signals since the last refreshMyNextSchedule, which resets it to zero.
     */
    private val refreshEmitCount = AtomicInteger(0)

    private lateinit var coroutineScope: CoroutineScope
    private var tickJob: Job? = null

    private var started = false

    /**
     * Device-clock time of the last successful fetch; 0 means none yet.
     */
    private val lastRefreshedAt = AtomicLong(0L)

    init {
        logger.logEventMessage("schedule_enter_gkeeper", "#init", INFO)
        if (::coroutineScope.isInitialized) {
            coroutineScope.cancel()
        }
        // SupervisorJob keeps one failing child, such as a tick, from cancelling the scope and
        // every later launch or async on it.
        coroutineScope = CoroutineScope(dispatcherProvider.io() + SupervisorJob())
        userAuthManager.addListener(MANAGER_KEY) {
            startTickingIfNeeded()
            // The logout listener is one-shot, so each login arms it again for the next logout.
            userAuthManager.addOneShotListener(MANAGER_KEY, ::stopTickingOnLogout)
        }
        userAuthManager.addOneShotListener(MANAGER_KEY, ::stopTickingOnLogout)
    }

    /**
     * Adds a schedule to [myAllNextSchedules], replacing any existing entry for the same
     * [OpenSchedule.contestId].
     *
     * Only schedules accepted by [isWithinMyNextWindow] are stored; others are only removed.
     *
     * @param schedule the schedule to upsert.
     */
    private suspend fun addToMyAllNextSchedules(
        schedule: OpenSchedule
    ) {
        logger.logEventMessage("schedule_enter_gkeeper", "#addToMyAllNextSchedules(${schedule.contestId}), contestTime:${formatTime(schedule.contestTime)}, canJoinAfter:${formatTime(schedule.canJoinAfter)}", INFO)
        withContext(dispatcherProvider.io()) {
            myAllNextMutex.withLock {
                // Removing first means an update that fell out of the window drops the old entry.
                myAllNextSchedules.remove(schedule.contestId)
                if (isWithinMyNextWindow(schedule.contestId, schedule.contestTime)) {
                    myAllNextSchedules[schedule.contestId] = schedule
                }
            }
        }
    }

    /**
     * Adds [contestId] to [notAutoJoinable], so that its schedule is marked as not
     * auto-joinable in [openNowSchedules].
     *
     * @param contestId contest id of the schedule to mark.
     * @return `true` if the contest id was not already present (i.e. a new entry was
     * added); `false` if it was a no-op.
     */
    private suspend fun addToNotAutoJoinable(
        contestId: String
    ): Boolean {
        logger.logEventMessage("schedule_enter_gkeeper", "#addToNotAutoJoinable($contestId)", INFO)
        return withContext(dispatcherProvider.io()) {
            notAutoJoinableMutex.withLock {
                var added = false
                if (!notAutoJoinable.contains(contestId)) {
                    added = true
                    notAutoJoinable += contestId
                }
                added
            }
        }
    }

    /**
     * Adds a schedule to [openSoonAndNow], replacing any existing entry for the same
     * [OpenSchedule.contestId].
     *
     * Only entries whose start time falls in the window
     * (`contestTime - 3,600,000ms` … `contestTime + 7,200,000ms`) are stored.
     * Entries outside that window are silently ignored.
     *
     * @param schedule the schedule to upsert.
     */
    private suspend fun addToOpenSoonAndNow(
        schedule: OpenSchedule
    ) {
        logger.logEventMessage("schedule_enter_gkeeper", "#addToOpenSoonAndNow(${schedule.contestId}), contestTime:${formatTime(schedule.contestTime)}, canJoinAfter:${formatTime(schedule.canJoinAfter)}", INFO)
        withContext(dispatcherProvider.io()) {
            openSoonAndNowMutex.withLock {
                // Removing first means an update whose start moved outside the window drops the
                // old entry instead of keeping it.
                openSoonAndNow.remove(schedule.contestId)
                // Example: contestTime 10:00 is kept only while now is between 09:00 and 12:00
                // inclusive. A schedule more than an hour away at fetch time is dropped and comes
                // back only through a later fetch or addToOpenNow, the only writers of
                // openSoonAndNow.
                if (isInOpenWindow(schedule.contestId, schedule.contestTime)) {
                    openSoonAndNow[schedule.contestId] = schedule
                }
            }
        }
    }

    /** Returns a snapshot copy of [myAllNextSchedules] safe to emit outside the mutex. */
    private suspend fun deepCopyMyAllNextSchedules(): Set<OpenSchedule> {
        return withContext(dispatcherProvider.default()) {
            myAllNextMutex.withLock {
                myAllNextSchedules.values.map { it.copy() }.toSet()
            }
        }
    }

    /** Returns a snapshot copy of [openNowSet] and updates [openNow] in a single [openNowMutex] block. */
    private suspend fun deepCopyOpenNow(): Set<OpenSchedule> {
        return withContext(dispatcherProvider.default()) {
            openNowMutex.withLock {
                val snapshot = openNowSet.map { it.copy() }.toSet()
                // Updated under the same lock as the snapshot, so isOpenNow matches the set being
                // emitted. Schedules marked not auto-joinable do not count.
                openNow = openNowSet.any { !it.notAutoJoinable }
                snapshot
            }
        }
    }

    /**
     * Returns `true` when a schedule can be entered at [now]: from [canJoinAfter] on and, when
     * the environment limits the enter window, no later than [ENTER_WINDOW_MS] after [contestTime].
     */
    override fun canEnter(now: Long, contestTime: Long, canJoinAfter: Long): Boolean {
        return if (environment.isEnterWindowLimited()) {
            // Example with the limit on: canJoinAfter 09:58 and contestTime 10:00 allow entry from
            // 09:58 through 12:00 inclusive. Without the limit, any time from 09:58 on.
            canJoinAfter <= now && now <= contestTime + ENTER_WINDOW_MS
        } else {
            now >= canJoinAfter
        }
    }

    /**
     * Returns a snapshot copy of [openSoonAndNow] safe to emit outside the mutex.
     * The returned set is detached from the guarded map so downstream emissions and
     * flow consumers operate on a stable snapshot while filtering proceeds.
     */
    private suspend fun deepCopyOpenSoonAndNow(): Set<OpenSchedule> {
        return withContext(dispatcherProvider.default()) {
            openSoonAndNowMutex.withLock {
                openSoonAndNow.values.map { it.copy() }.toSet()
            }
        }
    }

    /** Formats [timeMillis] into a human-readable date/time string, or "Never" when [timeMillis] <= 0 */
    private fun formatTime(timeMillis: Long) : String {
        // Values <= 0, such as lastRefreshedAt before the first fetch, print as "Never".
        return if (timeMillis > 0) {
            formatDateWithPattern(
                timeMillis,
                environment.timeZone,
                "dd.MM-\"HH:mm:ss\""
            )
        } else {
            "Never"
        }
    }

    /** `true` when at least one open schedule is joinable by the user. */
    override val isOpenNow: Boolean
        get() = openNow

    override fun removeFromOpenNow(id: String) {
        logger.logEventMessage("schedule_enter_gkeeper", "#onUnregisterSchedule($id)", INFO)
        if (!::coroutineScope.isInitialized) {
            logger.logEventMessage("schedule_enter_gkeeper", "#returnIfNot", OkLogLevel.WARNING)
        }
        coroutineScope.launch {
            removeFromNotAutoJoinableAsync(id)
            removeFromOpenSoonAndNowAsync(id)
            removeFromOpenNowAsync(id)
            // The removals from myAllNextSchedules and nextSchedule are awaited, so the refresh
            // below cannot pick the removed contest again. The first three removals are not
            // awaited and may still be running.
            removeFromMyAllNextSchedulesAsync(id).await()
            removeMyNextScheduleAsync(id).await()
            refreshMyNextScheduleAsync()
        }
    }

    /**
     * Returns `true` while [contestTime] plus [CYCLING_JOIN_WINDOW_MS] is still ahead of now;
     * used by [addToMyAllNextSchedules].
     *
     * The [contestId] parameter is not used in the check.
     */
    private fun isWithinMyNextWindow(contestId: String, contestTime: Long): Boolean {
        val now = offsetContainer.currentTimeMillis()
        // Example: contestTime 10:00 is kept while now is before 10:03. The purge uses
        // CYCLING_STALE_GRACE_MS with the opposite comparison; keeping both constants equal keeps
        // acceptance and purge in step.
        return contestTime + CYCLING_JOIN_WINDOW_MS > now
    }

    /**
     * Replaces the gatekeeper's internal maps with the fetched [mySchedules] and refreshes
     * all three collections (openSoonAndNow, myAllNextSchedules, openNow). Called after the
     * schedules were fetched successfully.
     *
     * @param mySchedules all schedules returned by the server fetch.
     */
    override suspend fun refreshMyNextSchedule(
        mySchedules: List<OpenSchedule>
    ) {
        logger.logEventMessage("schedule_enter_gkeeper", "#onFetchSchedulesSuccess(${mySchedules.size}), lastRefreshedAt:${formatTime(lastRefreshedAt.get())}", INFO)
        if (!::coroutineScope.isInitialized) {
            logger.logEventMessage("schedule_enter_gkeeper", "#returnIfNot", OkLogLevel.WARNING)
        }
        //  reset periodic full-refresh state
        lastRefreshedAt.set(System.currentTimeMillis())
        refreshEmitCount.set(0)
        refreshOpenSoonAndNow(mySchedules)
        refreshMyAllNextSchedules(mySchedules)
        // The maps are rebuilt before the derived sets are recomputed and awaited, so both flows
        // have emitted from the fetched data when this returns.
        refreshOpenNowAsync().await()
        refreshMyNextScheduleAsync().await()
    }
    
    /**
     * Returns `true` when now is within the window:
     * `contestTime - JOIN_WINDOW_MS` … `contestTime + ENTER_WINDOW_MS`
     * (both bounds inclusive).
     *
     * Used as a gate before adding a schedule to [openSoonAndNow].
     * The [contestId] parameter is not used in the check.
     */
    private fun isInOpenWindow(contestId: String, contestTime: Long): Boolean {
        val now = offsetContainer.currentTimeMillis()
        val endOfEnter = contestTime + ENTER_WINDOW_MS
        val startOfEnter = contestTime - JOIN_WINDOW_MS
        return now <= endOfEnter &&
                now >= startOfEnter
    }

    /**
     * Emits [nextSchedule] onto [myNextScheduleEvents] as a single-element list,
     * or an empty list when [nextSchedule] is `null`.
     */
    private fun emitNextSchedule() {
        val schedule = nextSchedule
        if (schedule != null) {
            myNextScheduleEvents.tryEmit(listOf(schedule))
        } else {
            myNextScheduleEvents.tryEmit(listOf())
        }
    }

    override fun cancelSchedule(id: String) {
        logger.logEventMessage("schedule_enter_gkeeper", "#onExpireAutoJoin($id)", INFO)
        if (!::coroutineScope.isInitialized) {
            logger.logEventMessage("schedule_enter_gkeeper", "#returnIfNot", OkLogLevel.WARNING)
        }
        coroutineScope.launch {
            val updated = addToNotAutoJoinable(id)
            // A repeated cancel of the same contest leaves notAutoJoinable unchanged and skips the
            // rebuild.
            if (updated) {
                refreshOpenNowAsync()
            }
        }
    }

    /**
     * Starts the tick loop if the gatekeeper was started ([onStart] called) and no
     * tick job is already running. Registered as a listener with [userAuthManager].
     */
    private fun startTickingIfNeeded() {
        if (started && tickJob == null) {
            startTicking()
        }
    }

    override fun addToOpenNow(schedule: OpenSchedule) {
        logger.logEventMessage("schedule_enter_gkeeper", "#onRegisterSchedule(${schedule.contestId}), contestTime:${formatTime(schedule.contestTime)}, canJoinAfter:${formatTime(schedule.canJoinAfter)}", INFO)
        if (!::coroutineScope.isInitialized) {
            logger.logEventMessage("schedule_enter_gkeeper", "#returnIfNot", OkLogLevel.WARNING)
        }
        coroutineScope.launch {
            // Awaited so that a contest cancelled earlier counts as auto-joinable again before
            // openNowSet is rebuilt.
            removeFromNotAutoJoinableAsync(schedule.contestId).await()
            addToOpenSoonAndNow(schedule)
            addToMyAllNextSchedules(schedule)
            // Neither refresh is awaited; the two run concurrently on separate collections.
            refreshOpenNowAsync()
            refreshMyNextScheduleAsync()
        }
    }

    /**
     * Invoked when the user logs out. Cancels the tick loop. State is not cleared
     * so it can be resumed from a subsequent [startTicking] call without loss.
     */
    private fun stopTickingOnLogout() {
        stopTicking()
    }

    /**
     * Called by the tick loop, every 15 seconds after the previous tick.
     *
     * Does nothing before the first successful fetch, otherwise executes five sequential steps:
     * 1. [purgeExpiredFromOpenSoonAndNow] — remove any schedules past their enter window.
     * 2. [purgeExpiredFromMyAllNextSchedules] — remove any schedules past the cycling stale grace period.
     * 3. [refreshOpenNowAsync] — recompute `openNowSchedules`
     *    from the current [openSoonAndNow] set.
     * 4. [refreshMyNextScheduleAsync] — recompute the next schedule.
     * 5. [refreshSchedulesIfRequired] — emit the myNextScheduleShouldRefresh signal
     *    if the special-case or periodic conditions are met.
     */
    private suspend fun onTick() {
        // Zero means no successful fetch yet. Until the first refreshMyNextSchedule, nothing is
        // purged, recomputed or requested, so the periodic fallback cannot trigger the first
        // fetch.
        if (lastRefreshedAt.get() <= 0) return
        purgeExpiredFromOpenSoonAndNow()
        purgeExpiredFromMyAllNextSchedules()
        refreshOpenNowAsync().await()
        refreshMyNextScheduleAsync().await()
        refreshSchedulesIfRequired()
    }

    /**
     * Removes schedules from [myAllNextSchedules] whose `contestTime` has passed beyond
     * [CYCLING_STALE_GRACE_MS].
     *
     * Runs on [DispatcherProvider.default] and yields before mutation.
     */
    private suspend fun purgeExpiredFromMyAllNextSchedules() {
        withContext(dispatcherProvider.default()) {
            myAllNextMutex.withLock {
                val expiredIds = myAllNextSchedules
                    .filterValues { schedule ->
                        val startTime = schedule.contestTime
                        offsetContainer.currentTimeMillis() > startTime + CYCLING_STALE_GRACE_MS
                    }
                    .keys

                expiredIds.takeIf { it.isNotEmpty() }?.let { ids ->
                    logger.logEventMessage(
                        "schedule_enter_gkeeper",
                        "#purgeExpiredFromMyAllNextSchedules, expiredIds(${ids.size})[${ids.joinToString(", ")}]",
                        INFO
                    )
                }

                // yield does not release the mutex; coroutines waiting on myAllNextMutex keep
                // waiting until the removal below finishes.
                yield()
                // expiredIds are keys of the separate map returned by filterValues, so removing
                // from myAllNextSchedules while iterating them is allowed.
                expiredIds.forEach(myAllNextSchedules::remove)
            }
        }
    }

    /**
     * Removes schedules from [openSoonAndNow] whose `contestTime` has passed beyond
     * [ENTER_WINDOW_MS].
     *
     * Runs on [DispatcherProvider.default] and yields before mutation.
     */
    private suspend fun purgeExpiredFromOpenSoonAndNow() {
        withContext(dispatcherProvider.default()) {
            openSoonAndNowMutex.withLock {
                val expiredIds = openSoonAndNow
                    .filterValues { schedule ->
                        val startTime = schedule.contestTime
                        offsetContainer.currentTimeMillis() > startTime + ENTER_WINDOW_MS
                    }
                    .keys

                expiredIds.takeIf { it.isNotEmpty() }?.let { ids ->
                    logger.logEventMessage(
                        "schedule_enter_gkeeper",
                        "#purgeExpiredFromOpenSoonAndNow, expiredIds(${ids.size})[${ids.joinToString(", ")}]",
                        INFO
                    )
                }

                // yield keeps openSoonAndNowMutex held; expiredIds come from a separate map, so
                // removal while iterating is allowed.
                yield()
                expiredIds.forEach(openSoonAndNow::remove)
            }
        }
    }

    /**
     * Replaces the entire [myAllNextSchedules] map with schedules from [schedules] that
     * satisfy [isWithinMyNextWindow], deduplicating by [OpenSchedule.contestId].
     *
     * Runs on [DispatcherProvider.io] and yields twice to allow
     * intervening coroutines to interleave.
     *
     * @param schedules the authoritative schedule list from the last server fetch.
     */
    private suspend fun refreshMyAllNextSchedules(schedules: List<OpenSchedule>) {
        logger.logEventMessage("schedule_enter_gkeeper", "#refreshMyAllNextSchedules(${schedules.size})", INFO)
        withContext(dispatcherProvider.io()) {
            myAllNextMutex.withLock {
                // Clearing first makes the fetched list authoritative: entries added through
                // addToOpenNow but absent from it are dropped.
                myAllNextSchedules.clear()
                val newSchedules = schedules
                    .distinctBy { it.contestId }
                    .filter { isWithinMyNextWindow(it.contestId, it.contestTime) }
                yield()
                newSchedules.forEach { s -> myAllNextSchedules[s.contestId] = s }
                yield()
                val myAllNextSchedulesStr = myAllNextSchedules.map { it.key to formatTime(it.value.contestTime) }.joinToString(",\n")
                logger.logEventMessage("schedule_enter_gkeeper", "#refreshMyAllNextSchedules, myAllNextSchedules:[\n${myAllNextSchedulesStr}]", INFO)
            }
        }
    }

    /**
     * Filters [myAllNextSchedules] to schedules whose start plus [CYCLING_JOIN_WINDOW_MS] is
     * still ahead and selects the soonest one, writing the result into [nextSchedule] and
     * emitting it onto [myNextScheduleEvents].
     */
    private fun refreshMyNextScheduleAsync(): Deferred<Unit> {
        return coroutineScope.async {
            val allSchedules = deepCopyMyAllNextSchedules()
            yield()
            myNextMutex.withLock {
                val now = offsetContainer.currentTimeMillis()
                nextSchedule = allSchedules
                    .filter { schedule ->
                        schedule.contestTime + CYCLING_JOIN_WINDOW_MS > now
                    }
                    .sortedBy { schedule -> schedule.contestTime }
                    .firstOrNull()
            }
            yield()
            emitNextSchedule()
        }
    }

    /**
     * Rebuilds [openNowSet] from [openSoonAndNow], applying the join-window predicate and
     * marking each accepted schedule with its current `isNotAutoJoinable` status from
     * [notAutoJoinable] before emitting.
     *
     * Delegates the predicate to [canEnter].
     */
    private fun refreshOpenNowAsync(): Deferred<Unit> {
        return coroutineScope.async {
            // The openSoonAndNow snapshot is taken and its mutex released before openNowMutex is
            // held, so this path never holds both at once.
            val soonAndNowSchedules = deepCopyOpenSoonAndNow()
            val notAutoJoinableIds = notAutoJoinableMutex.withLock { notAutoJoinable.toSet() }
            yield()
            openNowMutex.withLock {
                openNowSet.clear()
                val now = offsetContainer.currentTimeMillis()
                soonAndNowSchedules.forEach { openSchedule ->
                    val startTime = openSchedule.contestTime
                    val canJoinAfter = openSchedule.canJoinAfter
                    if (canEnter(now, startTime, canJoinAfter)) {
                        // The flag is taken from notAutoJoinable at rebuild time, replacing
                        // whatever the stored schedule carried.
                        openNowSet += openSchedule.copy(
                            notAutoJoinable = (openSchedule.contestId in notAutoJoinableIds)
                        )
                    }
                }
            }
            yield()
            openNowEvents.tryEmit(deepCopyOpenNow())
        }
    }

    /**
     * Replaces the entire [openSoonAndNow] map with schedules from [schedules] that satisfy
     * [isInOpenWindow], deduplicating by [OpenSchedule.contestId].
     *
     * Runs on [DispatcherProvider.io] and yields twice to allow
     * intervening coroutines to interleave.
     *
     * @param schedules the authoritative schedule list from the last server fetch.
     */
    private suspend fun refreshOpenSoonAndNow(schedules: List<OpenSchedule>) {
        logger.logEventMessage("schedule_enter_gkeeper", "#refreshOpenSoonAndNow(${schedules.size})", INFO)
        withContext(dispatcherProvider.io()) {
            openSoonAndNowMutex.withLock {
                // Clearing first drops entries absent from the fetched list, including ones added
                // through addToOpenNow; distinctBy keeps the first schedule per contestId.
                openSoonAndNow.clear()
                val newSchedules = schedules
                    .distinctBy { it.contestId }
                    .filter { isInOpenWindow(it.contestId, it.contestTime) }
                yield()
                newSchedules.forEach { s -> openSoonAndNow[s.contestId] = s }
                yield()
                val openSoonAndNowStr = openSoonAndNow.map { it.key to formatTime(it.value.contestTime) }.joinToString(",\n")
               logger.logEventMessage("schedule_enter_gkeeper", "#refreshOpenSoonAndNow, openSoonAndNow:[\n${openSoonAndNowStr}]", INFO)
            }
        }
    }

    /** Stops ticking and releases the auth listeners registered with [userAuthManager]. */
    override fun onDestroy() {
        userAuthManager.removeValue(MANAGER_KEY)
        userAuthManager.clearValue(MANAGER_KEY)
        stopTicking()
    }

    override fun onStart() {
        started = true
        // Needs a logged-in user and no running loop; otherwise startTickingIfNeeded can start it
        // later, since started is already set.
        if (userAuthManager.isLoggedIn() && tickJob == null) {
            startTicking()
        }
    }

    override fun onStop() {
        // Clearing started stops startTickingIfNeeded from restarting the loop while stopped.
        started = false
        stopTicking()
    }

    /**
     * Evaluates two refresh conditions and emits [refreshRequests] at most
     * [MAX_REFRESH_EMITS_PER_CYCLE] times; the counter resets on the next
     * [refreshMyNextSchedule] (i.e. next successful server fetch).
     *
     * 1. **Special-case** — checked only when at least [NO_REFRESH_WINDOW_MS] ms passed since
     *    the last fetch: any entry in [openSoonAndNow] is within [SPECIAL_2_30_OFFSET_MS] before
     *    its start while `now < canJoinAfter`.
     * 2. **Periodic fallback** — `System.currentTimeMillis()` exceeds the last fetch time by
     *    more than [NEXT_FULL_REFRESH_WINDOW_MS] ms.
     */
    private suspend fun refreshSchedulesIfRequired() {
        withContext(dispatcherProvider.io()) {
            var requiresRefresh = false

            // lastRefreshedAt is stamped with the device clock, so both refresh gates compare it
            // with System.currentTimeMillis(). Schedule times are compared only with
            // offsetContainer time. Mixing the two clocks would shift the gates by the server
            // offset.
            val now = System.currentTimeMillis()
            // Special-case for 2:30-before-start
            if (now >= lastRefreshedAt.get() + NO_REFRESH_WINDOW_MS) {
                openSoonAndNowMutex.withLock {
                    val nowLocal = offsetContainer.currentTimeMillis()
                    for (schedule in openSoonAndNow.values) {
                        // Example: contestTime 10:00:00 with canJoinAfter 10:00:00 requests a
                        // refresh on each tick from 09:57:30 until just before 10:00:00, subject
                        // to the 20 s gate and the cap of two.
                        if (schedule.contestTime - SPECIAL_2_30_OFFSET_MS <= nowLocal && nowLocal < schedule.canJoinAfter) {
                            requiresRefresh = true
                            logger.logEventMessage("schedule_enter_gkeeper", "#refreshSchedulesIfRequired->specialCase: now:${formatTime(nowLocal)}, contestTime:${formatTime(schedule.contestTime)}, canJoinAfter:${formatTime(schedule.canJoinAfter)}, lastRefreshedAt:${formatTime(lastRefreshedAt.get())}", INFO)
                            break
                        }
                    }
                }
            }
            yield()

            if (!requiresRefresh) {
                // Periodic fallback: local clock vs last server fetch
                val localNow = System.currentTimeMillis()
                // Example: a fetch at 12:00:00 makes the fallback fire on the first tick after
                // 12:10:00.
                if (localNow > lastRefreshedAt.get() + NEXT_FULL_REFRESH_WINDOW_MS) {
                    requiresRefresh = true
                    logger.logEventMessage("schedule_enter_gkeeper", "#refreshSchedulesIfRequired->periodic: localNow:${formatTime(localNow)}, lastRefreshedAt:${formatTime(lastRefreshedAt.get())}", INFO)
                }
            }
            yield()
            // The cap counts emits, not deliveries. With replay 0 and no collector, the value is
            // dropped but the count still rises. Example: if the special case holds on three ticks
            // in a row, only the first two emit until the next fetch resets the count.
            if (requiresRefresh && refreshEmitCount.get() < MAX_REFRESH_EMITS_PER_CYCLE) {
                refreshRequests.tryEmit(Unit)
                refreshEmitCount.incrementAndGet()
            }
        }
    }

    /**
     * Removes the schedule with [contestId] from [myAllNextSchedules] on [coroutineScope].
     *
     * @param contestId contest id to remove.
     * @return a [Deferred] so callers can await removal (used in the unregister sequence).
     */
    private fun removeFromMyAllNextSchedulesAsync(contestId: String): Deferred<Unit> {
        logger.logEventMessage("schedule_enter_gkeeper", "#removeFromMyAllNextSchedulesAsync($contestId)", INFO)
        return coroutineScope.async {
            myAllNextMutex.withLock {
                myAllNextSchedules.remove(contestId)
            }
        }
    }

    /**
     * Removes [contestId] from [notAutoJoinable] on [coroutineScope].
     *
     * @param contestId contest id to remove from the suppressed set.
     * @return a [Deferred] so callers can await removal before adding an entry.
     */
    private fun removeFromNotAutoJoinableAsync(contestId: String): Deferred<Unit> {
        logger.logEventMessage("schedule_enter_gkeeper", "#removeFromNotAutoJoinableAsync($contestId)", INFO)
        return coroutineScope.async {
            notAutoJoinableMutex.withLock {
                notAutoJoinable.remove(contestId)
            }
        }
    }

    /**
     * Removes all schedules with [contestId] from [openNowSet] on [coroutineScope] and
     * emits the resulting set onto [openNowEvents].
     *
     * @param contestId contest id to remove.
     */
    private fun removeFromOpenNowAsync(contestId: String) {
        logger.logEventMessage("schedule_enter_gkeeper", "#removeFromOpenNowAsync($contestId)", INFO)
        coroutineScope.launch {
            openNowMutex.withLock {
                val predicate: (OpenSchedule) -> Boolean = { it.contestId == contestId }
                openNowSet.removeAll(predicate)
            }
            yield()
            openNowEvents.tryEmit(deepCopyOpenNow())
        }
    }

    /**
     * Removes [contestId] from [openSoonAndNow] on [coroutineScope].
     *
     * @param contestId contest id to remove.
     */
    private fun removeFromOpenSoonAndNowAsync(contestId: String) {
        logger.logEventMessage("schedule_enter_gkeeper", "#removeFromOpenSoonAndNowAsync($contestId)", INFO)
        coroutineScope.launch {
            openSoonAndNowMutex.withLock {
                openSoonAndNow.remove(contestId)
            }
        }
    }

    /**
     * Clears [nextSchedule] when the current next schedule's [OpenSchedule.contestId]
     * matches the entry being removed, then emits it via [emitNextSchedule].
     *
     * @param contestId contest id of the schedule being removed.
     * @return a [Deferred] so callers can await the clear before continuing.
     */
    private fun removeMyNextScheduleAsync(contestId: String): Deferred<Unit> {
        logger.logEventMessage("schedule_enter_gkeeper", "#removeMyNextScheduleAsync($contestId)", INFO)
        return coroutineScope.async {
            myNextMutex.withLock {
                if (nextSchedule?.contestId == contestId) {
                    nextSchedule = null
                }
            }
            // If the removed contest was the next one, an empty list is emitted here before the
            // following refresh emits the new soonest schedule, so collectors may briefly see no
            // next schedule.
            yield()
            emitNextSchedule()
        }
    }

    /**
     * Starts the 15-second tick loop on [coroutineScope], cancelling a loop that is
     * already running.
     */
    private fun startTicking() {
        logger.logEventMessage("schedule_enter_gkeeper", "#startTicking", INFO)
        // Cancelling any running loop first keeps at most one tick loop alive.
        tickJob?.cancel()
        tickJob = coroutineScope.launch {
            // The first tick runs at once. Each later tick starts 15 s after the previous one
            // finished, so the period is 15 s plus the tick's own duration.
            while (isActive) {
                onTick()
                delay(TICK_INTERVAL_MS)
            }
        }
    }

    /**
     * Cancels the tick job. The job reference is nulled so [startTickingIfNeeded] can
     * restart the loop later. No state is cleared (see class KDoc).
     */
    private fun stopTicking() {
        logger.logEventMessage("schedule_enter_gkeeper","#stopTicking", INFO)
        tickJob?.cancel()
        // Nulling the reference lets the tickJob == null checks in onStart and
        // startTickingIfNeeded start a new loop.
        tickJob = null
    }
}
