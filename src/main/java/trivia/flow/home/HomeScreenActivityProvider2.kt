/*
 * Returns the fragment's host activity each time it is called, and throws IllegalStateException
 * while the fragment is unattached.
 */
package trivia.flow.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class HomeScreenActivityProvider2(
    private val fragment: Fragment,
) : Function0<FragmentActivity> {
    override fun invoke(): FragmentActivity = fragment.requireActivity()
}
