/*
 * Immutable value holding one AdLocation; equality compares only that location.
 */
package trivia.flow.core.model

import trivia.library.ads.model.AdLocation

internal data class DisplayingAd(
    val adLocation: AdLocation,
)
