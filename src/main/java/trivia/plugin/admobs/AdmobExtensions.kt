/*
 * Copies an AdMob reward's amount and type into the app's AdReward.
 */
package trivia.plugin.admobs

import com.google.android.gms.ads.rewarded.RewardItem
import trivia.library.ads.model.AdReward

internal fun RewardItem.toAdReward(): AdReward = AdReward(amount = amount, type = type)
