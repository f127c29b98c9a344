/*
 * Turns Firebase's callback-based Task APIs into suspending calls for the installation ID, the
 * messaging token and installation deletion. Each method suspends in suspendCancellableCoroutine
 * and resumes from the Task's completion listener. On failure it logs an ERROR event named
 * device_token with the failing call and its exception, then resumes with null or Unit instead of
 * throwing, so callers never see an exception from these methods.
 */
package trivia.plugin.firebase_notification

import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.library.push_notification.InstanceIdManager

class FirebaseInstanceIdManagerImpl(
    val dispatcherProvider: DispatcherProvider,
    private val logger: OKLogger
) :
    InstanceIdManager {

    /**
     * Returns the Firebase installation ID, or null when the task fails or finishes without a
     * result.
     */
    override suspend fun getInstanceId(): String? = suspendCancellableCoroutine { continuation ->
        FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
            if (task.isSuccessful && task.result != null) {
                // Resumes only while the caller is still waiting; if the coroutine was cancelled
                // first, the ID is dropped.
                if (continuation.isActive) {
                    continuation.resume(task.result)
                }
            } else {
                // Both a failed task and a successful task with a null result reach this branch,
                // so the logged exception can be null.
                logger.logEvent(
                    "device_token",
                    mapOf(
                        "message" to "FirebaseInstallations.getInstance().id",
                        "exception" to describeThrowable(task.exception)
                    ), OkLogLevel.ERROR
                )
                if (continuation.isActive) {
                    continuation.resume(null)
                }
            }
        }
    }

    /**
     * Returns the Firebase Cloud Messaging registration token, which is distinct from the
     * installation ID above, or null on failure.
     */
    override suspend fun fetchToken(): String? = suspendCancellableCoroutine { continuation ->
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful && task.result != null) {
                if (continuation.isActive) {
                    continuation.resume(task.result!!)
                }
            } else {
                logger.logEvent(
                    "device_token",
                    mapOf(
                        "message" to "FirebaseMessaging.getInstance().token",
                        "exception" to describeThrowable(task.exception)
                    ), OkLogLevel.ERROR
                )
                // Resuming with null keeps a failed token fetch from cancelling or crashing the
                // caller.
                if (continuation.isActive) {
                    continuation.resume(null)
                }
            }
        }
    }

    // Resumes whether or not the deletion succeeded; a failure is only logged.
    override suspend fun deleteInstanceId(): Unit = suspendCancellableCoroutine { continuation ->
        FirebaseInstallations.getInstance().delete().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                continuation.resume(Unit)
            } else {
                logger.logEvent(
                    "device_token",
                    mapOf(
                        "message" to "FirebaseInstallations.getInstance().delete()",
                        "exception" to describeThrowable(task.exception)
                    ), OkLogLevel.ERROR
                )
                continuation.resume(Unit)
            }
        }
    }
}
