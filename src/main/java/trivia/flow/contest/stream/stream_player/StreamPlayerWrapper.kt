/*
 * Owns one ExoPlayer instance for a contest stream and binds it to a StyledPlayerView that has no
 * controller. The URL and protocol are read through callbacks each time the player is initialized,
 * so a rebuilt player picks up their current values, and the protocol string selects an HLS, DASH,
 * SmoothStreaming or progressive source. The lifecycle callbacks create and release the player:
 * around resume and pause on API 23 and below, and around start and stop above it.
 * createPlayerView must run before initializePlayer for the view to be attached. Volume is kept in
 * a field so it survives a rebuild, while the listener is created fresh for each player and
 * removed on release.
 */
package trivia.flow.contest.stream.stream_player

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.R
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.BaseMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util

import java.util.Locale

import trivia.feature.contest.domain.model.StreamProtocol

@SuppressLint("UnsafeOptInUsageError")
class StreamPlayerWrapper(
    private val context: Context,
    private val getStreamUrl: () -> String,
    private val getStreamProtocol: () -> String,
    private val createPlayerEventListener: () -> Player.Listener?,
): LifecycleObserver {

    /**
     * Null until createPlayerView runs.
     */
    var playerView: StyledPlayerView? = null
        private set
    private var player: ExoPlayer? = null
    private var startPositionMs = 0L
    private val period = Timeline.Period()
    private var volume: Float = 1F
    /**
     * Listener attached to the current player, kept so releasePlayer can detach it.
     */
    private var playerListener: Player.Listener? = null

    fun initializePlayer() {
        // A blank URL creates no player and leaves any existing one untouched, so a later resume
        // that finds the player null tries again.
        if(getStreamUrl().isBlank()) return
        // Releasing first keeps at most one player alive when the lifecycle callbacks call this
        // repeatedly, for example resume after every pause on API 23 and below.
        releasePlayer()

        val adaptiveTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        // Disables the renderer at index 2 of the renderer list, and adaptive selection lets track
        // quality follow the measured bandwidth.
        val trackSelector = DefaultTrackSelector(
            DefaultTrackSelector.ParametersBuilder(context)
                .setRendererDisabled(2, true)
                .build(),
            adaptiveTrackSelectionFactory
        )

        val renderersFactory = DefaultRenderersFactory(context)
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)

        player = ExoPlayer.Builder(context, renderersFactory)
            .setTrackSelector(trackSelector)
            .setLoadControl(StreamLoadControl())
            .build()
            .apply {
                // Passing false means the player does not manage audio focus itself.
                setAudioAttributes(createAudioAttributes(), false)
                // Only takes effect if createPlayerView ran earlier. Keeping content leaves the
                // last frame visible while the player is released and rebuilt.
                playerView?.setKeepContentOnPlayerReset(true)
                playerView?.player = this
                setPlayWhenReady(true)
                setRepeatMode(0)
                setShuffleModeEnabled(false)
                // A fresh listener for each player; if the factory returns null, no listener is
                // attached.
                playerListener = createPlayerEventListener()
                playerListener?.let { addListener(it) }
            }


        startPlayback()
    }

    fun createAudioAttributes(): AudioAttributes {
        return AudioAttributes.Builder()
            .setContentType(3)
            .setUsage(1)
            .build()
    }

    /**
     * Zoom resize fills the parent by cropping instead of letterboxing, and the controller,
     * artwork and buffering spinner are all off, so only video shows.
     */
    fun createPlayerView() {
        playerView = StyledPlayerView(context).apply {
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            useController = false
            useArtwork = false
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
            setShowBuffering(StyledPlayerView.SHOW_BUFFERING_NEVER)
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun destroy(){
        releasePlayer()
    }

    /**
     * The protocol is trimmed and lowercased before comparison, so " DASH " becomes "dash" and
     * yields a DashMediaSource; an empty or unknown value falls back to HLS.
     */
    fun createMediaSource(): BaseMediaSource {
        val mediaItem = MediaItem.fromUri(getStreamUrl())
        val appUsingString = "Trivians"
        // DefaultDataSource serves local and asset URIs itself and passes network URIs to the HTTP
        // factory, which carries the app user agent.
        val mediaDataSourceFactory: DataSource.Factory = DefaultDataSource.Factory(
            context,
            DefaultHttpDataSource.Factory().setUserAgent(Util
                .getUserAgent(context, appUsingString))
        )
        val streamProtocol = getStreamProtocol().trim().lowercase(Locale.getDefault())

        return when {
            // Matches the lowercased enum constant name, so the expected string is "hsl".
            streamProtocol == StreamProtocol.HSL.name.lowercase(Locale.getDefault()) -> {
                HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(mediaItem)
            }

            streamProtocol == StreamProtocol.DASH.name.lowercase(Locale.getDefault()) -> {
                DashMediaSource.Factory(mediaDataSourceFactory).createMediaSource(mediaItem)
            }

            streamProtocol == StreamProtocol.SMOOTH_STREAMING.name.lowercase(Locale.getDefault()) -> {
                SsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(mediaItem)
            }

            streamProtocol == StreamProtocol.EXTRACTOR.name.lowercase(Locale.getDefault()) -> {
                return ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(mediaItem)
            }

            else -> HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(mediaItem)
        }
    }

    fun releasePlayer() {
        setPlayWhenReady(false)
        // Returns early when no player exists, so repeated release calls from pause, stop and
        // destroy do nothing extra.
        val player = player ?: return
        player.apply {
            release()
            playerListener?.let(player::removeListener)
        }
        // Clearing the field lets resume detect the missing player and rebuild it.
        this.player = null
        playerListener = null
    }

    fun startPlayback() {
        startPositionMs = 0

        // Does nothing when initializePlayer returned early or the player has been released.
        player?.let {
            val mediaSource: BaseMediaSource = createMediaSource()
            // Reapplies the stored volume so a rebuilt player keeps the last level set.
            it.setVolume(volume)
            // Passing true resets the position, so each start plays from the source's default
            // position. prepare then begins loading, and playback starts once buffered because
            // playWhenReady was set to true.
            it.setMediaSource(mediaSource, true)
            it.prepare()
        }
    }

    // No-op.
    fun setPlayWhenReady(value: Boolean){
    }

    fun setShutterImage(imageResourceId: Int){
        // Has no effect before createPlayerView because the view lookup sits on a null-safe chain.
        playerView?.findViewById<ImageView>(R.id.exo_shutter)?.setImageResource(imageResourceId)
    }

    fun setVolume(volume: Float){
        // Stored even when there is no player, so the next startPlayback applies it.
        this.volume = volume
        player?.setVolume(volume)
    }


    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    fun pause(){
        // On API 23 and below the player is released on pause and rebuilt on resume; newer APIs
        // wait for stop.
        if (Util.SDK_INT <= Build.VERSION_CODES.M) releasePlayer()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun resume(){
        // The null check also rebuilds the player when start created none. For example, on API 30
        // with a blank URL at ON_START that is set by ON_RESUME, resume builds the player. When
        // start already built one, resume does nothing.
        if (Util.SDK_INT <= Build.VERSION_CODES.M || player == null) {
            initializePlayer()
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    fun start(){
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            initializePlayer()
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    fun stop(){
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer()
        }
    }
}
