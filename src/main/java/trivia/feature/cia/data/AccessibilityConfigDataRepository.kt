/*
 * Supplies accessibility-check settings from remote key-value storage: a numeric police role and a
 * list of service names. The upload and error-report calls switch to the default dispatcher and
 * return false.
 */
package trivia.feature.cia.data

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.withContext
import java.lang.reflect.Type
import trivia.feature.cia.domain.AccessibilityConfigRepository
import trivia.feature.cia.domain.PoliceRole
import trivia.library.core.providers.DispatcherProvider
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage

class AccessibilityConfigDataRepository(
    private val remoteConfig: RemoteKeyValueStorage,
    private val dispatcherProvider: DispatcherProvider
) : AccessibilityConfigRepository {

    /**
     * The anonymous TypeToken subclass keeps the List<String> element type that erasure would
     * drop, so the storage can deserialize the list.
     */
    private val stringListType: Type = object : TypeToken<List<String>>() {}.type

    /**
     * The stored Long is narrowed with toInt, so values beyond Int range wrap before
     * PoliceRole.fromValue maps them.
     */
    override fun getPoliceRole(): PoliceRole =
        PoliceRole.fromValue(
            remoteConfig.getLong("accessibility_police_role").toInt()
        )

    override suspend fun getAccessibilityServices(): List<String> {
        return withContext(dispatcherProvider.io()) {
            val retrieved: List<String>? = remoteConfig.getModelFromType(
                "accessibility_services",
                stringListType
            )
            // Null and empty results both become emptyList(), so callers never receive null.
            if (retrieved.isNullOrEmpty()) emptyList() else retrieved
        }
    }

    // Uploading is not implemented; always reports failure.
    override suspend fun uploadUnsafeServices(services: List<String>): Boolean =
        withContext(dispatcherProvider.default()) {
            false
        }

    // Error reporting is not implemented; always reports failure.
    override suspend fun reportError(error: String, errorType: String): Boolean =
        withContext(dispatcherProvider.default()) {
            false
        }
}
