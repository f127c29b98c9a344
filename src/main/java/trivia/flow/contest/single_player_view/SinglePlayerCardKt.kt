/*
 * Renders the card for one contest question, showing the points and coins tied to it, its number
 * or a crown, and any power-ups used on it. SinglePlayerCard first turns the product flavor, the
 * question state and whether this is the last question into remembered visual choices: label, font
 * size, backgrounds, badge drawable, tint and text color. It then lays out a shadowed
 * ConstraintLayout with points pinned left, the label and badge centered, and coins pinned right.
 * Below that it draws either a narrower strip listing the used power-ups or a 3dp spacer. The
 * preview functions render the card in the Fun flavor in each question state.
 */
package trivia.flow.contest.single_player_view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import trivia.feature.contest.domain.model.PowerupType
import trivia.flow.core.coin_or_point_view.CoinOrPoint
import trivia.flow.core.coin_or_point_view.CoinPointImage
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.compose.blockchainCorrect
import trivia.flow.core.compose.blockchainCurrent
import trivia.flow.core.compose.blockchainDefault
import trivia.flow.core.compose.blockchainIncorrect
import trivia.flow.core.compose.blockchainIncorrectText
import trivia.flow.core.compose.funCorrect
import trivia.flow.core.compose.funCurrent
import trivia.flow.core.compose.funDefault
import trivia.flow.core.compose.funIncorrect
import trivia.flow.core.compose.funIncorrectText
import trivia.flow.core.compose.montserratFonts
import trivia.library.assets.R as AssetsR
import trivia.library.core.model.ProductFlavor
import trivia.library.localization.R as LocalizationR
import trivia.ui_adapter.contest.model.QuestionState
import trivia.ui_adapter.contest.model.SinglePlayerCardModel

/**
 * Baseline preview: order 0 against index 1 is not the last question, so the Fun default badge
 * shows the number 1.
 */
@Preview
@Composable
private fun PreviewDefault() = TriviaTheme {
    SinglePlayerCard(
        modifier = Modifier,
        productFlavor = ProductFlavor.Fun,
        index = 1,
        model = SinglePlayerCardModel(
            order = 0,
            state = QuestionState.Default,
            pointAmount = "100",
            coinAmount = "50",
            powerupsUsed = emptyList(),
        ),
    )
}

/**
 * Order 4 with index 5 satisfies order + 1 == index, so this preview shows the last-question path:
 * crown badge, final-question label, no number and a faint light background.
 */
@Preview
@Composable
private fun PreviewLastQuestion() = TriviaTheme {
    SinglePlayerCard(
        modifier = Modifier,
        productFlavor = ProductFlavor.Fun,
        index = 5,
        model = SinglePlayerCardModel(
            order = 4,
            state = QuestionState.Default,
            pointAmount = "100",
            coinAmount = "50",
            powerupsUsed = emptyList(),
        ),
    )
}

/**
 * Preview of the Current state, which changes only the card background and badge drawable. The
 * text stays white.
 */
@Preview
@Composable
private fun PreviewCurrent() = TriviaTheme {
    SinglePlayerCard(
        modifier = Modifier,
        productFlavor = ProductFlavor.Fun,
        index = 1,
        model = SinglePlayerCardModel(
            order = 0,
            state = QuestionState.Current,
            pointAmount = "100",
            coinAmount = "50",
            powerupsUsed = emptyList(),
        ),
    )
}

/**
 * Preview of the Correct state, the only Fun state that draws the light background at 0.8 alpha
 * and switches the text to the non-white point color.
 */
@Preview
@Composable
private fun PreviewCorrect() = TriviaTheme {
    SinglePlayerCard(
        modifier = Modifier,
        productFlavor = ProductFlavor.Fun,
        index = 1,
        model = SinglePlayerCardModel(
            order = 0,
            state = QuestionState.Correct,
            pointAmount = "100",
            coinAmount = "50",
            powerupsUsed = emptyList(),
        ),
    )
}

/**
 * Preview of the Incorrect state, whose Fun badge gets the red tint filter.
 */
@Preview
@Composable
private fun PreviewIncorrect() = TriviaTheme {
    SinglePlayerCard(
        modifier = Modifier,
        productFlavor = ProductFlavor.Fun,
        index = 1,
        model = SinglePlayerCardModel(
            order = 0,
            state = QuestionState.Incorrect,
            pointAmount = "100",
            coinAmount = "50",
            powerupsUsed = emptyList(),
        ),
    )
}

/**
 * Stateless card whose whole look is derived from its four parameters; every derived value is
 * memoized with remember keyed on just the inputs it reads, so recomposition with the same model
 * reuses them. The caller-supplied modifier is applied only to the outer Column.
 */
@Composable
fun SinglePlayerCard(
    modifier: Modifier,
    productFlavor: ProductFlavor,
    index: Int,
    model: SinglePlayerCardModel,
) {
    // order is zero-based here, because the badge later shows order + 1. With order 4 and index 5
    // the card counts as last; with order 0 and index 1 it also does, so index decides which card
    // gets the crown.
    val isLast = remember(model.order, index) { model.order + 1 == index }
    val questionStringRes = remember(isLast) {
        when (isLast) {
            true -> LocalizationR.string.final_question
            false -> LocalizationR.string.question
        }
    }
    // The when has no else branch, so adding a ProductFlavor subtype makes this and the other
    // flavor switches fail to compile until they are handled.
    val questionFontSize = remember(productFlavor) {
        when (productFlavor) {
            ProductFlavor.Blockchain -> 14.sp
            ProductFlavor.Fun -> 12.sp
        }
    }
    // Blockchain backgrounds are brushes, Fun backgrounds are plain colors
    val backgroundColor = remember(model.state, productFlavor) {
        when (productFlavor) {
            ProductFlavor.Blockchain -> when (model.state) {
                QuestionState.Default -> blockchainDefault
                QuestionState.Current -> blockchainCurrent
                QuestionState.Correct -> blockchainCorrect
                QuestionState.Incorrect -> blockchainIncorrect
            }

            ProductFlavor.Fun -> when (model.state) {
                QuestionState.Default -> funDefault
                QuestionState.Current -> funCurrent
                QuestionState.Correct -> funCorrect
                QuestionState.Incorrect -> funIncorrect
            }
        }
    }
    // Same table as backgroundColor except for Incorrect, which takes the IncorrectText variants,
    // so the power-up strip under an incorrect card is colored differently from the card itself.
    val powerupColor = remember(model.state, productFlavor) {
        when (productFlavor) {
            ProductFlavor.Blockchain -> when (model.state) {
                QuestionState.Default -> blockchainDefault
                QuestionState.Current -> blockchainCurrent
                QuestionState.Correct -> blockchainCorrect
                QuestionState.Incorrect -> blockchainIncorrectText
            }

            ProductFlavor.Fun -> when (model.state) {
                QuestionState.Default -> funDefault
                QuestionState.Current -> funCurrent
                QuestionState.Correct -> funCorrect
                QuestionState.Incorrect -> funIncorrectText
            }
        }
    }
    // The last question always gets the crown, whatever its state or flavor. Otherwise Blockchain
    // uses a single badge drawable for all states, and only Fun varies the badge by state.
    val questionOrderBackgroundRes = remember(isLast, model.state, productFlavor) {
        when (isLast) {
            true -> AssetsR.drawable.crown_straight
            false -> when (productFlavor) {
                ProductFlavor.Blockchain -> AssetsR.drawable.image_number_bg_blockchain
                ProductFlavor.Fun -> when (model.state) {
                    QuestionState.Default -> AssetsR.drawable.image_number_bg_default
                    QuestionState.Current -> AssetsR.drawable.image_number_bg_current
                    QuestionState.Correct -> AssetsR.drawable.image_number_bg_correct
                    QuestionState.Incorrect -> AssetsR.drawable.image_number_bg_incorrect
                }
            }
        }
    }
    // The tint is chosen by comparing the resolved drawable id, not the state, so a last question
    // that is Incorrect shows the crown untinted. Blockchain never gets a filter, and null leaves
    // the image's own colors.
    val questionOrderBackgroundColor = remember(questionOrderBackgroundRes, productFlavor) {
        when (productFlavor) {
            ProductFlavor.Blockchain -> null
            ProductFlavor.Fun -> when (questionOrderBackgroundRes == AssetsR.drawable.image_number_bg_incorrect) {
                true -> ColorFilter.tint(Color(0xFF8F2D38))
                false -> null
            }
        }
    }
    // Keyed on the list, so the emptiness check reruns only when a different or unequal list
    // arrives. An empty list leads to the 3dp spacer instead of the strip.
    val showPowerUp = remember(model.powerupsUsed) {
        model.powerupsUsed.isNotEmpty()
    }
    // Shared by the point amount, the coin amount and the question label. Only Fun in the Correct
    // state departs from white, which keeps those texts readable on that state's background.
    val currentPointColor = remember(model.state, productFlavor) {
        when (productFlavor) {
            ProductFlavor.Blockchain -> Color.White
            ProductFlavor.Fun -> when (model.state) {
                QuestionState.Default -> Color.White
                QuestionState.Current -> Color.White
                QuestionState.Correct -> Color(0xFF5E7941)
                QuestionState.Incorrect -> Color.White
            }
        }
    }
    // Stacks the card over the optional power-up strip. Arrangement.Top and center alignment let
    // the narrower strip hang centered under the card.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // IntrinsicSize.Min gives the layout a definite height from its content, which the
        // fillMaxHeight light background needs. Applying shadow before background clips both to
        // the same 20dp rounded shape, and zIndex 2 draws the card over the strip's top edge.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .padding(start = 8.dp, end = 8.dp)
                .shadow(8.dp, RoundedCornerShape(20.dp))
                .let {
                    // A value that is neither Color nor Brush leaves the modifier unchanged, so
                    // the card would have a shadow but no fill.
                    when (backgroundColor) {
                        is Color -> it.background(backgroundColor, RoundedCornerShape(20.dp))
                        is Brush -> it.background(backgroundColor as Brush, RoundedCornerShape(20.dp))
                        else -> it
                    }
                }
                .zIndex(2f)
        ) {
            // Destructures five references. background is only attached when the Fun light image
            // is drawn, which leaves it unused in the other cases.
            val (spacer, background, pointCoinItem, pointsBar, coinItem) = createRefs()
            // A full-width invisible child pinned to all four sides, so the layout spans the
            // available width and the side items can anchor to its edges.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .constrainAs(spacer) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
            )
            if (productFlavor is ProductFlavor.Fun) {
                // When a question is both Correct and last, isLast wins the alpha choice, giving
                // 0.3 rather than 0.8.
                if (model.state == QuestionState.Correct || isLast) {
                    Image(
                        painter = painterResource(AssetsR.drawable.image_question_bg_light),
                        modifier = Modifier
                            .constrainAs(background) {
                                top.linkTo(parent.top)
                                bottom.linkTo(parent.bottom)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            }
                            .fillMaxHeight()
                            .wrapContentWidth(),
                        alpha = when (isLast) {
                            true -> 0.3f
                            false -> 0.8f
                        },
                        contentScale = ContentScale.FillHeight,
                        contentDescription = null,
                    )
                }
            }
            // Pinned 12dp from the start edge and centered vertically. It shows model.pointAmount
            // as given, with no formatting.
            CoinOrPoint(
                modifier = Modifier.constrainAs(pointCoinItem) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start, margin = 12.dp)
                },
                image = CoinPointImage.Point,
                text = model.pointAmount,
                scale = 2f,
                textScale = 1f,
                color = currentPointColor,
                weight = FontWeight.Bold,
            )
            // Constrained to all four parent edges with wrapContentSize, so the label and badge
            // column sits centered between the point and coin items. Its 6dp vertical padding sets
            // the card's intrinsic height.
            Column(
                modifier = Modifier
                    .constrainAs(pointsBar) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .wrapContentSize()
                    .padding(top = 6.dp, bottom = 6.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // One line with ellipsis, so a long localized label cannot push the badge down or
                // grow the card.
                Text(
                    modifier = Modifier.wrapContentSize(),
                    text = stringResource(id = questionStringRes),
                    color = currentPointColor,
                    fontSize = questionFontSize,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = montserratFonts,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // Overlays the order number on the badge image, both centered, so the 56dp image
                // fixes the badge size and the number sits inside it.
                Box(
                    modifier = Modifier.padding(top = 2.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        modifier = Modifier
                            .height(56.dp)
                            .wrapContentWidth(),
                        painter = painterResource(questionOrderBackgroundRes),
                        contentScale = ContentScale.FillHeight,
                        colorFilter = questionOrderBackgroundColor,
                        contentDescription = null,
                    )
                    // The crown carries no number, so the number is drawn only when this is not
                    // the last question. For order 0 it reads 1.
                    if (isLast.not()) {
                        Text(
                            modifier = Modifier
                                .wrapContentSize(),
                            text = (model.order + 1).toString(),
                            color = Color.White,
                            fontSize = 32.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = montserratFonts,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }
            }
            // Mirrors the point item, pinned 12dp from the end edge, showing model.coinAmount.
            CoinOrPoint(
                modifier = Modifier.constrainAs(coinItem) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    end.linkTo(parent.end, margin = 12.dp)
                },
                image = CoinPointImage.Coin,
                text = model.coinAmount,
                scale = 2f,
                textScale = 1f,
                color = currentPointColor,
                weight = FontWeight.Bold,
            )
        }
        // The strip is 0.7623 of the Column's width and has only its bottom corners rounded, so it
        // reads as a tab under the card. zIndex 1 keeps it beneath the card's shadow.
        if (showPowerUp) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(0.7623f)
                    .wrapContentHeight()
                    .let {
                        // Same runtime type check as the card background, here over powerupColor.
                        when (powerupColor) {
                            is Color -> it.background(
                                powerupColor,
                                RoundedCornerShape(bottomStart = 20.dp, bottomEnd = 20.dp)
                            )

                            is Brush -> it.background(
                                powerupColor as Brush,
                                RoundedCornerShape(bottomStart = 20.dp, bottomEnd = 20.dp)
                            )

                            else -> it
                        }
                    }
                    .padding(top = 6.dp, bottom = 6.dp)
                    .zIndex(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                // The label is always shown with the strip, followed by one icon per recognized
                // power-up.
                Text(
                    modifier = Modifier
                        .wrapContentSize(),
                    text = stringResource(id = LocalizationR.string.wildcards_used),
                    color = Color.White,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = montserratFonts,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // Icons follow this fixed order whatever the list order, and contains means a
                // duplicated type still shows one icon. Any other type in the list adds no icon
                // but still shows the strip.
                if (model.powerupsUsed.contains(PowerupType.ExtraHealth)) {
                    Image(
                        modifier = Modifier
                            .height(14.dp)
                            .wrapContentWidth()
                            .padding(start = 4.dp),
                        painter = painterResource(AssetsR.drawable.vector_extra_life),
                        contentScale = ContentScale.FillHeight,
                        contentDescription = null,
                    )
                }
                // The double-answer icon is placed after the extra-life icon, with the same 14dp
                // height and 4dp gap.
                if (model.powerupsUsed.contains(PowerupType.DoubleAnswer)) {
                    Image(
                        modifier = Modifier
                            .height(14.dp)
                            .wrapContentWidth()
                            .padding(start = 4.dp),
                        painter = painterResource(AssetsR.drawable.double_answer_italic),
                        contentScale = ContentScale.FillHeight,
                        contentDescription = null,
                    )
                }
                // The pass icon always comes last in the strip when present.
                if (model.powerupsUsed.contains(PowerupType.Pass)) {
                    Image(
                        modifier = Modifier
                            .height(14.dp)
                            .wrapContentWidth()
                            .padding(start = 4.dp),
                        painter = painterResource(AssetsR.drawable.vector_pass),
                        contentScale = ContentScale.FillHeight,
                        contentDescription = null,
                    )
                }
            }
        } else {
            // Keeps a small gap under the card when no power-ups were used, in place of the strip.
            Spacer(modifier = Modifier.height(3.dp))
        }
    }
}
