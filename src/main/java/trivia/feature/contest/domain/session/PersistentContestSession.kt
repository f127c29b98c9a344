/*
 * Holds one player's contest progress in memory and mirrors chosen fields into a key-value store
 * scoped by sessionKey, so a session can be rebuilt after a restart. The playerState and
 * isPlayerStatePermanent setters, markPowerupUsed, restoreLocalSession and resetSession push a
 * bare Unit into stateChanges, and collectors of debouncedStateFlow get one signal after a second
 * without further signals, then read the fields themselves. restoreLocalSession decodes stored
 * JSON with Gson and keeps the in-memory value when decoding fails; persistStates writes only the
 * keys it is given. Setting currentOrder recalculates points in contestAchievements, and setting
 * stageOrder or lastGameStage re-reads contestStages, so contestStages must be filled before those
 * two are set.
 */
package trivia.feature.contest.domain.session

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ConcurrentModificationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import trivia.feature.contest.domain.model.ContestStageItem
import trivia.feature.contest.domain.model.PlayerContestState
import trivia.feature.contest.domain.model.PlayerWinState
import trivia.feature.contest.domain.model.PowerupType
import trivia.library.core.providers.DispatcherProvider
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.library.websocket_connection.dto.ShowCorrectAnswerModel
import trivia.library.websocket_connection.dto.ShowQuestionModel
import trivia.library.websocket_connection.dto.ShowWinnerListModel
import trivia.library.websocket_connection.dto.WinAward

/**
 * Mutable fields are read and written from callers' threads and from the default and io
 * dispatchers; only questionModels and answerModels are concurrent maps, and the other collections
 * are plain mutable ones.
 */
class PersistentContestSession(
    private val gson: Gson,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider,
    private val contestAchievements: ContestAchievements
) : KoinComponent {
    /**
     * Read only once, when storage is first touched: with key "abc" the store gets the parameter
     * "cps_abc". A later change does not switch stores, so it must be set before any restore,
     * persist or reset.
     */
    var sessionKey: String = ""
    /**
     * Koin's inject is lazy, so the store is resolved under the "contest_pref" qualifier on first
     * access, not at construction.
     */
    private val storage by inject<KeyValueStorage>(named("contest_pref")) {
        parametersOf("cps_$sessionKey")
    }

    /**
     * Each constant both names a stored entry and selects a branch in persistStates; changing a
     * value leaves data already saved under the old name unread.
     */
    companion object {
        const val KEY_AIC = "aic"
        const val KEY_IPSP = "ipsp"
        const val KEY_MSDEV = "msdev"
        const val KEY_PS = "ps"
        const val KEY_ECUD = "ecud"
        const val KEY_MCUD = "mcud"
        const val KEY_AMS = "ams"
        const val KEY_CAC = "cac"
        const val KEY_EXLU = "exlu"
        const val KEY_QMS = "qms"
        const val KEY_UAQ = "uaq"
        const val KEY_LM = "lm"
        const val KEY_LT = "lt"
        const val KEY_QSI = "qsi"
        const val KEY_CFM = "cfm"
        const val KEY_LKQ = "lkq"
        const val KEY_LKO = "lko"
        const val KEY_LMN = "lmn"
        const val KEY_MLS = "mls"
        const val KEY_LGS = "lgs"
    }

    /**
     * Every assignment signals stateChanges, even when the value is unchanged.
     */
    var playerState: PlayerContestState = PlayerContestState.Playing
        set(value) {
            field = value
            stateChanges.tryEmit(Unit)
        }
    /**
     * tryEmit never suspends here: with DROP_OLDEST overflow it always succeeds, dropping the
     * oldest buffered signal. replay = 1 lets a new collector get the latest signal at once.
     */
    private val stateChanges = MutableSharedFlow<Unit>(
        replay = 1,
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * With debounce(1000), five changes 200 ms apart produce one emission one second after the
     * fifth. flowOn moves the upstream work onto the default dispatcher.
     */
    val debouncedStateFlow = stateChanges
        .asSharedFlow()
        .debounce(1000)
        .flowOn(dispatcherProvider.default())

    /**
     * Signals stateChanges on every assignment, like playerState.
     */
    var isPlayerStatePermanent = false
        get() {
            return field
        }
        set(value) {
            field = value
            stateChanges.tryEmit(Unit)
        }
    /**
     * While true, isExtraLifeUsable returns false whatever the extra-life count; changing it sends
     * no signal.
     */
    var missedEvents = false

    /**
     * Keyed by question key. restoreLocalSession and resetSession replace the whole map, so a
     * caller holding the old reference keeps reading stale data.
     */
    var questionModels: ConcurrentHashMap<String, ShowQuestionModel> = ConcurrentHashMap()
        private set
    /**
     * The TypeToken keeps the generic key and value types for Gson at run time, so decoded values
     * are ShowQuestionModel objects and not untyped maps.
     */
    private val questionModelsType = object : TypeToken<ConcurrentHashMap<String, ShowQuestionModel>>() {}.type
    /**
     * Not thread-safe; it is stored as a JSON array of question keys under KEY_UAQ.
     */
    var unansweredQuestions: MutableList<String> = mutableListOf()
        private set
    private val unansweredQuestionsType = object : TypeToken<MutableList<String>>() {}.type

    /**
     * Keyed like questionModels and replaced whole on restore and reset.
     */
    var answerModels: ConcurrentHashMap<String, ShowCorrectAnswerModel> = ConcurrentHashMap()
        private set

    /** The key of the question shown with this order, if it was shown. */
    fun getKeyForOrder(order: Int): String? = questionModels.entries.firstOrNull { it.value.order == order }?.key
    /**
     * Used only by restoreLocalSession to decode the KEY_AMS entry.
     */
    private val answerModelsType = object : TypeToken<ConcurrentHashMap<String, ShowCorrectAnswerModel>>() {}.type

    /**
     * Saved under KEY_LM; empty means no message has been recorded.
     */
    var lastMessage = ""
    var lastMessageName = ""
    /**
     * Milliseconds or not, it is stored and restored as a Long with 0 as the empty value.
     */
    var lastMessageTimestamp = 0L
    /**
     * Null and -1 on the next line both mean no question is recorded; they are stored separately
     * under KEY_LKQ and KEY_LKO.
     */
    var lastQuestionKey: String? = null
    var lastQuestionOrder = -1
    /**
     * Maps a question key to the option indexes the player picked for it.
     */
    var qSelectedIndexes: MutableMap<String, List<Int>> = mutableMapOf()
        private set
    /**
     * Decodes into a LinkedHashMap, so restored entries keep the order they had in the JSON.
     */
    private val qSelectedIndexesType = object : TypeToken<LinkedHashMap<String, List<Int>>>() {}.type
    /**
     * Also sets which question checkpointAward reads; restoring or resetting it runs the points
     * calculation as well.
     */
    var currentOrder: Int = 0
        set(value) {
            field = value
            contestAchievements.calculateCorrectAnswerPoints(currentOrder)
        }
    /**
     * For this map and the two below, the key is a question key and the value tells whether the
     * powerup was used; only true entries count toward the usable limits.
     */
    var multipleChoiceUsed: MutableMap<String, Boolean> = mutableMapOf()
        private set
    private val multipleChoiceUsedType = object : TypeToken<LinkedHashMap<String, Boolean>>() {}.type
    var choiceEliminationUsed: MutableMap<String, Boolean> = mutableMapOf()
        private set
    private val choiceEliminationUsedType = object : TypeToken<LinkedHashMap<String, Boolean>>() {}.type
    var extraLifeUsed: MutableMap<String, Boolean> = mutableMapOf()
        private set
    private val extraLifeUsedType = object : TypeToken<LinkedHashMap<String, Boolean>>() {}.type
    /**
     * Has no effect on currentStage while contestStages is empty.
     */
    var stageOrder: Int = 0
        set(value) {
            field = value
            updateCurrentStage()
        }
    /**
     * Checked first in getPlayerWinState; persisted under KEY_AIC.
     */
    var champion: Boolean = false
    /**
     * Stored as JSON under KEY_CFM; a null model is written as the JSON text null and decodes back
     * to null.
     */
    var contestFinishedModel: ShowWinnerListModel? = null
    /**
     * Not persisted or cleared by this class; stageOrder and lastGameStage resolve against
     * whatever list is set when they are assigned.
     */
    var contestStages: List<ContestStageItem> = listOf()
    /**
     * Only written, by updateCurrentStage and resetSession; nothing here reads it.
     */
    private var currentStage: ContestStageItem? = null
    /**
     * Derived from lastGameStage: the matching stage's blockWildcards flag, or true when no stage
     * matches, including when contestStages is empty.
     */
    var stageFinished: Boolean = false
        private set
    var lastGameStage: Int = 0
        set(value) {
            field = value
            updateStageFinished()
        }

    /**
     * Looks up the question whose order equals currentOrder; null when that question was never
     * shown or has no award.
     */
    val checkpointAward: WinAward?
        get() = findQuestionModelByOrder(currentOrder)?.winAward

    /**
     * Champion takes priority over checkpoints. Example: champion false, currentOrder 5, and the
     * question with order 5 carries award W gives CheckpointWinner(W, 5). A champion with a null
     * lastWinAward is logged and gets None instead of falling through to the checkpoint check.
     */
    fun getPlayerWinState(lastWinAward: WinAward?, isFixedQuestionCount: Boolean): PlayerWinState {
        if (champion) {
            if (lastWinAward != null) {
                return if (isFixedQuestionCount) {
                    PlayerWinState.FixedChampion(lastWinAward, currentOrder)
                } else {
                    PlayerWinState.NonFixedChampion(lastWinAward, currentOrder)
                }
            }
            logger.logEventMessage("WinState", "i am champion, but lastWinAward is NULL", OkLogLevel.ERROR)
            return PlayerWinState.None(currentOrder)
        }
        val award = checkpointAward
        if (award != null) {
            return PlayerWinState.CheckpointWinner(award, currentOrder)
        }
        return PlayerWinState.None(currentOrder)
    }

    /**
     * Counts true entries only: with maxCount 1, one used extra life gives 1 < 1, which is false.
     */
    fun isExtraLifeUsable(maxCount: Int = 1): Boolean =
        extraLifeUsed.count { it.value }.let { it < maxCount } && !missedEvents

    /**
     * Missed events do not block this powerup, unlike extra life.
     */
    fun isChoiceEliminationUsable(maxCount: Int = 1): Boolean =
        choiceEliminationUsed.count { it.value }.let { it < maxCount }

    /**
     * With the default maxCount of 0 this returns false, since a count is never below zero.
     */
    fun isMultipleChoiceUsable(maxCount: Int = 0): Boolean =
        multipleChoiceUsed.count { it.value }.let { it < maxCount }

    /**
     * Missing scalar keys reset their fields to the defaults, while blank or missing JSON keys
     * leave the collections as they are. Each failed decode is logged with the raw text and does
     * not stop the rest. The setters of playerState, isPlayerStatePermanent and currentOrder fire
     * mid-restore, so observers may see a partly restored state before the final signal.
     */
    suspend fun restoreLocalSession() {
        withContext(dispatcherProvider.default()) {
            // The state is stored as its enum ordinal, so reordering PlayerContestState cases
            // changes what saved values mean.
            playerState = PlayerContestState.fromOrdinal(storage.getInt(KEY_PS, PlayerContestState.Playing.ordinal))
            isPlayerStatePermanent = storage.getBoolean(KEY_IPSP, false)
            missedEvents = storage.getBoolean(KEY_MSDEV, false)
            // The elvis turns a null from storage into a blank string, which skips decoding.
            val questionModelsJson = storage.getString(KEY_QMS, "") ?: ""
            if (questionModelsJson.isNotBlank()) {
                try {
                    // Replaces the map only on success; a failure keeps the previous map.
                    questionModels = gson.fromJson(questionModelsJson, questionModelsType)
                } catch (e: Throwable) {
                    logger.logEvent(
                        "deserialize",
                        mapOf(
                            "exception" to describeThrowable(e),
                            "data" to questionModelsJson,
                            "caller" to "restoreLocalSession questionModelsJson"
                        ),
                        OkLogLevel.ERROR
                    )
                }
            }
            val unansweredQuestionsJson = storage.getString(KEY_UAQ, "") ?: ""
            if (unansweredQuestionsJson.isNotBlank()) {
                try {
                    unansweredQuestions = gson.fromJson(unansweredQuestionsJson, unansweredQuestionsType)
                } catch (e: Throwable) {
                    logger.logEvent(
                        "deserialize",
                        mapOf(
                            "exception" to describeThrowable(e),
                            "data" to unansweredQuestionsJson,
                            "caller" to "restoreLocalSession unansweredQuestionsJson"
                        ),
                        OkLogLevel.ERROR
                    )
                }
            }
            val answerModelsJson = storage.getString(KEY_AMS, "") ?: ""
            if (answerModelsJson.isNotBlank()) {
                try {
                    answerModels = gson.fromJson(answerModelsJson, answerModelsType)
                } catch (e: Throwable) {
                    logger.logEvent(
                        "deserialize",
                        mapOf(
                            "exception" to describeThrowable(e),
                            "data" to answerModelsJson,
                            "caller" to "restoreLocalSession answerModelsJson"
                        ),
                        OkLogLevel.ERROR
                    )
                }
            }
            val contestFinishedModelJson = storage.getString(KEY_CFM, "") ?: ""
            if (contestFinishedModelJson.isNotBlank()) {
                try {
                    // Decoded by class rather than TypeToken, because ShowWinnerListModel is not
                    // generic.
                    contestFinishedModel = gson.fromJson(contestFinishedModelJson, ShowWinnerListModel::class.java)
                } catch (e: Throwable) {
                    logger.logEvent(
                        "deserialize",
                        mapOf(
                            "exception" to describeThrowable(e),
                            "data" to contestFinishedModelJson,
                            "caller" to "restoreLocalSession contestFinishedModelJson"
                        ),
                        OkLogLevel.ERROR
                    )
                }
            }
            lastMessage = storage.getString(KEY_LM, "") ?: ""
            lastMessageName = storage.getString(KEY_LMN, "") ?: ""
            lastMessageTimestamp = storage.getLong(KEY_LT, 0L)
            // The default here is null, not empty, so an absent key leaves no question recorded.
            lastQuestionKey = storage.getString(KEY_LKQ, null)
            lastQuestionOrder = storage.getInt(KEY_LKO, -1)
            val qSelectedIndexesJson = storage.getString(KEY_QSI, "") ?: ""
            if (qSelectedIndexesJson.isNotBlank()) {
                try {
                    qSelectedIndexes = gson.fromJson(qSelectedIndexesJson, qSelectedIndexesType)
                } catch (e: Throwable) {
                    logger.logEvent(
                        "deserialize",
                        mapOf(
                            "exception" to describeThrowable(e),
                            "data" to qSelectedIndexesJson,
                            "caller" to "restoreLocalSession qSelectedIndexesJson"
                        ),
                        OkLogLevel.ERROR
                    )
                }
            }
            // Assigning through the setter recalculates points for the restored order.
            currentOrder = storage.getInt(KEY_CAC, 0)
            val multipleChoiceUsedJson = storage.getString(KEY_MCUD, "") ?: ""
            if (multipleChoiceUsedJson.isNotBlank()) {
                try {
                    multipleChoiceUsed = gson.fromJson(multipleChoiceUsedJson, multipleChoiceUsedType)
                } catch (e: Throwable) {
                    logger.logEvent(
                        "deserialize",
                        mapOf(
                            "exception" to describeThrowable(e),
                            "data" to multipleChoiceUsedJson,
                            "caller" to "restoreLocalSession multipleChoiceUsedJson"
                        ),
                        OkLogLevel.ERROR
                    )
                }
            }
            val choiceEliminationUsedJson = storage.getString(KEY_ECUD, "") ?: ""
            if (choiceEliminationUsedJson.isNotBlank()) {
                try {
                    choiceEliminationUsed = gson.fromJson(choiceEliminationUsedJson, choiceEliminationUsedType)
                } catch (e: Throwable) {
                    logger.logEvent(
                        "deserialize",
                        mapOf(
                            "exception" to describeThrowable(e),
                            "data" to choiceEliminationUsedJson,
                            "caller" to "restoreLocalSession choiceEliminationUsedJson"
                        ),
                        OkLogLevel.ERROR
                    )
                }
            }
            val extraLifeUsedJson = storage.getString(KEY_EXLU, "") ?: ""
            if (extraLifeUsedJson.isNotBlank()) {
                try {
                    extraLifeUsed = gson.fromJson(extraLifeUsedJson, extraLifeUsedType)
                } catch (e: Throwable) {
                    logger.logEvent(
                        "deserialize",
                        mapOf(
                            "exception" to describeThrowable(e),
                            "data" to extraLifeUsedJson,
                            "caller" to "restoreLocalSession extraLifeUsedJson"
                        ),
                        OkLogLevel.ERROR
                    )
                }
            }
            // Resolved against the contestStages set at this moment; an empty list leaves
            // currentStage unchanged.
            stageOrder = storage.getInt(KEY_MLS, 0)
            // Recomputes stageFinished, which is not stored itself.
            lastGameStage = storage.getInt(KEY_LGS, 0)
            champion = storage.getBoolean(KEY_AIC, false)
            // A final signal after every field is loaded, so debounced observers end on the
            // complete state.
            stateChanges.tryEmit(Unit)
        }
    }

    /**
     * Only the listed keys are written; names not in the when are ignored, duplicates write the
     * same value twice, and an empty list still finishes an empty edit. A collection whose JSON
     * fails to build is skipped, so its older stored value stays.
     */
    suspend fun persistStates(keys: List<String>, isCommit: Boolean) {
        withContext(dispatcherProvider.default()) {
            val editor = storage.edit()
            keys.forEach { key ->
                when (key) {
                    KEY_AIC -> editor.putBoolean(key, champion)
                    KEY_IPSP -> editor.putBoolean(key, isPlayerStatePermanent)
                    KEY_MSDEV -> editor.putBoolean(key, missedEvents)
                    KEY_PS -> editor.putInt(key, playerState.ordinal)
                    KEY_ECUD -> {
                        val value = try {
                            gson.toJson(choiceEliminationUsed)
                        } catch (_: Throwable) {
                            ""
                        }
                        if (value.isNotBlank()) {
                            editor.putString(key, value)
                        }
                    }

                    KEY_MCUD -> {
                        val value = try {
                            gson.toJson(multipleChoiceUsed)
                        } catch (_: Throwable) {
                            ""
                        }
                        if (value.isNotBlank()) {
                            editor.putString(key, value)
                        }
                    }

                    KEY_AMS -> {
                        val value = try {
                            gson.toJson(answerModels)
                        } catch (_: Throwable) {
                            ""
                        }
                        if (value.isNotBlank()) {
                            editor.putString(key, value)
                        }
                    }

                    KEY_CAC -> editor.putInt(key, currentOrder)
                    KEY_EXLU -> {
                        val value = try {
                            gson.toJson(extraLifeUsed)
                        } catch (_: Throwable) {
                            ""
                        }
                        if (value.isNotBlank()) {
                            editor.putString(key, value)
                        }
                    }

                    KEY_QMS -> {
                        val value = try {
                            gson.toJson(questionModels)
                        } catch (_: Throwable) {
                            ""
                        }
                        if (value.isNotBlank()) {
                            editor.putString(key, value)
                        }
                    }

                    KEY_UAQ -> {
                        val value = try {
                            gson.toJson(unansweredQuestions)
                        } catch (_: Throwable) {
                            ""
                        }
                        if (value.isNotBlank()) {
                            editor.putString(key, value)
                        }
                    }

                    KEY_LM -> editor.putString(key, lastMessage)
                    KEY_LMN -> editor.putString(key, lastMessageName)
                    KEY_LT -> editor.putLong(key, lastMessageTimestamp)
                    // A null lastQuestionKey is passed through to putString as null.
                    KEY_LKQ -> editor.putString(key, lastQuestionKey)
                    KEY_LKO -> editor.putInt(key, lastQuestionOrder)
                    KEY_QSI -> {
                        val value = try {
                            gson.toJson(qSelectedIndexes)
                        } catch (_: Throwable) {
                            ""
                        }
                        if (value.isNotBlank()) {
                            editor.putString(key, value)
                        }
                    }

                    KEY_CFM -> {
                        val value = try {
                            gson.toJson(contestFinishedModel)
                        } catch (_: Throwable) {
                            ""
                        }
                        if (value.isNotBlank()) {
                            editor.putString(key, value)
                        }
                    }

                    KEY_MLS -> editor.putInt(key, stageOrder)
                    KEY_LGS -> editor.putInt(key, lastGameStage)
                }
            }
            // The edits gathered above are finished with commit() when isCommit is true and with
            // apply() otherwise.
            if (isCommit) {
                editor.commit()
            } else {
                editor.apply()
            }
        }
    }

    /**
     * Builds a diagnostic map of the state and returns its toString form, such as
     * {playerContestState=..., ...}. Each JSON field falls back to an empty string on its own; any
     * other failure is logged and the whole result is empty.
     */
    suspend fun getCurrentStateAsString(): String {
        return withContext(dispatcherProvider.io()) {
            try {
                mapOf(
                    "playerContestState" to playerState.stateName,
                    "isPlayerStatePermanent" to isPlayerStatePermanent.toString(),
                    "missedEvents" to missedEvents.toString(),
                    "questionModels" to try {
                        gson.toJson(questionModels)
                    } catch (_: Throwable) {
                        ""
                    },
                    "unansweredQuestions" to try {
                        gson.toJson(unansweredQuestions)
                    } catch (_: Throwable) {
                        ""
                    },
                    "answerModels" to try {
                        gson.toJson(answerModels)
                    } catch (_: Throwable) {
                        ""
                    },
                    "contestFinishedModel" to try {
                        gson.toJson(contestFinishedModel)
                    } catch (_: Throwable) {
                        ""
                    },
                    "lastMessageTimestamp" to lastMessageTimestamp.toString(),
                    "lastQuestionKeyAndOrder" to "$lastQuestionKey - $lastQuestionOrder",
                    "qSelectedIndexes" to try {
                        gson.toJson(qSelectedIndexes)
                    } catch (_: Throwable) {
                        ""
                    },
                    "correctAnsweredQCount" to currentOrder.toString(),
                    "multipleChoiceUsed" to try {
                        gson.toJson(multipleChoiceUsed)
                    } catch (_: Throwable) {
                        ""
                    },
                    "choiceEliminationUsed" to try {
                        gson.toJson(choiceEliminationUsed)
                    } catch (_: Throwable) {
                        ""
                    },
                    "extraLifeUsed" to try {
                        gson.toJson(extraLifeUsed)
                    } catch (_: Throwable) {
                        ""
                    },
                    "isExtraLifeWUsable (1)" to isExtraLifeUsable().toString(),
                    "isMulChoiceWUsable (1)" to isMultipleChoiceUsable().toString(),
                    "isElChoiceWUsable (1)" to isChoiceEliminationUsable().toString(),
                ).toString()
            } catch (e: Throwable) {
                logger.logEvent(
                    "state_recovery",
                    mapOf(
                        "exception" to describeThrowable(e),
                        "caller" to "getStateAsString"
                    ),
                    OkLogLevel.ERROR
                )
                ""
            }
        }
    }

    /**
     * Scans the values linearly and returns the model's own questionKey field, whereas
     * getKeyForOrder returns the map key. If two models share an order, which one is found depends
     * on the map's iteration order, and null comes back when none matches.
     */
    suspend fun getQuestionKey(order: Int): String? {
        return withContext(dispatcherProvider.default()) {
            this@PersistentContestSession.questionModels.values.iterator().let { iterator ->
                var key: String? = null
                while (iterator.hasNext()) {
                    try {
                        val item = iterator.next()
                        if (item.order == order) {
                            key = item.questionKey
                            break
                        }
                    } catch (e: ConcurrentModificationException) {
                        logger.logException(e)
                        break
                    }
                }
                key
            }
        }
    }

    /**
     * Not suspending, so it scans on the caller's thread; checkpointAward and getPlayerWinState
     * reach it this way.
     */
    fun findQuestionModelByOrder(order: Int): ShowQuestionModel? {
        this@PersistentContestSession.questionModels.values.iterator().let { iterator ->
            var question: ShowQuestionModel? = null
            while (iterator.hasNext()) {
                try {
                    val item = iterator.next()
                    if (item.order == order) {
                        question = item
                        break
                    }
                } catch (e: ConcurrentModificationException) {
                    logger.logException(e)
                    break
                }
            }
            return question
        }
    }

    /**
     * Gives every collection a fresh instance and clears the whole store with commit. Because
     * stageOrder and lastGameStage are set through their setters after currentStage and
     * stageFinished, a stage numbered 0 in contestStages becomes currentStage again, and
     * stageFinished ends as that stage's blockWildcards flag, or true when there is none.
     * contestStages and sessionKey are kept.
     */
    suspend fun resetSession() {
        withContext(dispatcherProvider.default()) {
            playerState = PlayerContestState.Playing
            isPlayerStatePermanent = false
            missedEvents = false
            questionModels = ConcurrentHashMap()
            unansweredQuestions = mutableListOf()
            answerModels = ConcurrentHashMap()
            contestFinishedModel = null
            lastMessage = ""
            lastMessageName = ""
            lastMessageTimestamp = 0L
            lastQuestionKey = null
            lastQuestionOrder = -1
            qSelectedIndexes = mutableMapOf()
            currentOrder = 0
            multipleChoiceUsed = mutableMapOf()
            choiceEliminationUsed = mutableMapOf()
            extraLifeUsed = mutableMapOf()
            currentStage = null
            stageOrder = 0
            stageFinished = false
            lastGameStage = 0
            champion = false
            storage.edit().clear().commit()
            stateChanges.tryEmit(Unit)
        }
    }

    /**
     * A false isUsed still adds an entry, but it does not count toward the limits; other powerup
     * types change nothing, yet a signal is still sent.
     */
    fun markPowerupUsed(questionKey: String, type: PowerupType, isUsed: Boolean) {
        when (type) {
            PowerupType.ExtraHealth -> extraLifeUsed[questionKey] = isUsed
            PowerupType.DoubleAnswer -> multipleChoiceUsed[questionKey] = isUsed
            PowerupType.Pass -> choiceEliminationUsed[questionKey] = isUsed
            else -> Unit
        }
        stateChanges.tryEmit(Unit)
    }

    // Keeps the previous stage when no stage matches
    private fun updateCurrentStage() {
        // An empty list leaves currentStage as it is.
        if (contestStages.isNotEmpty()) {
            // When several stages share the number, the last one in the list wins.
            contestStages.filter { it.stage == stageOrder }.takeLast(1).forEach { currentStage = it }
        }
    }

    private fun updateStageFinished() {
        // Takes the last stage numbered lastGameStage; with no such stage the result is true.
        stageFinished = contestStages.findLast { it.stage == lastGameStage }?.blockWildcards ?: true
    }
}
