package trivia.flow.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Supplies the host activity of the fragment as the shared view model owner.
 */
class HomeScreenActivityProvider1(
    private val fragment: Fragment,
) : Function0<FragmentActivity> {
    /**
     * requireActivity throws IllegalStateException if the fragment is not attached.
     */
    override fun invoke(): FragmentActivity = fragment.requireActivity()
}
