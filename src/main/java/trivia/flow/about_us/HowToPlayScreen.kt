/*
 * Plays a how-to-play video inside a screen, choosing the clip by the current locale and streaming
 * it over HTTP with ExoPlayer. The view binding exists from onCreateView to onDestroyView.
 * initPlayer and releasePlayer build and tear down the player inside that window. Up to API M the
 * player follows onResume/onPause, and above M it follows onStart/onStop. Showing the screen also
 * reports it to the tracker and recolors the status bar.
 */
package trivia.flow.about_us

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.BaseMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import org.koin.android.ext.android.inject
import trivia.flow.about_us.databinding.HowToPlayScreenBinding
import trivia.flow.core.screen.BaseScreen
import trivia.flow.core.setStatusBarColor
import trivia.library.assets.R
import trivia.library.localization.LocaleManager
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.ui_adapter.core.getColorFromResource

class HowToPlayScreen : BaseScreen() {

    private val screenTracker by inject<OKScreenTracker>()
    private val localeManager by inject<LocaleManager>()

    /**
     * Null whenever no player is live; onResume checks this to decide whether to build one.
     */
    private var player: ExoPlayer? = null

    private var _binding: HowToPlayScreenBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView, and reading it outside that span
     * throws.
     */
    private val binding get() = _binding!!

    private fun onCloseClicked(v: View) {
        close()
    }

    private fun buildMediaSource(): BaseMediaSource {
        // The language match ignores case, so "TR" and "tr" pick the same clip. Any language other
        // than the two listed gets the default clip.
        val uri = MediaItem.fromUri(
            when {
                localeManager.currentLocale.language.equals("tr", true) -> {
                    "https://static.media.example/video/howto-tr.mp4"
                }
                localeManager.currentLocale.language.equals("es", true) -> {
                    "https://static.media.example/video/howto-es.mp4"
                }
                else -> {
                    "https://static.media.example/video/howto.mp4"
                }
            }
        )
        // Create a factory for reading the data from the network.
        val userAgent = Util.getUserAgent(requireContext(), "Trivians")

        // We create a factory that can read data from http and the local storage.
        val dataSourceFactory = DefaultDataSource.Factory(
            /* context= */ requireContext(),
            DefaultHttpDataSource.Factory().setUserAgent(userAgent)
        )
        return ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(uri)
    }

    private fun initPlayer() {
        context?.let { without_context ->
            val trackSelectionFactory = AdaptiveTrackSelection.Factory()
            val parameters = DefaultTrackSelector.ParametersBuilder(
                without_context
            ).build()
            // Use the factory to create ExoPlayer and configure it a bit.

            val trackSelector =
                DefaultTrackSelector(parameters, trackSelectionFactory)

            player = ExoPlayer.Builder(without_context, DefaultRenderersFactory(requireContext()))
                .setTrackSelector(trackSelector)
                .setLoadControl(DefaultLoadControl())
                .build()

            player?.let { without_exo ->
                // Connect the player to the player view.
                binding.playerView.setPlayer(without_exo)
                // Playback begins as soon as preparation finishes, and with repeat off the clip
                // plays once and stops.
                without_exo.playWhenReady = true
                without_exo.repeatMode = Player.REPEAT_MODE_OFF
                without_exo.shuffleModeEnabled = false
                // Prepare the player with the source.
                without_exo.setMediaSource(buildMediaSource(), true)
                // The source was set with resetPosition true, so every rebuild after a release
                // plays from the start.
                without_exo.prepare()
            }
        }
    }

    private fun releasePlayer() {
        player?.let {
            it.release()
            // Clearing the field lets onResume's null check build a fresh player later.
            player = null
        }
    }

    override fun onScreenShown() {
        super.onScreenShown()
        screenTracker.trackScreen("how_to_play")
        activity?.let {
            it.setStatusBarColor(
                it.getColorFromResource(R.color.primaryDarkColor)
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.imageBack.setOnClickListener { onCloseClicked(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = HowToPlayScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding once the view is gone stops the getter from returning a stale view.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Up to M the player is released as soon as the screen pauses.
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            releasePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        // Up to M, this is where the player is built. Above M, onStart has already built it, so
        // the null check skips a second build. For example, on API 24 the order is an init in
        // onStart, then a skip in onResume.
        if (Util.SDK_INT <= Build.VERSION_CODES.M || player == null) {
            initPlayer()
        }
    }

    override fun onStart() {
        super.onStart()
        // Above M the player lives from onStart to onStop, so merely pausing does not release it.
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            initPlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer()
        }
    }
}
