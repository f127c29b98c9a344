/*
 * Keeps the session's wisdom-point state as a current model, which is published to observers, and
 * a snapshot model, which getWisdomPointModel returns. setWisdomPointModel moves the old current
 * model into the snapshot, publishes the new one, then writes its fields to key-value storage on
 * the IO dispatcher. reset reads those keys back, works out the league from the stored level and
 * league table, and publishes the result. refresh sets both models to empty.
 */
package trivia.app.implementation

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import trivia.library.assets.R
import trivia.library.core.app_session.model.WisdomPointConfig
import trivia.library.core.app_session.model.WisdomPointModel
import trivia.library.core.providers.DispatcherProvider
import trivia.library.keyvalue_storage.KeyValueStorage

class WisdomPointConfigImpl(
    private val gson: Gson,
    private val keyValueStorage: KeyValueStorage,
    private val coroutineScope: CoroutineScope,
    private val dispatcherProvider: DispatcherProvider,
): WisdomPointConfig {

    /**
     * Gson needs this token to rebuild the league table in reset, because generic type arguments
     * are erased at runtime.
     */
    private val mapType = object : TypeToken<Map<Int, Int>>() {}.type

    private val pairType = object : TypeToken<Pair<Long, Long>>() {}.type

    /**
     * With replay = 1, a new collector gets the last published model at once. DROP_OLDEST means
     * tryEmit never fails; the oldest buffered value is dropped when collectors fall behind.
     */
    private val updates = MutableSharedFlow<WisdomPointModel>(
        replay = 1,
        extraBufferCapacity = 2,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    override val flow: Flow<WisdomPointModel> = updates.asSharedFlow()

    /**
     * The snapshot lags one set behind: after setWisdomPointModel(A) and then
     * setWisdomPointModel(B), snapshotModel is A and currentModel is B.
     */
    private var snapshotModel: WisdomPointModel = WisdomPointModel.empty()
    private var currentModel: WisdomPointModel = WisdomPointModel.empty()

    /**
     * Returns a drawable resource id for the league. A league outside 1..6, such as 0 or 7, gets
     * the level 1 drawable.
     */
    override fun getPointsForLeague(league: Int): Int {
        return when(league) {
            1 -> R.drawable.wp_level_1
            2 -> R.drawable.wp_level_2
            3 -> R.drawable.wp_level_3
            4 -> R.drawable.wp_level_4
            5 -> R.drawable.wp_level_5
            6 -> R.drawable.wp_level_6
            else -> R.drawable.wp_level_1
        }
    }

    override fun getWisdomPointModel(): WisdomPointModel = snapshotModel

    override fun setWisdomPointModel(model: WisdomPointModel) {
        // This must run before publishModel so that the snapshot holds the previous model and not
        // the new one.
        snapshotModel = currentModel
        publishModel(model)
        // Memory changes at once, but each stored key changes later in its own commit. A reset
        // launched right after may still read the earlier values.
        coroutineScope.launch(dispatcherProvider.io()) {
            keyValueStorage.edit().apply {
                putLong("wp_ssprf_crntp", model.wp)
                commit()
            }
            keyValueStorage.edit().apply {
                putInt("wp_ssprf_crnlvl", model.level)
                commit()
            }
            // Failures here are swallowed, so a JSON problem with one field does not stop the
            // other writes.
            runCatching {
                val checkpoints = gson.toJson(model.checkpoints)
                keyValueStorage.edit().apply {
                    putString(
                        "wp_ssprf_crnlvlpts",
                        checkpoints
                    )
                    commit()
                }
            }
            runCatching {
                val leagueMap = gson.toJson(model.leagueTable)
                keyValueStorage.edit().apply {
                    putString("wp_ssprf_lglvlmp", leagueMap)
                    commit()
                }
            }
        }
    }

    override fun getCurrentWisdomPointModel(): WisdomPointModel = currentModel

    override fun refresh() {
        snapshotModel = WisdomPointModel.empty()
        publishModel(WisdomPointModel.empty())
    }

    override fun reset() {
        coroutineScope.launch(dispatcherProvider.io()) {
            val levelMap = keyValueStorage.getString(
                "wp_ssprf_lglvlmp",
                ""
            ).let {
                // A blank or unparseable value gives an empty league table.
                if (it.isNullOrBlank()) emptyMap() else runCatching { gson.fromJson<Map<Int, Int>>(it, mapType)!! }.getOrElse { emptyMap() }
            }
            val levelPoints = keyValueStorage.getString(
                "wp_ssprf_crnlvlpts",
                ""
            ).let {
                // Checkpoints fall back to (0, 0) when missing, unparseable, or when either half
                // is null.
                if (it.isNullOrBlank()) { Pair(0L, 0L) } else {
                    runCatching {
                        val pair = gson.fromJson<Pair<Long, Long?>>(it, pairType)
                        if (pair.first == null || pair.second == null) { Pair(
                            0L,
                            0L
                        )} else { pair }
                    }.getOrElse { Pair(0L, 0L) }
                }
            }
            val wp = keyValueStorage.getLong("wp_ssprf_crntp", 0L)

            // A level that was never stored counts as 1.
            val level = keyValueStorage.getInt("wp_ssprf_crnlvl", 1)

            // A non-null map is always passed here, so the league comes from the stored table and
            // not from currentModel's.
            val league = getLeagueFromLevel(level, levelMap)

            snapshotModel = WisdomPointModel(
                wp = wp,
                level = level,
                league = league,
                checkpoints = levelPoints,
                leagueTable = levelMap,
            )

            // The copy gives the flow and currentModel a separate instance from snapshotModel.
            publishModel(snapshotModel.copy())
        }
    }

    // Highest league whose level threshold is reached; without a map the current model's table is used.
    override suspend fun getLeagueFromLevel(level: Int, leagueLevelMap: Map<Int, Int>?): Int =
        withContext(dispatcherProvider.default()) {
            // For example, level 7 with map {2=5, 3=10, 4=3} gives 2, skips 3 since 7 < 10, then
            // takes 4. The result is the largest key whose threshold is reached, whatever the
            // order, or 1 if none is reached.
            var targetLevel = 1

            // forEach returns Unit, so the elvis branch runs only when the map is null.
            leagueLevelMap?.forEach { entry ->
                if (level >= entry.value && entry.key > targetLevel) {
                    targetLevel = entry.key
                }
            } ?: run {
                getCurrentWisdomPointModel().leagueTable.forEach { entry ->
                    if (level >= entry.value && entry.key > targetLevel) {
                        targetLevel = entry.key
                    }
                }
            }

            targetLevel
        }

    /**
     * Each published model becomes currentModel before it is emitted, so readers of
     * getCurrentWisdomPointModel match the flow.
     */
    private fun publishModel(model: WisdomPointModel) {
        currentModel = model
        updates.tryEmit(model)
    }
}
