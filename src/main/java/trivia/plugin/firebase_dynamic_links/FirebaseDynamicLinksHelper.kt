/*
 * Reads the deep link carried by an incoming intent through Firebase Dynamic Links. It wraps the
 * callback-based lookup in a suspending call that yields the link, or null.
 */
package trivia.plugin.firebase_dynamic_links

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import trivia.library.dynamic_links.DynamicLinksHelper
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable

class FirebaseDynamicLinksHelper(private val logger: OKLogger) : DynamicLinksHelper {
	override suspend fun getDeepLink(activity: Activity, intent: Intent): Uri? {

		// Each listener checks isActive before resuming, so a coroutine that is already cancelled
		// is left alone.
		return suspendCancellableCoroutine { continuation ->
			val pending = Firebase.dynamicLinks.getDynamicLink(intent)

			pending
				.addOnSuccessListener { data ->
					if (!continuation.isActive) return@addOnSuccessListener
					// A null result, meaning the intent carries no dynamic link, also resumes with
					// null.
					continuation.resume(data?.link)
				}
				.addOnFailureListener {
					// The failure is logged at ERROR level before the caller receives null.
					logger.logEvent(
						"login",
						mapOf(
							"caller" to "FirebaseDynamicLinksHelper#getDeepLink",
							"exception" to it.describeThrowable()
						),
						OkLogLevel.ERROR
					)

					// A failed lookup is reported as "no deep link"
					if (continuation.isActive) {
						continuation.resume(null)
					}
				}
		}

	}


}
