/*
 * Converts a Firebase sign-in Task<AuthResult> into a suspending call that returns the signed-in
 * user's ID token. handle registers success and failure listeners on the task. On success it
 * checks the user and passes the same continuation to returnIdToken, which requests the token and
 * resumes it. Any failure along the way, including a null user or a blank token, resumes the
 * caller with an exception, and each step is logged under the "login" tag.
 */
package trivia.feature.firebase_auth.data.sign_in_manager.handler

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FirebaseAuthResultHandler(private val logger: OKLogger) {

    /**
     * Suspends until one listener resumes the continuation. The isActive guards stop a listener
     * from resuming after cancellation or after another resume.
     */
    suspend fun handle(authResultTask: Task<AuthResult>, caller: String): String = suspendCancellableCoroutine { continuation ->
        logger.logEvent("login", hashMapOf<String, String>("caller" to "FirebaseAuthResultHandler#handle", "data" to "caller:[$caller]"), OkLogLevel.INFO)

        authResultTask.addOnSuccessListener { result ->
            if (!continuation.isActive) return@addOnSuccessListener

            // A successful task can still report a null user, and that case becomes an exception
            // rather than a null result.
            val firebaseUser = result.user
            if (firebaseUser == null) {
                logger.logEvent("login", hashMapOf<String, String>("caller" to "FirebaseAuthResultHandler#handle", "data" to "caller:[$caller]", "message" to "Firebase login success but user is null"), OkLogLevel.ERROR)
                continuation.resumeWithException(Throwable("Firebase login success but user is null"))
            } else {
                returnIdToken(firebaseUser, caller, continuation)
            }
        }.addOnFailureListener { it: Exception ->
            logger.logEvent("login", hashMapOf<String, String>("caller" to "FirebaseAuthResultHandler#handle", "data" to "caller:[$caller]", "exception" to describeThrowable(it)), OkLogLevel.ERROR)
            if (continuation.isActive) continuation.resumeWithException(it)
        }
    }

    private fun returnIdToken(firebaseUser: FirebaseUser, caller: String, continuation: CancellableContinuation<String>) {
        // forceRefresh is false, so Firebase may return a cached token instead of fetching a new
        // one.
        firebaseUser.getIdToken(false).addOnSuccessListener { result ->
            if (!continuation.isActive) return@addOnSuccessListener
            val firebaseTokenIdToken = result.token
            // Null, empty and whitespace-only tokens are all rejected, so the caller never
            // receives a blank string.
            if (firebaseTokenIdToken != null && firebaseTokenIdToken.isNotBlank()) {
                logger.logEvent("login", hashMapOf<String, String>("caller" to "FirebaseAuthResultHandler#handle", "data" to "caller:[$caller]", "message" to "idToken success"), OkLogLevel.INFO)
                continuation.resume(firebaseTokenIdToken)
            } else {
                logger.logEvent("login", hashMapOf<String, String>("caller" to "FirebaseAuthResultHandler#returnIdToken", "data" to "caller:[$caller]", "message" to "IdToken is empty"), OkLogLevel.ERROR)
                continuation.resumeWithException(Throwable("Empty IdToken"))
            }
        }.addOnFailureListener { it: Exception ->
            logger.logEvent("login", hashMapOf<String, String>("caller" to "FirebaseAuthResultHandler#returnIdToken", "data" to "caller:[$caller]", "exception" to describeThrowable(it)), OkLogLevel.ERROR)
            if (continuation.isActive) continuation.resumeWithException(it)
        }
    }
}
