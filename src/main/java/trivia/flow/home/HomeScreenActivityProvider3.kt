package trivia.flow.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class HomeScreenActivityProvider3(
    private val `this$0`: Fragment,
) : Function0<FragmentActivity> {
    /**
     * Call only while attached, because requireActivity throws instead of returning null.
     */
    override fun invoke(): FragmentActivity = `this$0`.requireActivity()
}
