/*
 * Turns leaderboard domain profiles into row models and builds the podium model from up to three
 * rows. Coin profiles give a row with a formatted earning and no level or league. Wisdom profiles
 * give a row with a formatted point total, their rank as level, and the given league. The caller
 * supplies the order text, the avatar and the current username.
 */
package trivia.ui_adapter.leaderboard.model

import android.content.Context
import trivia.feature.leaderboard.domain.model.CoinLBoardProfile
import trivia.feature.leaderboard.domain.model.WisdomLBoardProfile
import trivia.library.localization.R as LocalizationR
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.formatNumber
import trivia.ui_adapter.core.model.DecimalFraction

/**
 * Keeps only each row's name and image. A missing second or third row leaves its podium fields
 * null.
 */
fun toTopProfiles(
    firstProfile: ProfileUIModel,
    secondProfile: ProfileUIModel?,
    thirdProfile: ProfileUIModel?,
): BaseProfileUIModel {
    return TopProfilesUIModel(
        firstUsername = firstProfile.name,
        firstAvatar = firstProfile.image,
        secondUsername = secondProfile?.name,
        secondAvatar = secondProfile?.image,
        thirdUsername = thirdProfile?.name,
        thirdAvatar = thirdProfile?.image,
    )
}

/**
 * Blank names, such as the placeholder's, show the localized unknown-username text.
 */
fun ProfileUIModel.getDisplayName(context: Context): String = name.ifBlank { context.getString(LocalizationR.string.unknown_username) }

fun CoinLBoardProfile.toCoinProfileUIModel(
    decimalFraction: DecimalFraction,
    order: String,
    avatar: String,
    myUsername: String?,
): BaseProfileUIModel {
    // Matching ignores case, so "Ana" matches "ana". A null or blank myUsername never marks the
    // row as the user's own.
    val isMe = if (!myUsername.isNullOrBlank()) {
        userName.equals(myUsername, ignoreCase = true)
    } else {
        false
    }
    return ProfileUIModel(
        name = userName,
        image = avatar,
        order = order,
        amount = earning.formatAmount(decimalFraction),
        level = null,
        league = null,
        isCoin = true,
        isMe = isMe
    )
}

fun WisdomLBoardProfile.toWisdomProfileUIModel(
    order: String,
    avatar: String,
    myUsername: String?,
    league: Int,
): BaseProfileUIModel {
    val isMe = if (!myUsername.isNullOrBlank()) {
        userName.equals(myUsername, ignoreCase = true)
    } else {
        false
    }
    return ProfileUIModel(
        name = userName,
        image = avatar,
        order = order,
        amount = formatNumber(point),
        level = rank,
        league = league,
        isCoin = false,
        isMe = isMe
    )
}
