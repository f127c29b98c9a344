/*
 * Declares suspending instance-ID and token operations with untyped, nullable results.
 */
package trivia.library.push_notification

interface InstanceIdManager {

    suspend fun deleteInstanceId() : Any?

    suspend fun fetchToken() : Any?

    suspend fun getInstanceId() : Any?
}
