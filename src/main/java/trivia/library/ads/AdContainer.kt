package trivia.library.ads

import trivia.library.ads.model.FullscreenAdType

/**
 * One fullscreen ad of a screen location: loads it, shows it (after loading when asked early) and
 * hands its reward to the screen.
 */
interface AdContainer {
    val adType: FullscreenAdType

    /** A show was asked for before the ad loaded; it shows once loaded. */
    val isShowPending: Boolean

    val isAvailable: Boolean
        get() = isLoaded()

    fun isLoaded(): Boolean

    fun loadAd()

    fun showAd(payload: Any?, triggeredByUser: Boolean)
}
