/*
 * Coroutine body that opens the support desk activity, using the intent the support desk builds
 * from the screen's context.
 */
package trivia.flow.profile

import android.content.Intent

import kotlinx.coroutines.CoroutineScope

class ProfileEditScreenSetAboutClickActions(
    val screen: ProfileEditScreen
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val intent =
            this.screen.supportDesk.getSupportDeskIntent(this.screen.requireContext()).apply {
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task instead of
            // stacking a new copy.
            this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        this.screen.startActivity(intent)
    }
}
