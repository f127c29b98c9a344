/*
 * Draws one contest player as a clickable tile: a round avatar photo with badges placed around it
 * by ConstraintLayout constraints, the username below, and optional point, coin and award figures.
 * Every size is derived from the caller's container and avatar sizes multiplied by a single scale
 * factor. The model's eliminated, winner, level, coin and wisdomPoint fields decide which pieces
 * are drawn. One-shot animations (heads-up bubbles and the elimination cross) are tracked outside
 * the composable through the getPlayed and setPlayed callbacks, which are keyed by string ids. Two
 * previews render a plain player and a rank-one winner.
 */
package trivia.flow.contest.avatars_bg_view

import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.ImageLoader
import coil.compose.rememberAsyncImagePainter
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import trivia.feature.contest.domain.model.PowerupType
import trivia.flow.contest.avatars_bg_view.model.CancelIconParams
import trivia.flow.core.coin_or_point_view.CoinOrPoint
import trivia.flow.core.coin_or_point_view.CoinPointImage
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.compose.levelBadgeColor
import trivia.flow.core.compose.montserratFonts
import trivia.library.assets.R
import trivia.ui_adapter.contest.model.HeadsUpType
import trivia.ui_adapter.contest.model.PlayerAvatarModel
import trivia.ui_adapter.contest.model.PlayerTransientModel
import trivia.ui_adapter.contest.model.WinnerAvatarModel
import trivia.ui_adapter.core.utility.coil.GrayscaleTransformation

/**
 * Renders a single player tile; when onClick is null the tile cannot be clicked, and otherwise a
 * tap passes the whole avatarModel back to the caller with no ripple shown.
 */
@Composable
fun PlayerAvatar(
    //containerSize and avatarSize belong to size of single player
    containerSize : Dp,
    avatarSize : Dp,
    avatarModel : PlayerAvatarModel,
    cancelIconParams : CancelIconParams?,
    getPlayed : (String) -> Boolean,
    setPlayed : (String, Boolean, Long) -> Unit,
    onClick : ((PlayerAvatarModel) -> Unit)?,
    scale : Float = 1f
) {
    val textScale = remember(scale) { scale }
    // Each base size is multiplied by scale, so with containerSize 90.dp and scale 1.2 the tile is
    // 108.dp wide.
    val newContainerSize = remember(containerSize, scale) { containerSize * scale }
    val newAvatarSize = remember(avatarSize, scale) { avatarSize * scale }
    // Centres the avatar inside the container: 90.dp container and 60.dp avatar at scale 1 give
    // (90 - 60) / 2 = 15.dp, and the same pair at scale 1.2 gives (108 - 72) / 2 = 18.dp.
    val avatarStartTopPadding = remember(newContainerSize, newAvatarSize) { (newContainerSize - newAvatarSize) / 2 }

    // A remembered source is passed with a null indication so the click shows no visual feedback,
    // while the same source is kept across recompositions.
    val indicationSource = remember {
        MutableInteractionSource()
    }
    // The fixed width keeps every tile in a row equally wide, whatever the length of its username.
    val clickableModifier = Modifier
        .width(newContainerSize)
        .wrapContentSize()
        .clickable(
            interactionSource = indicationSource,
            indication = null,
            enabled = onClick != null,
            onClick = {
                onClick?.invoke(avatarModel)
            }
        )
    val context = LocalContext.current
    // This loader is built once per composition and is used only for emoji heads-ups, so animated
    // images can play; API 28 and above decode through the platform ImageDecoder, and older
    // versions use Coil's GIF decoder.
    val gifDecoder = remember {
        ImageLoader(context).newBuilder().components {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                add(ImageDecoderDecoder.Factory())
            } else {
                add(GifDecoder.Factory())
            }
        }.build()
    }
    ConstraintLayout(
        modifier = clickableModifier,
    ) {
        // These references name each child so the constraints below can place children relative to
        // the avatar and to one another instead of relying on their order.
        val (username,
        avatar,
        countryFlag,
        leagueIcon,
        winnerStar,
        rankText,
        levelBadge,
        coinAndPoints,
        background,
        headsUp,
        headsUpBox,
        cancelIcon) = createRefs()

        // An eliminated value of null fails the == false test, so the pulse only shows for players
        // marked not eliminated, or for winners whatever their elimination state.
        if (avatarModel.eliminated == false || avatarModel.winner != null) {
            PulseBackground(
                Modifier.constrainAs(background) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
                newContainerSize
            )
        }
        val avatarImageRequest = ImageRequest.Builder(context).data(avatarModel.avatar).apply {
            crossfade(true)
            // Only eliminated == true gives the gray placeholder and the grayscale transformation;
            // false and null both load the image in colour with the normal placeholder.
            if (avatarModel.eliminated == true) {
                placeholder(R.drawable.empty_avatar_gray)
                error(R.drawable.empty_avatar_gray)
                scale(coil.size.Scale.FILL)
                transformations(
                    GrayscaleTransformation()
                )
            } else {
                placeholder(R.drawable.empty_avatar)
                error(R.drawable.empty_avatar)
                scale(coil.size.Scale.FILL)
            }
        }.build()

        // Crop fills the circular clip without letterboxing non-square photos.
        val painter = rememberAsyncImagePainter(
            model = avatarImageRequest,
            contentScale = ContentScale.Crop
        )

        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .size(newAvatarSize)
                .clip(RoundedCornerShape(50))
                .constrainAs(avatar) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // The top margin equals the centring padding, while start and end links centre
                    // the avatar horizontally in the parent.
                    top.linkTo(parent.top, avatarStartTopPadding)
                },
            contentScale = ContentScale.Crop
        )

        // Picks at most one heads-up from the transient model, using getPlayed as the test for
        // each candidate id; a null result means no bubble is drawn in this composition.
        val headsUpType = avatarModel.transitionary.firstAvailable { it ->
            getPlayed(it)
        }
        // Emoji are drawn larger than power-up icons: 30.dp against 22.dp, each multiplied by
        // scale.
        headsUpType?.let { headsUpType1 ->
            val powerUpIconSize = when (headsUpType1) {
                is HeadsUpType.PowerUp -> 22.dp.times(scale)
                is HeadsUpType.Emoji -> 30.dp.times(scale)
            }

            // The bubble height is the icon plus a fixed 10.dp, so a power-up at scale 1 gets
            // 32.dp and an emoji gets 40.dp.
            val headsUpBoxSize = 10.dp + powerUpIconSize
            // This invisible 18.dp-times-scale box, pinned to the avatar's top, gives the bubble a
            // bottom edge to sit on, so the bubble rises above the avatar instead of covering it.
            val headsUpBoxModifier = Modifier
                .size(18.dp.times(scale))
                .constrainAs(headsUpBox) {
                    top.linkTo(avatar.top)
                }
            Spacer(
                headsUpBoxModifier
            )
            // The setPlayed lambda turns HeadsUp's two-argument callback into the caller's
            // three-argument one, always marking the id as played along with the delay HeadsUp
            // supplies.
            HeadsUp(
                modifier = Modifier
                    .constrainAs(headsUp) {
                        start.linkTo(avatar.start, 8.dp)
                        bottom.linkTo(headsUpBox.bottom)
                    }
                    .height(headsUpBoxSize),
                noRotation = headsUpType1.noRotation,
                headsUpType = headsUpType1,
                marginTop = 10.dp.plus(powerUpIconSize).value,
                setPlayed = { id, showDelay ->
                    setPlayed(id, true, showDelay)
                }
            ) { modifier ->
                when (headsUpType1) {
                    is HeadsUpType.PowerUp -> {
                        // Power-up types other than these three draw nothing inside the bubble.
                        when (headsUpType1.type) {
                            PowerupType.ExtraHealth -> Image(
                                painter = painterResource(id = R.drawable.vector_extra_life),
                                contentDescription = null,
                                modifier = modifier.size(powerUpIconSize)
                            )
                            PowerupType.DoubleAnswer -> Image(
                                painter = painterResource(id = R.drawable.double_answer_big_starless),
                                contentDescription = null,
                                modifier = modifier.size(powerUpIconSize)
                            )
                            PowerupType.Pass -> Image(
                                painter = painterResource(id = R.drawable.vector_pass),
                                contentDescription = null,
                                modifier = modifier.size(powerUpIconSize)
                            )
                            else -> {
                            }
                        }
                    }
                    is HeadsUpType.Emoji -> {
                        // The emoji request goes through the GIF-capable loader built above rather
                        // than the default loader.
                        val imageRequest =
                            ImageRequest.Builder(context).data(headsUpType1.emoji).build()
                        Image(
                            painter = rememberAsyncImagePainter(imageRequest, gifDecoder, contentScale = ContentScale.Fit),
                            contentDescription = null,
                            modifier = modifier.size(powerUpIconSize),
                            contentScale = ContentScale.Fit
                        )
                    }
                }
            }
        }

        // The cross is only drawn for an eliminated non-winner, and only when the caller supplies
        // animation parameters.
        if (avatarModel.winner == null && avatarModel.eliminated == true && cancelIconParams != null) {
            // The id is built from the username, so two players with the same username share one
            // played flag.
            val playedId = avatarModel.username + ".eliminated"
            val played = getPlayed(playedId)
            // The flag is recorded with the full animation duration the first time this id is
            // seen; played still holds the value read before that call, so on that composition the
            // icon gets finished = false and can animate.
            if (!played) {
                setPlayed(
                    playedId,
                    true,
                    cancelIconParams.totalDuration
                )
            }
            // The icon is centred on the avatar and sized to 55% of it, so a 60.dp avatar at scale
            // 1 gets a 33.dp cross.
            CancelIcon(
                Modifier.constrainAs(cancelIcon) {
                    start.linkTo(avatar.start)
                    end.linkTo(avatar.end)
                    top.linkTo(avatar.top)
                    bottom.linkTo(avatar.bottom)
                },
                size = newAvatarSize * 0.55f,
                params = cancelIconParams, finished = played
            )
        }

        // No flag is drawn when countryFlagRes is null.
        avatarModel.countryFlagRes?.let { flagRes ->
            Image(
                painter = painterResource(id = flagRes),
                contentDescription = null,
                modifier = Modifier
                    .size(18.dp.times(scale))
                    .constrainAs(countryFlag) {
                        // The flag's end edge sits 8.dp times scale inside the avatar's end edge,
                        // along the avatar's top edge.
                        end.linkTo(avatar.end, 8.dp.times(scale))
                        top.linkTo(avatar.top)
                    }
            )
        }
        avatarModel.winner?.let { winner ->
            val rank = winner.rank
            // Ranks 1, 2 and 3 each get their own tint for the star with white text; every other
            // rank, including 0 and negatives, gets a white star with black text so the number
            // stays readable.
            val (iconColor, fontColor) = when (rank) {
                1 -> {
                    Color(
                        0XFFFAAC00
                    ) to Color.White
                }

                2 -> Color(
                    0XFF0091FF
                ) to Color.White

                3 -> Color(
                    0XFF0DD3A6
                ) to Color.White

                else -> Color.White to Color.Black
            }

            // A positive rank becomes, for example, "3."; zero or a negative rank shows "-".
            val text = if (rank > 0) "$rank." else "-"

            Image(
                painter = painterResource(id = R.drawable.vector_star_heptagon),
                contentDescription = null,
                modifier = Modifier
                    .size(26.dp.times(scale))
                    .constrainAs(winnerStar) {
                        // Linking both start and end to the avatar's start centres the star on the
                        // avatar's left edge, so it straddles the circle's bottom-left corner.
                        start.linkTo(avatar.start)
                        end.linkTo(avatar.start)
                        bottom.linkTo(avatar.bottom)
                    },
                colorFilter = ColorFilter.tint(iconColor)
            )

            // The rank number is constrained on all four sides to the star, which centres it
            // inside the star.
            Text(
                text = text,
                modifier = Modifier.constrainAs(rankText) {
                    start.linkTo(winnerStar.start)
                    end.linkTo(winnerStar.end)
                    top.linkTo(winnerStar.top)
                    bottom.linkTo(winnerStar.bottom)
                },
                color = fontColor,
                fontSize = 12.sp.times(textScale),
                fontWeight = FontWeight.Bold,
                fontFamily = montserratFonts,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
        }

        // Ellipsis with a single unwrapped line keeps long usernames within the fixed tile width.
        Text(
            text = avatarModel.username,
            modifier = Modifier.constrainAs(username) {
                top.linkTo(avatar.bottom, 8.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            color = Color.White,
            fontSize = 13.sp.times(textScale),
            fontWeight = FontWeight.Bold,
            fontFamily = montserratFonts,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )

        // Negative coin and wisdomPoint values mean "not shown"; the row is skipped only when both
        // are negative and the winner has no non-blank award, as with coin -1, wisdomPoint -1 and
        // a null winner.
        val noAwards =
            avatarModel.coin < 0 && avatarModel.wisdomPoint < 0 && avatarModel.winner?.award.isNullOrBlank()
        if (!noAwards) {
            Row(
                modifier = Modifier.constrainAs(coinAndPoints) {
                    top.linkTo(username.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Zero counts still show, since only negatives are hidden.
                if (avatarModel.wisdomPoint >= 0) {
                    CoinOrPoint(
                        modifier = Modifier,
                        image = CoinPointImage.Point,
                        text = avatarModel.wisdomPoint.toString(),
                        scale = scale,
                        textScale = textScale,
                    )
                }
                if (avatarModel.coin >= 0) {
                    Spacer(modifier = Modifier.width(6.dp))
                    CoinOrPoint(
                        modifier = Modifier,
                        image = CoinPointImage.Coin,
                        text = avatarModel.coin.toString(),
                        scale = scale,
                        textScale = textScale,
                    )
                }

                // The award is shown only for a winner whose award text is not blank; that check
                // is why the !! below cannot meet a null winner.
                if (avatarModel.winner?.award.isNullOrBlank().not()) {
                    // Maps a single placeholder character to a flag image, which
                    // TextWithComposable can draw in place of that character inside the award
                    // text; the map is remembered so the same lambda is reused across
                    // recompositions.
                    val icons = remember {
                        mapOf("\ue800" to @Composable {
                            Image(
                                painter = painterResource(id = R.drawable.flag_tr),
                                contentDescription = null
                            )
                        })
                    }
                    Spacer(modifier = Modifier.width(6.dp))
                    // The award can wrap to two lines at 10.sp times scale, unlike the single-line
                    // username.
                    TextWithComposable(
                        wholeText = avatarModel.winner!!.award,
                        modifier = Modifier
                            .wrapContentWidth(),
                        style = TextStyle.Default
                            .copy(
                                color = Color.White,
                                fontSize = 10.sp.times(textScale),
                                fontWeight = FontWeight.Medium,
                                fontFamily = montserratFonts
                            ),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        textComposableMap = icons
                    )
                }
            }
        }

        // Winners show the rank star instead of the league icon and level badge, and a negative
        // level hides both.
        if (avatarModel.winner == null && avatarModel.level >= 0) {

            Image(
                painter = painterResource(id = avatarModel.leagueIconRes),
                contentDescription = null,
                modifier = Modifier
                    .size(18.dp.times(scale))
                    .constrainAs(leagueIcon) {
                        start.linkTo(avatar.start)
                        end.linkTo(avatar.end)
                        bottom.linkTo(username.top)
                    }
            )

            val text = avatarModel.level.toString()
            Text(
                text = text,
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .background(levelBadgeColor())
                    .padding(start = 2.5.dp, top = 0.dp, end = 2.5.dp, bottom = 0.dp)
                    .constrainAs(levelBadge) {
                        // Linking top and bottom to the icon's top, and start and end to its end,
                        // centres the badge on the league icon's top-right corner.
                        top.linkTo(leagueIcon.top)
                        bottom.linkTo(leagueIcon.top)
                        start.linkTo(leagueIcon.end)
                        end.linkTo(leagueIcon.end)
                    },
                color = Color.Black,
                fontSize = 8.sp.times(textScale),
                fontWeight = FontWeight.Bold,
                fontFamily = montserratFonts,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
        }
    }
}

/**
 * Preview of an active, non-winning player with points, coins and level 5, no flag and no click
 * handler.
 */
@Preview
@Composable
private fun PreviewPlayerAvatar() {
    // getPlayed always returns false and setPlayed does nothing, so no played state persists
    // between frames in the preview.
    TriviaTheme {
        PlayerAvatar(
            containerSize = 90.dp,
            avatarSize = 60.dp,
            avatarModel = PlayerAvatarModel(
                username = "player",
                avatar = "",
                countryCode = "",
                league = 1,
                eliminated = false,
                winner = null,
                countryFlagRes = null,
                coin = 10,
                wisdomPoint = 20,
                level = 5,
                leagueIconRes = R.drawable.empty_avatar,
                transitionary = PlayerTransientModel.empty()
            ),
            cancelIconParams = null,
            getPlayed = { false },
            setPlayed = { _, _, _ -> },
            onClick = null
        )
    }
}

/**
 * Preview of a rank-one winner with an award line in place of the league icon and level badge.
 */
@Preview
@Composable
private fun PreviewPlayerAvatarWinner() {
    TriviaTheme {
        PlayerAvatar(
            containerSize = 90.dp,
            avatarSize = 60.dp,
            avatarModel = PlayerAvatarModel(
                username = "player",
                avatar = "",
                countryCode = "",
                league = 1,
                eliminated = false,
                winner = WinnerAvatarModel(
                    rank = 1,
                    award = "award"
                ),
                countryFlagRes = null,
                coin = 10,
                wisdomPoint = 20,
                level = 5,
                leagueIconRes = R.drawable.empty_avatar,
                transitionary = PlayerTransientModel.empty()
            ),
            cancelIconParams = null,
            getPlayed = { false },
            setPlayed = { _, _, _ -> },
            onClick = null
        )
    }
}
