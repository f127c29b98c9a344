/*
 * Models a rewarded ad's lifecycle. LOADED carries the ad as Any, EARNED carries the AdReward
 * granted, and FAILED_TO_SHOW is a state apart from FAILED.
 */
package trivia.library.ads.model

sealed class RewardedAdState(val name: String) {
    object LOADING : RewardedAdState("LOADING")
    data class LOADED(val ad: Any) : RewardedAdState("LOADED")
    object FAILED : RewardedAdState("FAILED")
    object FAILED_TO_SHOW : RewardedAdState("FAILED_TO_SHOW")
    object DISPLAYED : RewardedAdState("DISPLAYED")
    object CLOSED : RewardedAdState("CLOSED")
    data class EARNED(val reward: AdReward) : RewardedAdState("EARNED")
}
