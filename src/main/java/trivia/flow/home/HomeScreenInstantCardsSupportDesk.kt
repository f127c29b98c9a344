/*
 * Starts the support desk intent with clear-top and single-top flags, so an existing instance is
 * brought forward instead of stacked again.
 */
package trivia.flow.home

import android.content.Intent

internal suspend fun HomeScreen.openSupportDesk() {
    val intent = supportDeskNavigator.getSupportDeskIntent(requireContext()).apply {
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
    context?.startActivity(intent)
}
