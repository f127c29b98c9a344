/*
 * Contract for a remote key-value config: fetch and activate values, check readiness, then read
 * them as primitives, raw JSON or deserialized models.
 */
package trivia.library.keyvalue_remote_storage

import java.lang.reflect.Type

interface RemoteKeyValueStorage {
    suspend fun fetchConfigsIfNotYet(waitWhenFailedSec: Long = 5000)
    suspend fun activateConfigs()
    fun isConfigReady(): Boolean

    fun getString(key: String): String
    /**
     * Defaults to getString, so an implementation needs to override it only when raw values
     * differ.
     */
    fun getRawString(key: String): String = getString(key)
    /** The value, or null while it is the placeholder default. */
    fun getStringOrNull(key: String): String?
    fun getBoolean(key: String): Boolean
    fun getLong(key: String): Long
    fun getRawJson(key: String): String?

    suspend fun <T> getModelFromType(key: String, modelType: Type): T?
    suspend fun <T> getModelFromClass(key: String, modelClass: Class<T>): T?
}
