/*
 * Builds a navigation intent from an action string, restricted to the app's package through
 * NavActions.createActionIntent. It then adds the given flags, copies the supported extras and
 * sets an optional data URI.
 */
package trivia.library.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentCreator {
    fun createIntent(
        context: Context,
        action: String,
        extras: Map<String, Any?>?,
        flags: Int,
        uri: String?,
    ): Intent {
        val createdIntent = NavActions.createActionIntent(context, action)
        createdIntent.addFlags(flags)
        // Only String, Long, Int, Float and Double values are copied. Any other type, and any null
        // value, matches no branch and is skipped.
        extras?.forEach {
            val value = it.value
            val key = it.key

            when (value) {
                is String -> createdIntent.putExtra(key, value)
                is Long -> createdIntent.putExtra(key, value)
                is Int -> createdIntent.putExtra(key, value)
                is Float -> createdIntent.putExtra(key, value)
                is Double -> createdIntent.putExtra(key, value)
            }
        }
        // The data URI is set only when uri is non-null.
        uri?.let { createdIntent.data = Uri.parse(it) }
        return createdIntent
    }
}
