/*
 * Models the lifecycle of an interstitial ad, each state carrying a name string; only LOADED holds
 * the loaded ad, typed as Any.
 */
package trivia.library.ads.model

sealed class InterstitialAdState(val name: String) {
    object LOADING : InterstitialAdState("LOADING")
    data class LOADED(val ad: Any) : InterstitialAdState("LOADED")
    object FAILED : InterstitialAdState("FAILED")
    object DISPLAYED : InterstitialAdState("DISPLAYED")
    object CLOSED : InterstitialAdState("CLOSED")

    @Deprecated("")
    object CLICKED : InterstitialAdState("CLICKED")

    @Deprecated("")
    object LEFT_APP : InterstitialAdState("LEFT_APP")
}
