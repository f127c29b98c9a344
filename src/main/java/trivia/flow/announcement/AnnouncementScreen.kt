/*
 * Shows the announcement view, reporting it under "notifications" to the screen tracker and
 * setting a grey status bar each time it is shown. The view is inflated into a binding that exists
 * only between onCreateView and onDestroyView. onViewCreated then fills the image from the
 * session's accessToken value through Glide. New instances come from the companion Factory.
 */
package trivia.flow.announcement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import org.koin.android.ext.android.inject
import trivia.flow.announcement.databinding.AnnouncementScreenBinding
import trivia.flow.core.screen.ViewScopedScreen
import trivia.flow.core.setStatusBarColor
import trivia.library.assets.R
import trivia.library.core.app_session.SessionConfigs
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.loadBitmapInto

class AnnouncementScreen : ViewScopedScreen() {
    var binding: AnnouncementScreenBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so use it only while the view
     * exists.
     */
    private val requireBinding get() = binding!!
    private val screenTracker by inject<OKScreenTracker>()
    private val sessionConfigs by inject<SessionConfigs>()

    override fun onScreenShown() {
        super.onScreenShown()
        screenTracker.trackScreen("notifications")
        // activity is null when the screen is not attached, and then the status bar colour is left
        // unchanged.
        activity?.apply {
            setStatusBarColor(
                getColorFromResource(
                    this,
                    R.color.gray_status_bar
                )
            )
        }
    }

    override fun onCreateView(
        inflater:
        LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Passing false leaves adding the returned root to container up to whoever receives it.
        binding = AnnouncementScreenBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the old view hierarchy be garbage-collected while the screen
        // object itself lives on.
        binding = null
    }

    companion object Factory {
        fun create(): AnnouncementScreen {
            return AnnouncementScreen()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a configured value the image is cleared
        sessionConfigs.accessToken?.let {
            requireBinding.emptyImage.loadBitmapInto(
                Glide.with(this),
                it,
                centerCrop = false
            )
        } ?: requireBinding.emptyImage.setImageDrawable(null)
    }
}
