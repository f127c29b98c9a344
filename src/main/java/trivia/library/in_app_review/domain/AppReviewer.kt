/*
 * Contract for asking for an in-app review from an activity inside a coroutine scope.
 */
package trivia.library.in_app_review.domain

import android.app.Activity
import kotlinx.coroutines.CoroutineScope

interface AppReviewer {
    fun requestReview(scope: CoroutineScope, activity: Activity)
    fun isAvailable(): Boolean
}
