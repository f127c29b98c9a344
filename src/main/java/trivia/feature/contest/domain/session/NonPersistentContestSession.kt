/*
 * Holds the in-memory state of one joined contest: profile, rules, questions, socket routing,
 * round progress and screen mode. applyContestResponse fills it from the server response and,
 * through applyConnectionInfo, picks a backend and channel for each stream. resetState clears
 * per-round progress but keeps the routing. The derived properties and has/is functions compute
 * the lobby phase and screen features from connected, closed, scheduleType and the private mode
 * flags. Nothing is persisted, and apart from createdAt and listeners no field has any
 * synchronization.
 */
package trivia.feature.contest.domain.session

import java.util.concurrent.ConcurrentHashMap
import trivia.feature.contest.domain.model.ContestConnectionInfo
import trivia.feature.contest.domain.model.ContestMetaData
import trivia.feature.contest.domain.model.ContestQuestionItem
import trivia.feature.contest.domain.model.ContestResponseModel
import trivia.feature.contest.domain.model.ContestRules
import trivia.feature.contest.domain.model.ContestStageItem
import trivia.feature.profile.domain.model.ProfileModel
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.feature.schedules.domain.model.ScheduleType
import trivia.library.websocket_connection.dto.WinAward
import trivia.library.websocket_connection.dto.WinnerItem
import trivia.library.websocket_connection.model.SocketBackend

class NonPersistentContestSession {
    @Volatile
    var createdAt: Long = System.currentTimeMillis()
        private set

    /**
     * Must be set before clientId is first read, or that read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var myProfile: ProfileModel
    /** The joined contest's id; the channel overrides, REST publisher, room socket and reward multiplier read it as fallbackValue. */
    var contestId: String by this::fallbackValue
    var joinPending: Boolean = false
    var questionsById: Map<String, ContestQuestionItem> = emptyMap()
    /**
     * Backing storage for contestId through property delegation, so writing either one changes
     * both. applyConnectionInfo copies it into the replay and result channels, and on the
     * no-history WebSocket path into the chat, subscribe and stats channels, so it must be set
     * before that call.
     */
    var fallbackValue: String = ""
    var sessionTag: String? = null
    /**
     * Filled by applyContestResponse; reading isEntryAllowed before then throws.
     */
    lateinit var contestRules: ContestRules

    var serverHost: String = ""
    var serverPath: String = ""

    var primaryBackend: SocketBackend = SocketBackend.Ably
    var primaryChannel: String = ""
    var secondaryBackend: SocketBackend = SocketBackend.Ably
    var secondaryChannel: String = ""
    var subscribeBackend: SocketBackend = SocketBackend.Rest
    var subscribeChannel: String = ""
    var presenceBackend: SocketBackend = SocketBackend.Ably
    var chatBackend: SocketBackend = SocketBackend.Rest
    var chatChannel: String = ""
    var statsBackend: SocketBackend = SocketBackend.Ably
    var statsChannel: String = ""
    var eventBackend: SocketBackend = SocketBackend.Trivia
    var resultBackend: SocketBackend = SocketBackend.Trivia
    var resultChannel: String = ""
    var replayChannel: String = ""

    var contestCode: String? = null
    /**
     * Assigned only in applyConnectionInfo; channelName throws until then.
     */
    lateinit var msgHub: ContestConnectionInfo.ContestMessageConnection

    var metaData: ContestMetaData? = null
    var players: List<ContestStageItem> = emptyList()

    var active: Boolean = false
    var pendingStart: Boolean = false
    var ended: Boolean = false
    var ready: Boolean = false
    var completed: Boolean = false
    var paused: Boolean = false
    var singlePlayer: Boolean = false

    var questionItems: List<ContestQuestionItem> = emptyList()
    var timeRemaining: Long = 0L
    var award: WinAward? = null
    /**
     * resetState puts in a fresh map instead of clearing this one, so a caller still holding the
     * old map keeps its contents.
     */
    var answers: MutableMap<String, MutableList<Int>> = linkedMapOf()
    var joined: Boolean = false

    var scheduleType: ScheduleType = ScheduleType.None
    var entranceRequirement: EntranceRequirement = EntranceRequirement.None

    // Set and read by the contest's event use cases.
    var processing: Boolean = false
    var showingAnswer: Boolean = false
    var contestFinished: Boolean = false
    var winnersList: List<WinnerItem> = emptyList()
    var winnerCount: Long = 0
    var isWinnersClosed: Boolean = false
    var gameReady: Boolean = false
    var gameInProgress: Boolean = false
    /**
     * resetState does not touch this map, so selections survive a round reset.
     */
    val qSelectedIndexes: MutableMap<String, List<Int>> = mutableMapOf()
    /** Answers are published on the contest's publish channel. */
    val channelName: String get() = msgHub.channelInfo.contestPub

    var connected: Boolean = false
    /** A practice (tutorial) contest, set with setTutorialContest: no present-users list, and its countdown can be skipped. */
    var closed: Boolean = false
    var reconnecting: Boolean = false

    /**
     * ConcurrentHashMap rejects null keys and values, and because entries are typed Any, readers
     * must cast them.
     */
    val listeners = ConcurrentHashMap<String, Any>()

    /**
     * Constant true; it depends on no state.
     */
    val isAvailable: Boolean get() = true
    val isConnectedOpen: Boolean get() = connected && !closed && !isSinglePlayerMode
    /**
     * Example: with connected=true, closed=false and a non-single-player schedule,
     * isConnectedOpen, isOpenLobby and isInProgress are true and isIdle is false. A single-player
     * schedule turns every one of these phase properties false.
     */
    val isInProgress: Boolean get() = isOpenLobby || isConnectedOpen
    val isFinalStage: Boolean get() = connected && closed && !isSinglePlayerMode
    val isSinglePlayerMode: Boolean get() = scheduleType == ScheduleType.SinglePlayerMode
    val isIdle: Boolean get() = !connected && !closed && !isSinglePlayerMode
    /**
     * Ignores connected, so it is already true while disconnected. A tutorial session is never an
     * open lobby, because setTutorialContest sets closed.
     */
    val isOpenLobby: Boolean get() = !closed && !isSinglePlayerMode
    val isWaitingRoomOnly: Boolean get() = isConnectedOpen
    val isEntryAllowed: Boolean get() = !closed && contestRules.doubleRewardEnable
    /**
     * Computed once by lazy on first access, so a later change to myProfile does not alter it.
     */
    val clientId: String by lazy { "${myProfile.userName}/${myProfile.profileId}" }

    /**
     * Clears per-round progress only. Connection routing, backends, questions, the event use-case
     * flags, qSelectedIndexes and the popup flags stay as they were.
     */
    fun resetState() {
        ended = false
        questionItems = emptyList()
        timeRemaining = 0L
        award = null
        answers = linkedMapOf()
        joined = false
        pendingStart = false
        singlePlayer = false
        ready = false
        completed = false
    }

    // Tutorial contests route every channel through the local tutorial backend.
    fun applyConnectionInfo(connectionInfo: ContestConnectionInfo, isTutorialContest: Boolean) {
        serverHost = connectionInfo.sEngine.source
        serverPath = connectionInfo.sEngine.protocol
        msgHub = connectionInfo.msgHub
        // Both main channels start on the subscribe channel; the tutorial branch further down
        // repoints only primaryChannel.
        primaryChannel = msgHub.channelInfo.contestSub
        secondaryChannel = msgHub.channelInfo.contestSub
        subscribeChannel = msgHub.channelInfo.contestPub
        chatChannel = msgHub.channelInfo.chatPub
        statsChannel = msgHub.channelInfo.statsSub
        replayChannel = fallbackValue
        resultChannel = replayChannel

        // Each when takes its first matching branch, so the tutorial flag outranks the server
        // switches. useWsForNoHistoryChannels is nullable, and only an explicit true counts, so
        // null behaves like false.
        subscribeBackend = when {
            isTutorialContest -> SocketBackend.LocalTutorial
            msgHub.useRestForPublish -> SocketBackend.Rest
            else -> SocketBackend.Ably
        }
        chatBackend = when {
            isTutorialContest -> SocketBackend.LocalTutorial
            // Example: for a live contest with this switch true and contestId "c1", chat, presence
            // and stats go to Trivia, and chatChannel, subscribeChannel, statsChannel,
            // replayChannel and resultChannel all become "c1".
            msgHub.useWsForNoHistoryChannels == true -> {
                chatChannel = fallbackValue
                SocketBackend.Trivia
            }
            msgHub.useRestForPublish -> SocketBackend.Rest
            else -> SocketBackend.Ably
        }
        resultBackend = when {
            isTutorialContest -> SocketBackend.LocalTutorial
            else -> SocketBackend.Trivia
        }
        primaryBackend = when {
            isTutorialContest -> SocketBackend.LocalTutorial
            else -> SocketBackend.Ably
        }
        // Must follow the primaryBackend assignment, because it copies the value just chosen
        // there.
        secondaryBackend = primaryBackend
        // Besides choosing the presence backend, this block rewrites primaryChannel for tutorials
        // and subscribeChannel on the WebSocket path. subscribeBackend keeps the Rest or Ably
        // choice made above.
        presenceBackend = when {
            isTutorialContest -> {
                primaryChannel = "tut_contest_sub"
                SocketBackend.LocalTutorial
            }
            msgHub.useWsForNoHistoryChannels == true -> {
                subscribeChannel = fallbackValue
                SocketBackend.Trivia
            }
            else -> SocketBackend.Ably
        }
        statsBackend = when {
            isTutorialContest -> {
                statsChannel = "tut_stats"
                SocketBackend.LocalTutorial
            }
            msgHub.useWsForNoHistoryChannels == true -> {
                statsChannel = fallbackValue
                SocketBackend.Trivia
            }
            else -> SocketBackend.Ably
        }
        eventBackend = when {
            isTutorialContest -> SocketBackend.LocalTutorial
            else -> SocketBackend.Trivia
        }
    }

    /**
     * With duplicate keys, the last item in the list wins; an empty list gives an empty map.
     */
    fun updateQuestionsById(qItems: List<ContestQuestionItem>) {
        questionsById = qItems.map { it.key to it }.toMap()
    }

    /**
     * Sets contestRules and, through applyConnectionInfo, msgHub, so isEntryAllowed and
     * channelName can be read once this returns. questionsById is rebuilt with the same last-wins
     * rule as updateQuestionsById.
     */
    fun applyContestResponse(model: ContestResponseModel, isTutorialContest: Boolean) {
        metaData = model.contestMetaData
        players = model.stages
        contestRules = model.contestRules
        applyConnectionInfo(model.connectionInfo, isTutorialContest)
        questionsById = model.qItems.associateBy { it.key }
        contestCode = model.websocketToken
    }


    // The contest screen's mode, set from its intent before anything reads the feature switches.
    private var autoPilotMode: Boolean = false
    private var tutorialMode: Boolean = false
    private var playNowTutorialMode: Boolean = false
    private var latePlayerPopupShown: Boolean = false
    private var eliminatedPopupShown: Boolean = false

    fun setAutoPilot(autoPilot: Boolean) { autoPilotMode = autoPilot }
    /**
     * Also sets closed. That makes isOpenLobby, isConnectedOpen and isEntryAllowed false and,
     * while connected, isFinalStage true.
     */
    fun setTutorialContest(tutorial: Boolean) { tutorialMode = tutorial; closed = tutorial }
    fun setPlayNowTutorialContest(playNowTutorial: Boolean) { playNowTutorialMode = playNowTutorial }
    fun isTutorialContestNonPlayNow(): Boolean = tutorialMode && !playNowTutorialMode

    /**
     * The screen's feature switches. Exactly one background fills the screen: a live (not
     * auto-pilot) contest plays the video stream with chat; an auto-pilot instant contest shows the
     * players' avatar board with emojis and avatar popups; another auto-pilot contest the animated
     * background; a single-player contest its own progress board, without the app bar.
     */
    fun isSinglePlayer(): Boolean = isSinglePlayerMode
    fun hasStream(): Boolean = !autoPilotMode && !isSinglePlayerMode
    /**
     * Example: auto-pilot with an instant schedule makes hasAvatarsBg, hasEmojis and
     * hasAvatarPopup true, and hasStream, hasChat and hasAnimationBg false. A single-player
     * schedule turns every background switch false.
     */
    fun hasAvatarsBg(): Boolean = autoPilotMode && !isSinglePlayerMode && scheduleType.isInstant()
    fun hasAnimationBg(): Boolean = autoPilotMode && !isSinglePlayerMode && !scheduleType.isInstant()
    fun hasAppbar(): Boolean = !isSinglePlayerMode
    fun hasChat(): Boolean = hasStream() && !tutorialMode
    fun hasEmojis(): Boolean = hasAvatarsBg()
    fun hasAvatarPopup(): Boolean = hasAvatarsBg()
    /** Tutorials never show ads. */
    fun canShowAds(): Boolean = !tutorialMode && !playNowTutorialMode

    /**
     * Reads contestFinished, not ended or completed.
     */
    fun isContestEnded(): Boolean = contestFinished
    fun isLatePlayerPopupShown(): Boolean = latePlayerPopupShown
    fun setLatePlayerPopupShown(shown: Boolean) { latePlayerPopupShown = shown }
    fun isEliminatedPopupShown(): Boolean = eliminatedPopupShown
    fun setEliminatedPopupShown(shown: Boolean) { eliminatedPopupShown = shown }

    // The question card's display flags: the not-playing notice once shown, short counts, the
    // reward-question card, the small player card without a stream, the user count shown in the app bar.
    var notPlayingNotified: Boolean = false
    var isLiteMode: Boolean = false
    var isRewardQuestionsActive: Boolean = false
    /**
     * True for auto-pilot and single-player sessions, because both turn hasStream off.
     */
    fun isCompactMode(): Boolean = !hasStream()
    fun isUserCountVisible(): Boolean = hasAppbar()

}
