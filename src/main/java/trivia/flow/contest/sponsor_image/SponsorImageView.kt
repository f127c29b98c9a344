/*
 * Shows a sponsor image, loaded through Glide, pinned to the bottom-start of a FrameLayout parent,
 * and opens a sponsor URL when tapped. The view is created hidden. Callers may warm Glide's cache
 * with preloadImage. render then either shows the view or makes it invisible, depending on whether
 * an image URL is given. Logger and tracker come from Koin, which must already be started before
 * construction because init logs immediately.
 */
package trivia.flow.contest.sponsor_image

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import trivia.library.assets.R
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.tracking.OKTracker
import trivia.library.navigation.NavActions
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.loadBitmapInto

class SponsorImageView(
    context: Context,
    marginBottom: Int
) : AppCompatImageView(context), KoinComponent {

    /**
     * by inject() resolves lazily, but the log call in the init block forces resolution during
     * construction.
     */
    private val logger: OKLogger by inject()

    private val tracker: OKTracker by inject()

    init {
        logger.logEventMessage("contest_sponsor", "#init", OkLogLevel.INFO)

        adjustViewBounds = true
        // Width wraps the bitmap while height is fixed by the dimen; with adjustViewBounds set,
        // the width follows the image's aspect ratio.
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            context.resources.getDimensionPixelSize(R.dimen.sponsor_image_icon_height)
        ).apply {
            setMargins(
                resources.getDimensionPixelSize(R.dimen.sponsor_image_margin),
                0, 0, marginBottom
            )
            gravity = Gravity.START or Gravity.BOTTOM
        }
        // Starts hidden so nothing shows until render is called with an image URL.
        hide()
    }

    fun preloadImage(url: String) {
        // Blank URLs are skipped; preload only fetches the image into Glide's cache and draws
        // nothing.
        if (url.isNotBlank()) {
            logger.logEventMessage("contest_sponsor", "#preload", OkLogLevel.INFO)

            Glide.with(context)
                .asBitmap()
                .load(url)
                .transition(BitmapTransitionOptions.withCrossFade())
                .preload()
        }
    }

    fun render(imageUrl: String?, clickUrl: String?) {
        if (imageUrl != null) {
            logger.logEventMessage(
                "contest_sponsor", "#render(${clickUrl != null})", OkLogLevel.INFO
            )

            show()
            loadBitmapInto(Glide.with(context), imageUrl, null, true, false)

            // A null clickUrl clears the listener, so a link from an earlier render does not stay
            // attached.
            clickUrl?.let {
                setOnClickListener { view ->
                    openSponsorLink(clickUrl, view)
                }
            } ?: setOnClickListener(null)
        } else {
            makeInvisible()
        }
    }

    private fun openSponsorLink(url: String, view: View) {
        // The click is tracked before the intent is started, so it is recorded even when no
        // activity can open the URL.
        tracker.trackEvent("sponsored_sticky_click", null)
        try {
            context.startActivity(NavActions.createUrlIntent(url))
        } catch (e: Exception) {
            // Failing to open the sponsor link is ignored
        }
    }

}
