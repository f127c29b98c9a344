/*
 * Inflates the splash layout in onCreateView and releases the binding in onDestroyView, so the
 * fragment keeps no view reference after its view is gone.
 */
package trivia.flow.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import trivia.flow.core.screen.BaseScreen
import trivia.flow.login.databinding.SplashScreenBinding

/**
 * The splash image, shown while the entrance host runs its start-up checks.
 */
class SplashScreen : BaseScreen() {

    /**
     * Non-null only while the view exists.
     */
    private var binding: SplashScreenBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SplashScreenBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
