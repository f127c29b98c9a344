/*
 * Wraps the Huawei HMS instance-id SDK as suspend functions for the shared InstanceIdManager
 * interface. getInstanceId turns the asynchronous aaid task into a coroutine result. fetchToken
 * and deleteInstanceId run blocking SDK calls on the IO dispatcher. SDK failures are logged under
 * "device_token" at ERROR level and become null or are dropped instead of being rethrown.
 */
package trivia.plugin.huawei_notification

import android.content.Context
import com.huawei.agconnect.AGConnectOptionsBuilder
import com.huawei.hms.aaid.HmsInstanceId
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.library.push_notification.InstanceIdManager

class HuaweiInstanceIdManagerImpl(
  private val context: Context,
  private val dispatcherProvider: DispatcherProvider,
  private val logger: OKLogger
) : InstanceIdManager {

  override suspend fun getInstanceId(): String? {
    return suspendCancellableCoroutine { continuation ->
      HmsInstanceId.getInstance(context)
        .aaid
        .addOnSuccessListener {
          // Resumes only while the waiting coroutine is still active, so a listener firing after
          // cancellation does nothing.
          if (continuation.isActive) {
            continuation.resume(it.id)
          }
        }
        .addOnFailureListener {
          logger.logEvent(
            "device_token",
            mapOf("message" to "HmsInstanceId#aaid", "exception" to describeThrowable(it)),
            OkLogLevel.ERROR
          )
          if (continuation.isActive) {
            // A failed aaid lookup gives the caller null, not an exception.
            continuation.resume(null)
          }
        }
    }
  }

  override suspend fun fetchToken(): String? {
    // The block resumes the continuation before it returns, so the suspend wrapper finishes at
    // once; withContext keeps the blocking getToken call off the caller's thread.
    return withContext(dispatcherProvider.io()) { suspendCancellableCoroutine { continuation ->
      val appId = AGConnectOptionsBuilder().build(context).getString("client/app_id")
      val token = runCatching {
        // Requests a push token for the configured app id with the "HCM" scope string; any
        // throwable becomes null after logging.
        HmsInstanceId.getInstance(context).getToken(appId, "HCM")
      }.onFailure {
        logger.logEvent(
          "device_token",
          mapOf("message" to "HmsInstanceId#getToken", "exception" to describeThrowable(it)),
          OkLogLevel.ERROR
        )
      }.getOrNull()
      continuation.resume(token)
    } }
  }

  override suspend fun deleteInstanceId() {
    withContext(dispatcherProvider.io()) {
      // deleteAAID blocks, so it runs on the IO dispatcher; the first failure is logged before the
      // single retry.
      runCatching { HmsInstanceId.getInstance(context).deleteAAID() }
        .onFailure {
          logger.logEvent(
            "device_token",
            mapOf("message" to "HmsInstanceId#deleteAAID", "exception" to describeThrowable(it)),
            OkLogLevel.ERROR
          )
          // Retry once; a second failure is ignored
          runCatching { HmsInstanceId.getInstance(context).deleteAAID() }
        }
    }
  }
}
