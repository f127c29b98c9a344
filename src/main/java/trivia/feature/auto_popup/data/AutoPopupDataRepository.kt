/*
 * Reads and writes per-popup show counts and last-shown times in a local table, and loads popup
 * definitions from remote key-value config by popup name. The two local reads switch to the IO
 * dispatcher, while the insert and the delete run on whatever dispatcher the caller uses.
 */
package trivia.feature.auto_popup.data

import kotlinx.coroutines.withContext
import trivia.feature.auto_popup.domain.AutoPopupName
import trivia.feature.auto_popup.domain.AutoPopupRepository
import trivia.feature.auto_popup.domain.model.AutoPopupModel
import trivia.library.core.providers.DispatcherProvider
import trivia.library.database.dao.AutoPopupEntityDao
import trivia.library.database.entity.AutoPopupEntity
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage

class AutoPopupDataRepository(
    private val localDataSource: AutoPopupEntityDao,
    private val remoteConfig: RemoteKeyValueStorage,
    private val dispatcherProvider: DispatcherProvider
) : AutoPopupRepository {

    override suspend fun getLocalCountAndDate(
        id: String,
        popupId: String
    ) =
        withContext(dispatcherProvider.io()) {
            // Only the first matching row is mapped. When there is no row, the result is null
            // instead of the exception first() would throw.
            localDataSource.getByNameAndId(id, popupId)
                .takeIf { it.isNotEmpty() }
                ?.first()
                ?.toCountAndDate()
        }

    override suspend fun deleteByName(name: String) {
        localDataSource.deleteByName(name)
    }

    override suspend fun getLocalPopupIdsByName(
        name: String
    ) = withContext(dispatcherProvider.io()) {
        // Every row stored under the name is mapped to count-and-date, and an empty result gives
        // an empty list.
        localDataSource.getByName(name).map {
            it.toCountAndDate()
        }
    }

    override suspend fun saveCountAndDate(
        name: String,
        id: String,
        count: Int,
        lastShownAt: Long
    ) {
        // Stores one row with this name, id, count and last-shown time.
        localDataSource.insert(
            AutoPopupEntity(
                name = name,
                id = id,
                count = count,
                date = lastShownAt
            )
        )
    }

    /**
     * Any failure while reading or parsing the remote value becomes null. HomeSpecialPackage has
     * no config key here, so it also returns null.
     */
    override suspend fun getImageAutoPopup(name: AutoPopupName) = when (name) {
        AutoPopupName.HomeAuto -> {
            runCatching {
                remoteConfig.getModelFromClass(
                    key = "auto_popup_home",
                    modelClass = AutoPopupModel::class.java
                )
            }.getOrNull()
        }

        AutoPopupName.ScheduleListAuto -> {
            runCatching {
                remoteConfig.getModelFromClass(
                    key = "auto_popup_schedulelist",
                    modelClass = AutoPopupModel::class.java
                )
            }.getOrNull()
        }

        else -> null
    }
}
