/*
 * Converts contest players and PlayerAvatarModel into AvatarPopupModel, and the popup model back
 * into an avatar, so one popup serves both sources.
 */
package trivia.ui_adapter.contest.model

import trivia.feature.contest.domain.model.ContestPlayerModel

/**
 * The caller supplies the avatar, flag, league and icon that this mapping does not read from the
 * player; coin goes through toLong and wisdomLevel becomes level.
 */
fun ContestPlayerModel.fromContestPlayer(
    isMe: Boolean,
    avatar: String,
    countryFlagRes: Int?,
    league: Int,
    leagueIconRes: Int,
) = AvatarPopupModel(
    username = username,
    avatar = avatar,
    isMe = isMe,
    countryCode = countryCode,
    countryFlagRes = countryFlagRes,
    coin = coin.toLong(),
    wisdomPoint = wisdomPoint,
    level = wisdomLevel,
    league = league,
    leagueIconRes = leagueIconRes,
)

/**
 * Copies each field across; only isMe comes from the caller.
 */
fun PlayerAvatarModel.fromPlayerAvatar(isMe: Boolean) =
    AvatarPopupModel(
        username = username,
        avatar = avatar,
        isMe = isMe,
        countryCode = countryCode,
        countryFlagRes = countryFlagRes,
        coin = coin,
        wisdomPoint = wisdomPoint,
        level = level,
        league = league,
        leagueIconRes = leagueIconRes
    )

/**
 * isMe is dropped, two positional arguments are null and transitionary is reset to empty, so none
 * of these carry over into the avatar.
 */
fun AvatarPopupModel.toPlayerAvatar() = PlayerAvatarModel(
    username = username,
    avatar = avatar,
    countryCode = countryCode,
    countryFlagRes = countryFlagRes,
    null,
    coin = coin,
    wisdomPoint = wisdomPoint,
    level = level,
    league = league,
    leagueIconRes = leagueIconRes,
    transitionary = PlayerTransientModel.empty(),
    null
)
