/*
 * Maps a Huawei SDK reward to the library's AdReward, keeping amount and name.
 */
package trivia.plugin.huawei_ads

import com.huawei.hms.ads.reward.Reward
import trivia.library.ads.model.AdReward

fun Reward.toAdReward(): AdReward = AdReward(amount, name)
