/*
 * Carries the action, extras, flags and URI of an Intent fired on a notification tap, and whether
 * the tap dismisses the notification.
 */
package trivia.library.local_notification.model

import android.content.Context
import android.content.Intent
import trivia.library.navigation.IntentCreator

data class NotificationTapParams(

    val intentAction: String,
    val intentExtras: Map<String, @JvmSuppressWildcards Any?>?,
    val intentFlags: Int,
    val intentUri: String?,
    val intentRequestCode: Int,

    val cancelOnTap: Boolean = true,


    ) {

    /**
     * Builds the Intent through IntentCreator; intentRequestCode and cancelOnTap are not passed to
     * it.
     */
    fun createIntent(context: Context): Intent {
        return IntentCreator.createIntent(
            context,
            intentAction,
            intentExtras,
            intentFlags,
            intentUri
        )

    }
}
