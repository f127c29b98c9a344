/*
 * Adds this package's push Koin module to a Koin context that has already been started.
 */
package trivia.plugin.firebase_notification

import org.koin.core.context.loadKoinModules

object FirebasePushDI {
    fun startKoin() {
        loadKoinModules(module)
    }
}
