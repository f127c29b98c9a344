/*
 * Turns a Firebase Task<Void> into a suspending call that returns Unit on success and throws the
 * task's exception on failure. It logs the start and any failure under the "login" tag.
 */
package trivia.feature.firebase_auth.data.sign_in_manager.handler

import com.google.android.gms.tasks.Task
import kotlinx.coroutines.suspendCancellableCoroutine
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FirebaseVoidTaskHandler(private val logger: OKLogger) {

    suspend fun handle(authResultTask: Task<Void>, caller: String) = suspendCancellableCoroutine<Unit> { continuation ->
        logger.logEvent("login", hashMapOf<String, String>("caller" to "FirebaseVoidTaskHandler#handle", "data" to "caller:[$caller]"), OkLogLevel.INFO)

        authResultTask.addOnSuccessListener {
            // The isActive check stops the listener from resuming a continuation that was
            // cancelled or already resumed.
            if (continuation.isActive) continuation.resume(Unit)
        }.addOnFailureListener {
            // Only failures are logged with their details; a success adds no log entry.
            logger.logEvent("login", hashMapOf<String, String>("caller" to "FirebaseVoidTaskHandler#handle", "data" to "caller:[$caller]", "exception" to describeThrowable(it)), OkLogLevel.ERROR)
            if (continuation.isActive) continuation.resumeWithException(it)
        }
    }
}
