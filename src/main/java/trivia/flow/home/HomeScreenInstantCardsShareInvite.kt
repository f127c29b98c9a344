/*
 * Shares an invite-friend text built from the fetched profile's username; a missing profile or
 * name puts an empty string in the text.
 */
package trivia.flow.home

import trivia.flow.core.helper.shareContent
import trivia.library.localization.R

internal suspend fun HomeScreen.shareInviteFriend() {
    val username = requestMyProfile.execute()?.userName
    shareContent(
        context = requireContext(),
        textBody = getString(
            R.string.invite_friend_share_content,
            username.orEmpty()
        )
    )
}
