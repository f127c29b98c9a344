/*
 * Hands out the fragment's current host activity, so calling it before attachment or after
 * detachment throws.
 */
package trivia.flow.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class HomeScreenActivityProvider3(
    private val fragment: Fragment,
) : Function0<FragmentActivity> {
    override fun invoke(): FragmentActivity = fragment.requireActivity()
}
