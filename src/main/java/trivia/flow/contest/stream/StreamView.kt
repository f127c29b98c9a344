/*
 * Hosts a live stream player view and moves it between a full-size spot inside this FrameLayout
 * and a small CardView that the caller supplies. The player view and playback come from a
 * VideoStreamManager taken from a Koin scope keyed by the constructor id, which also gets the
 * operation-queue callback. Callers run initializePlayerView first to read sizes and create the
 * player, then startStream, and switch placement with animatePlayerFull or animatePlayerSmall. A
 * view can have only one parent, so each switch empties the other container before it adds the
 * player. Lifecycle observers are handed out for the host to register.
 */
package trivia.flow.contest.stream

import android.content.Context
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleObserver
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.library.assets.R
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.ui_adapter.core.ScreenDimensions

class StreamView(
    context: Context,
    private val diScopeId: String,
    private val addToOperationQueue: (operation: suspend () -> Unit) -> Unit
) : FrameLayout(context), KoinComponent {

    /**
     * Looked up (or created) on first use with the given id under the "contest" qualifier, so the scoped
     * VideoStreamManager is bound to this id.
     */
    private val diScope: Scope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }

    private val screenDimensions: ScreenDimensions by inject()

    private val logger: OKLogger by inject()

    /**
     * Resolved lazily on first access from diScope, so one manager per scope id. The parameter
     * order must match params[0] (the id) and params[1] (the queue callback) in
     * videoStreamManagerDIModule.
     */
    private val videoStreamManager: VideoStreamManager by diScope.inject {
        parametersOf(
            diScopeId,
            { operation: suspend () -> Unit -> addToOperationQueue(operation) }
        )
    }

    init {
        logger.logEventMessage(
            "contest_bg_stream",
            "#init",
            OkLogLevel.INFO
        )

        // Children are clipped to this view's bounds while it is scaled or translated.
        clipChildren = true
    }

    /**
     * Set by the caller. Every use goes through ?., so while it is null the small-mode steps do
     * nothing and full mode still works.
     */
    var smallPlayerLayout: CardView? = null

    /**
     * Pixel sizes read in initializePlayerView. They stay 0 until then, so the small player would
     * get 0x0 layout params.
     */
    private var playerWidth = 0
    private var avatarOuterSize = 0
    private var smallPlayerMarginTop = 0

    private fun attachPlayerView(streamView: StreamView) {
        // Detaches the player from the full-size container first, so its parent becomes null and
        // it can be added to the small layout.
        streamView.removeAllViews()

        val playerView = streamView.videoStreamManager.streamPlayerWrapper.playerView

        if (playerView != null) {
            if (playerView.parent == null) {
                // The small player is twice as tall as it is wide, for example 80 px wide by 160
                // px tall.
                playerView.layoutParams =
                    LayoutParams(streamView.playerWidth, streamView.playerWidth * 2)
                streamView.smallPlayerLayout?.addView(playerView)

                // The small layout was set to scale 0 by animatePlayerSmall and grows back to full
                // size over 175 ms.
                streamView.smallPlayerLayout?.animate()
                    ?.setDuration(175L)
                    ?.setStartDelay(0L)
                    ?.scaleX(1f)
                    ?.scaleY(1f)
                    ?.setInterpolator(LinearInterpolator())
                    ?.start()
            } else {
                // If the player is still attached elsewhere, nothing is moved and the small layout
                // is just shown at full scale.
                streamView.smallPlayerLayout?.scaleX = 1f
                streamView.smallPlayerLayout?.scaleY = 1f
            }
        }
    }

    /**
     * Shows the player full size in this view. With animate it grows from zero scale; without
     * animate it switches at once. Any exception is logged, not thrown.
     */
    fun animatePlayerFull(animate: Boolean) {
        try {
            if (animate) {
                // Collapses this view so the animation below can grow it from nothing.
                scaleX = 0f
                scaleY = 0f

                smallPlayerLayout?.scaleX = 0f
                smallPlayerLayout?.scaleY = 0f
                // Releases the player from the small layout so the addView below does not fail on
                // a child that already has a parent.
                smallPlayerLayout?.removeAllViews()

                val playerView = videoStreamManager.streamPlayerWrapper.playerView

                if (playerView != null) {
                    if (playerView.parent == null) {
                        playerView.layoutParams = LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        addView(playerView)

                        // Also resets the translationY left by animatePlayerSmall, so the view
                        // returns to its normal position.
                        animate()
                            .setDuration(175L)
                            .setStartDelay(0L)
                            .scaleX(1f)
                            .scaleY(1f)
                            .translationY(0f)
                            .setInterpolator(LinearInterpolator())
                            .start()
                    } else {
                        // If the player still has a parent, the view is snapped back to normal
                        // size and position without moving the player.
                        scaleX = 1f
                        scaleY = 1f
                        translationY = 0f
                    }
                }
            } else {
                // Hides and empties the small layout at once, then restores this view to full
                // scale and position.
                smallPlayerLayout?.scaleX = 0f
                smallPlayerLayout?.scaleY = 0f
                smallPlayerLayout?.removeAllViews()

                scaleX = 1f
                scaleY = 1f
                translationY = 0f

                val playerView = videoStreamManager.streamPlayerWrapper.playerView

                if (playerView != null) {
                    if (playerView.parent == null) {
                        playerView.layoutParams = LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        addView(playerView)
                    }
                }
            }
        } catch (t: Throwable) {
            logger.logEvent(
                "contest_bg_stream",
                mapOf(
                    "caller" to "animatePlayerFull",
                    "data" to "animate: $animate",
                    "exception" to t.describeThrowable()
                ),
                OkLogLevel.ERROR
            )
        }
    }

    /**
     * Moves the player into smallPlayerLayout. With animate, this view shrinks and slides up, and
     * the player is moved in the end action. Without animate, it switches at once.
     */
    fun animatePlayerSmall(animate: Boolean) {
        try {
            if (animate) {
                smallPlayerLayout?.scaleX = 0f
                smallPlayerLayout?.scaleY = 0f
                val streamView = this
                // Shifts the view up by half the content height, less half the avatar size and the
                // top margin. Example: height 2000, avatar 100, margin 40 gives -1000 + 50 + 40 =
                // -910. When the animation ends, attachPlayerView moves the player.
                animate()
                    .setDuration(175L)
                    .scaleX(0f)
                    .setStartDelay(0L)
                    .scaleY(0f)
                    .setInterpolator(LinearInterpolator())
                    .translationY(
                        -screenDimensions.contentHeight / 2f
                            + (avatarOuterSize) / 2f
                            + (smallPlayerMarginTop)
                    )
                    .withEndAction { attachPlayerView(streamView) }
            } else {
                // Hides and empties this view at once, which also frees the player for the small
                // layout.
                scaleX = 0f
                scaleY = 0f
                removeAllViews()

                smallPlayerLayout?.scaleX = 1f
                smallPlayerLayout?.scaleY = 1f

                val playerView = videoStreamManager.streamPlayerWrapper.playerView

                if (playerView != null) {
                    if (playerView.parent == null) {
                        // Uses the same width by double-width size as attachPlayerView.
                        playerView.layoutParams = LayoutParams(playerWidth, playerWidth * 2)
                        smallPlayerLayout?.addView(playerView)
                    }
                }
            }
        } catch (t: Throwable) {
            logger.logEvent(
                "contest_bg_stream",
                mapOf(
                    "caller" to "animatePlayerSmall",
                    "data" to "animate: $animate",
                    "exception" to t.describeThrowable()
                ),
                OkLogLevel.ERROR
            )
        }
    }

    /**
     * Must run before the animate methods, because it sets the sizes they use and creates the
     * player view.
     */
    fun initializePlayerView() {
        logger.logEventMessage(
            "contest_bg_stream",
            "#initializePlayerView",
            OkLogLevel.INFO
        )

        avatarOuterSize = context.resources.getDimensionPixelSize(R.dimen.test_avatar_outer)
        playerWidth = context.resources.getDimensionPixelSize(R.dimen.test_avatar)
        smallPlayerMarginTop =
            context.resources.getDimensionPixelSize(R.dimen.small_player_layout_margin_top)

        // Height is the screen's content height, not MATCH_PARENT.
        layoutParams =
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenDimensions.contentHeight)

        videoStreamManager.initializePlayerView(context)
    }

    /**
     * Returns the manager itself as the observer for the host to register on a lifecycle.
     */
    fun getLifecycleObserver(): LifecycleObserver {
        return videoStreamManager
    }

    fun getPlayerLifecycleObserver(): LifecycleObserver {
        return videoStreamManager.streamPlayerWrapper
    }

    /**
     * Starts the manager first, then initializes the player.
     */
    fun startStream() {
        logger.logEventMessage(
            "contest_bg_stream",
            "#start",
            OkLogLevel.INFO
        )

        videoStreamManager.start()

        videoStreamManager.streamPlayerWrapper.initializePlayer()
    }

    fun setVolume(volume: Float) {
        logger.logEventMessage(
            "contest_bg_stream",
            "#setVolume($volume)",
            OkLogLevel.INFO
        )

        // Only forwards the value; the player wrapper decides the range.
        videoStreamManager.streamPlayerWrapper.setVolume(volume)
    }
}
