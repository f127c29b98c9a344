/*
 * Sets the tutorial's bottom-buttons description when a showcase inflates its custom view, and
 * records the screen through the overlay's tracker.
 */
package trivia.flow.home.tutorial_overlay

import android.app.Activity
import android.view.View
import android.widget.TextView
import me.toptas.fancyshowcase.listener.OnViewInflateListener
import trivia.library.localization.R

class HomeBottomButtonsInflateListener: OnViewInflateListener {

    /**
     * Both fields must be assigned before the showcase inflates its view, or reading them throws.
     */
    lateinit var overlay: HomeTutorialOverlay
    lateinit var activity: Activity

    override fun onViewInflated(view: View) {
        with(overlay) {
            screenTracker.trackScreen("home_showcase_5")
            view.findViewById<TextView>(trivia.flow.home.R.id.label_desc)!!.apply { text = activity.getText(R.string.tutorial_home_bottom_buttons_desc) }
        }
    }
}
