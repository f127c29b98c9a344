/*
 * Joins a contest through the repository and, on success, fills the in-memory and persistent
 * contest sessions, the wallet, instant-contest memory and analytics from the response. The single
 * entry point, invoke, resolves the contest id, checks preconditions, calls the repository and
 * then hands a successful response to successSideEffects. Instant contests share state through the
 * InstantContestMemory singleton: invoke reads it before joining, drops it on most failures, and
 * successSideEffects writes it after joining. All work runs on the IO dispatcher, and the same
 * Outcome from the repository is returned to the caller.
 */
package trivia.feature.contest.domain

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import trivia.feature.contest.domain.local_contest_backend.toLocalContestDataModel
import trivia.feature.contest.domain.memory.InstantContestMemory
import trivia.feature.contest.domain.model.ContestResponseModel
import trivia.feature.contest.domain.session.ContestAchievements
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.feature.profile.domain.local.RequestMyProfile
import trivia.feature.profile.domain.model.ProfileModel
import trivia.feature.schedules.domain.enter_schedule.ScheduleEnterGatekeeper
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.feature.schedules.domain.model.ScheduleType
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.tracking.OKTracker
import trivia.library.push_notification.PushNotificationLibrary

/**
 * Holds no mutable state of its own; everything it changes lives in the injected sessions,
 * containers, storage and InstantContestMemory.
 */
class JoinToContest(
    val userAuthManager: UserAuthManager,
    val logger: OKLogger,
    val tracker: OKTracker,
    val persSession: PersistentContestSession,
    val nonPersSession: NonPersistentContestSession,
    val contestRepository: ContestRepository,
    private val dispatcherProvider: DispatcherProvider,
    val offsetContainer: OffsetContainer,
    val sessionConfigs: SessionConfigs,
    private val _requestMyProfile: RequestMyProfile,
    private val autoPilotStateMachine: AutoPilotStateManager,
    private val wildcardsContainer: WildcardsContainer,
    private val contestInfoSharedPref: KeyValueStorage,
    private val pushNotificationLibrary: PushNotificationLibrary,
    private val scheduleEnterGatekeeper: ScheduleEnterGatekeeper,
    private val contestAchievements: ContestAchievements
    ) {

    /**
     * Returns Outcome.Error without calling the server when a tutorial was already played or no
     * token is available, and an error when a non-tutorial join needs a chat token that is
     * missing; otherwise returns the repository result, after side effects on success.
     */
    suspend operator fun invoke(
        contestId: String,
        instantContestKey: String,
        tutorialContest: Boolean,
        scheduleType: ScheduleType,
        entranceRequirement: EntranceRequirement
    ): Outcome<ContestResponseModel> = withContext(dispatcherProvider.io()) {
        
        // Starts as the caller's id and is replaced only for instant contests whose key matches
        // the stored memory.
        var actualContestId = contestId
        if (tutorialContest) {
            // The tutorial is marked as played right after this check, before any join request is
            // sent, so a later failed join still leaves it marked.
            if(!contestRepository.canPlayTutorialContest())
                return@withContext Outcome.Error(FailureType.Unknown(Throwable("Already Played Tutorial")))

            contestRepository.updateTutorialContestPlayed(true)
        }

        // Resolve the actual contest id of an instant contest from memory
        if (scheduleType.isInstant){
            // resolveKey is consulted only when the stored entry matches both the id and the key;
            // its first element becomes the id sent to the server.
            if (InstantContestMemory.matchesKey(scheduleType, contestId, instantContestKey)) {
                actualContestId = InstantContestMemory.resolveKey(
                    scheduleType,
                    instantContestKey,
                    offsetContainer.currentTimeMillis()
                ).first
            }
        }


        // Log requests to join instant contest
        if(scheduleType.isInstant) {
            // peekEntry may return null, in which case the last id and time are logged as null.
            InstantContestMemory.peekEntry(scheduleType, instantContestKey).let { contestEntry ->
                logger.logEventMessage(
                    "contest",
                    "Requested to join Instant ${scheduleType.name}" +
                            "($actualContestId): " +
                            "lastContestId(${contestEntry?.first}), " +
                            "lastContestTime(${contestEntry?.second})",
                    OkLogLevel.INFO
                )
            }
        } else{
            logger.logEventMessage(
                "contest",
                "Requested to join NonInstant($actualContestId)",
                OkLogLevel.INFO
            )
        }


        // Only scheduled, non-tutorial contests have a pending schedule to cancel, and it is
        // cancelled before the join result is known.
        if(!scheduleType.isInstant  && !tutorialContest)
            scheduleEnterGatekeeper.cancelSchedule(actualContestId)


        // A null or blank token short-circuits to LoginRequired and the repository is never
        // called.
        val authToken: String? = userAuthManager.signOut()
        val joinResponse: Outcome<ContestResponseModel> =
            if(authToken.isNullOrBlank()) Outcome.Error(FailureType.LoginRequired)
            else contestRepository.joinContest(authToken, actualContestId, tutorialContest)


        when(joinResponse) {
            is Outcome.Success -> {
                if(!tutorialContest) {
                    val chatInfo = joinResponse.value.connectionInfo.chatInfo
                    // A required chat with no token turns a server success into an error, and
                    // successSideEffects is skipped entirely.
                    if (chatInfo.isRequired && chatInfo.token.isNullOrBlank())
                        return@withContext Outcome.Error(FailureType.RestPublishMessageTokenNotExist)
                }
                successSideEffects(
                    actualContestId,
                    instantContestKey,
                    joinResponse.value,
                    tutorialContest,
                    scheduleType,
                    entranceRequirement
                )
            }
            is Outcome.Error -> {

                // Removing failed instant memory
                if (scheduleType.isInstant && joinResponse.error != FailureType.NoInternetConnection)
                    // NoInternetConnection is the one failure that keeps the instant entry, so it
                    // stays available after a connectivity error.
                    InstantContestMemory.evict(scheduleType, instantContestKey)


                // Both instant and non instant Failed on Join
                logger.logEventMessage(
                    "contest",
                    "Join failed($actualContestId):${joinResponse.error::class.java.simpleName}: ${joinResponse.error}",
                    OkLogLevel.WARNING
                )

            }
        }

        // On success this is the same response object that successSideEffects may have mutated for
        // tutorial contests.
        return@withContext joinResponse

    }


    /**
     * Called after a successful join.
     */
    private suspend fun successSideEffects(
        contestId: String,
        instantContestKey: String,
        it: ContestResponseModel,
        tutorialContest: Boolean,
        scheduleType: ScheduleType,
        entranceRequirement: EntranceRequirement
    ) = withContext(dispatcherProvider.io()) {


        // Log the joined contest
        logger.logEventMessage(
            "contest",
            "Joined(${scheduleType.name}, ${it.contestId}): contestTime(${it.contestMetaData.time}), canJoinAfter(${it.contestMetaData.canJoinAfter})",
            OkLogLevel.INFO,
        )


        // Set server time as user properties
        tracker.setUserProperty("lastContestSession", (offsetContainer.currentTimeMillis() / 1000L).toString())
        // Both trackers receive the current offset-adjusted time in whole seconds, for example
        // 1234567 ms becomes "1234".
        pushNotificationLibrary.setUserProperty("lastContestSession", (offsetContainer.currentTimeMillis() / 1000L).toString())


        // Record the contest time backup:
        contestInfoSharedPref.edit().apply {
            // Keeps the contest time under a key built from the contest id, for example "cps_42"
            // for id 42.
            putLong( "cps_" + it.contestId, it.contestMetaData.time)
            commit()
        }

        // Setting both non & pers contest session
        nonPersSession.contestId = it.contestId
        // The code comes from the caller, not the response, so non-instant joins store whatever
        // key was passed in.
        nonPersSession.contestCode = instantContestKey
        nonPersSession.myProfile =
            _requestMyProfile.execute() ?: ProfileModel.empty()
        // Runs after the profile is set, with a blank profile when none is returned.
        nonPersSession.applyContestResponse(it, tutorialContest)
        persSession.sessionKey = it.contestId
        persSession.contestStages = it.stages
        // Called only after sessionKey and contestStages are assigned for the joined contest.
        persSession.restoreLocalSession()
        // A missing stage index is passed as -1.
        autoPilotStateMachine.setStageIndex(it.contestMetaData.stageIndex ?: -1)
        contestAchievements.setPointRules(it.wisdomPointRules)

        // Log the state restored from the local session
        launch(dispatcherProvider.default()) {
            // withContext waits for this child coroutine, so successSideEffects returns only after
            // this log is written.
            val currentState = persSession.getCurrentStateAsString()

            logger.logEvent(
                "state_recovery",
                hashMapOf(
                    "data" to currentState,
                    "message" to "currentState after restoreLocalSession"
                ),
                OkLogLevel.INFO
            )
        }

        // Store the instant contest memory
        if(scheduleType.isInstant) {
            // Contest time is multiplied by 1000 here, for example 1700 is stored as 1700000,
            // matching the currentTimeMillis value that invoke later passes to resolveKey.
            InstantContestMemory.store(
                scheduleType = scheduleType,
                contestId = it.contestId,
                instantContestKey = instantContestKey,
                contestTime = (it.contestMetaData.time * 1000)
            )

            // Refresh the contest status when the key matches
            if(InstantContestMemory.matchesKey(scheduleType, contestId, instantContestKey))
                // Uses the caller's original contestId, so it fires only when the memory matches
                // that id after the store above.
                contestRepository.onJoinAdlessInstantPlay()
        }


        // Wallet updates apply only to instant joins whose memory matches; each requirement type
        // changes a different balance and other types leave the wallet unchanged.
        if (
            scheduleType.isInstant &&
            InstantContestMemory.matchesKey(scheduleType, contestId, instantContestKey)
        ) {

            // Update the wallet by the entrance requirement
            when (entranceRequirement) {
                is EntranceRequirement.Diamond -> {
                    // The diamond count is taken directly from the server's remaining value rather
                    // than computed locally.
                    wildcardsContainer.setWildcardCount(it.remainingDiamond)
                }
                is EntranceRequirement.VipTicket -> {
                    // The VIP ticket cost is subtracted locally from the staked count, for example
                    // 5 staked minus a cost of 2 leaves 3.
                    wildcardsContainer.setStakedWildcards(
                        wildcardsContainer.stakedWildcards - entranceRequirement.count
                    )
                }
                is EntranceRequirement.Coin -> {
                    wildcardsContainer.setCoinCount(
                        wildcardsContainer.totalStaked.subtract(
                            entranceRequirement.count
                        )
                    )
                }
                else -> { } // Do nothing
            }
        }


        // Set Local Contest data from remote data
        if (tutorialContest) {
            // Mutates the response in place, so the caller sees localContestData and the
            // timestamps set here.
            it.also { responseModel ->
                responseModel.localContestData =
                    responseModel.localContestRemoteData?.toLocalContestDataModel(
                        questions = responseModel.qItems
                    )
                // Join and update time share one reading, in seconds, so they are always equal
                // here.
                val currentTimeSecond = offsetContainer.currentTimeMillis()/1000L


                responseModel.contestMetaData.joinTime =
                    currentTimeSecond

                // Also setting update time
                responseModel.contestMetaData.updateTime =
                    currentTimeSecond
            }
        }


        //        Analytics Section
        val params = mapOf(
            "user_coupon_count" to wildcardsContainer.getBalance(
                isCoin = entranceRequirement.isCoin
            ),
        )

        // Play-now and single-player events are named from the instant key, for example key
        // "blitz" gives "blitz_entrance"; other types not listed send no specific event.
        when(scheduleType) {
            ScheduleType.FreeOpen -> tracker.trackEvent("public_contest_entrance", params)
            ScheduleType.PlaynowMode -> tracker.trackEvent("${instantContestKey}_entrance", params)
            ScheduleType.SinglePlayerMode -> tracker.trackEvent("${instantContestKey}_entrance", params)
            ScheduleType.FreeRegister -> tracker.trackEvent("public_vip_entrance", params)
            ScheduleType.PracticeMode -> tracker.trackEvent("practice_entrance", params)
            ScheduleType.VIP -> tracker.trackEvent("vip_entrance", params)
            else -> {}
        }
        // Sent for every successful join, after any type-specific event, with the same balance
        // parameter.
        tracker.trackEvent("contest_entrance", params)
    }

}
