/*
 * Wraps the App Linking listener API in a suspend call that reads the link data for the activity.
 * It resumes with its deep link, or logs the failure and resumes with null, so callers never see
 * an exception.
 */
package trivia.plugin.huawei_dynamic_links

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.huawei.agconnect.applinking.AGConnectAppLinking
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import trivia.library.dynamic_links.DynamicLinksHelper
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

class HuaweiDynamicLinksHelper(private val logger: OKLogger) : DynamicLinksHelper {
    /**
     * No cancellation handler is registered, so the lookup keeps running after cancellation and
     * the listeners must check isActive themselves.
     */
    override suspend fun resolveDynamicLink(activity: Activity, intent: Intent): Uri? =
        suspendCancellableCoroutine { continuation ->
            AGConnectAppLinking.getInstance()
                .getAppLinking(activity)
                .addOnSuccessListener { resolvedLinkData ->
                    if (!continuation.isActive) {
                        return@addOnSuccessListener
                    }
                    // Null link data and a missing deep link both produce null.
                    continuation.resume(resolvedLinkData?.deepLink)
                }
                .addOnFailureListener { exception ->
                    logger.logEvent(
                        "login",
                        mapOf(
                            "caller" to "HuaweiDynamicLinksHelper#getDeepLink",
                            "exception" to exception.describeThrowable()
                        ),
                        OkLogLevel.ERROR
                    )
                    // A failure produces the same null result as having no link.
                    if (continuation.isActive) {
                        continuation.resume(null)
                    }
                }
        }
}
