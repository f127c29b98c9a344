/*
 * Passes the given referral string to the screen's updateReferralUser on each invocation.
 */
package trivia.flow.profile

class ProfileEditScreenLazySetReferralPopupUpdateReferralUser(
    private val screen: ProfileEditScreen
) : (String) -> Unit {
    fun updateReferralUser2(referral: String) = screen.updateReferralUser(referral)

    override fun invoke(referral: String) = updateReferralUser2(referral)
}
