/*
 * Holds the optional fullscreen ad kinds for before and after; either may be null.
 */
package trivia.library.ads.model

data class RemoteInstantAdType(
    val adBeforeType: FullscreenAdType?,
    val adAfterType: FullscreenAdType?
)
