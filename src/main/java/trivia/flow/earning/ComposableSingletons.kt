/*
 * Holds composable lambdas, each built once, that serve as slot content and sample renderings for
 * the balance and earnings cards. BalanceCardKt pairs an amber divider with an unconfirmed-balance
 * label, and renders BalanceCard for each mix of the selected flag and a null or no-op click
 * handler. EarningsCardKt has three sets of header row, stake label and EarningsCard; each card
 * passes its own header and label lambdas into the headerImage and headerContent slots and shows a
 * Toast on click or info. EarningsScreenKt holds two lambdas that draw nothing.
 */
package trivia.flow.earning

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import trivia.flow.core.compose.montserratFonts

/**
 * Groups the lambdas by the composable they belong with; the nested objects hold no state beyond
 * these vals, so every caller gets the same lambda instance.
 */
object ComposableSingletons {
    object BalanceCardKt {
        /**
         * The caller's modifier goes only to the Row, while the divider and text build fresh
         * modifiers, so their sizing does not depend on what the caller passes.
         */
        val unconfirmedBalanceRow: @Composable (Modifier) -> Unit = { modifier ->
            Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
  // The divider fills the Row's height, so its length follows whatever height the caller gives the
  // Row; the start padding insets it from the card edge.
  Image(
      painter = painterResource(id = trivia.library.assets.R.drawable.vertical_divider_amber),
      modifier = Modifier.fillMaxHeight().padding(start = dimensionResource(id = trivia.library.assets.R.dimen.earning_top_card_start_margin)),
      colorFilter = null,
      alignment = Alignment.Center,
      alpha = 1.0f,
      contentDescription = null
  )
  // In a Row, fillMaxWidth takes the width left after the divider, and the text is centred within
  // it; with softWrap off, lines break only at explicit newlines, at most 3, and anything too wide
  // ends in an ellipsis.
  Text(
      text = stringResource(id = trivia.library.localization.R.string.unconfirmed_balance),
      modifier = Modifier.wrapContentWidth().fillMaxWidth().padding(horizontal = 8.dp),
      fontSize = 13.sp,
      fontWeight = FontWeight.Bold,
      textAlign = TextAlign.Center,
      overflow = TextOverflow.Ellipsis,
      softWrap = false,
      maxLines = 3,
      color = Color.White,
      fontFamily = montserratFonts
  )
}
        }
        /**
         * Every preview uses a fixed 120 by 156 dp box padded by twice the earning_card_elevation
         * dimension; the balance is passed as a ready-made string, so these previews do no number
         * formatting.
         */
        val cardPreview: @Composable () -> Unit = {
            BalanceCard(
      modifier = Modifier.height(120.dp).width(156.dp).padding(dimensionResource(id = trivia.library.assets.R.dimen.earning_card_elevation) * 2.0f),
      balance = "12.860.12",
      isSelected = false,
      painter = null,
      onClick = null
  )
        }
        /**
         * Same unselected card, but with a no-op onClick instead of null, so BalanceCard gets a
         * non-null handler that does nothing when tapped.
         */
        val cardPreviewWithAction: @Composable () -> Unit = {
            BalanceCard(
      modifier = Modifier.height(120.dp).width(156.dp).padding(dimensionResource(id = trivia.library.assets.R.dimen.earning_card_elevation) * 2.0f),
      balance = "12.860.12",
      isSelected = false,
      painter = null,
      onClick = {}
  )
        }
        /**
         * Selected card with a null onClick.
         */
        val selectedCardPreview: @Composable () -> Unit = {
            BalanceCard(
      modifier = Modifier.height(120.dp).width(156.dp).padding(dimensionResource(id = trivia.library.assets.R.dimen.earning_card_elevation) * 2.0f),
      balance = "12.860.12",
      isSelected = true,
      painter = null,
      onClick = null
  )
        }
        /**
         * Selected card with a no-op onClick; with the three above, this covers all four
         * combinations of isSelected and a null or non-null onClick.
         */
        val selectedCardPreviewWithAction: @Composable () -> Unit = {
            BalanceCard(
      modifier = Modifier.height(120.dp).width(156.dp).padding(dimensionResource(id = trivia.library.assets.R.dimen.earning_card_elevation) * 2.0f),
      balance = "12.860.12",
      isSelected = true,
      painter = null,
      onClick = {}
  )
        }
    }

    object EarningsCardKt {
        /**
         * Same layout as unconfirmedBalanceRow, but the label is a fixed literal whose embedded
         * newline makes exactly two lines, within the maxLines limit of 3.
         */
        val headerRow: @Composable (Modifier) -> Unit = { modifier ->
            Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
  // Divider fills the Row height, inset by the same start margin as the balance card's divider.
  Image(
      painter = painterResource(id = trivia.library.assets.R.drawable.vertical_divider_amber),
      modifier = Modifier.fillMaxHeight().padding(start = dimensionResource(id = trivia.library.assets.R.dimen.earning_top_card_start_margin)),
      colorFilter = null,
      alignment = Alignment.Center,
      alpha = 1.0f,
      contentDescription = null
  )
  // Centred in the width the divider leaves; the newline, not soft wrapping, splits the two lines.
  Text(
      text = "Stake & Earn\nMore TRIVIA",
      modifier = Modifier.wrapContentWidth().fillMaxWidth().padding(horizontal = 8.dp),
      fontSize = 13.sp,
      fontWeight = FontWeight.Bold,
      textAlign = TextAlign.Center,
      overflow = TextOverflow.Ellipsis,
      softWrap = false,
      maxLines = 3,
      color = Color.White,
      fontFamily = montserratFonts
  )
}
        }
        /**
         * Unlike the header rows, this applies the caller's modifier to the Text itself and then
         * appends its own. The start padding is the divider's start margin plus 4 dp plus 8 dp;
         * the 8 dp matches the header text's horizontal padding.
         */
        val clickToStakeRow: @Composable (Modifier) -> Unit = { modifier ->
            Text(
      text = "Click to Stake",
      modifier = modifier.wrapContentWidth().padding(start = dimensionResource(id = trivia.library.assets.R.dimen.earning_top_card_start_margin) + 4.dp + 8.dp),
      fontSize = 12.sp,
      fontWeight = FontWeight.Bold,
      textAlign = TextAlign.Center,
      overflow = TextOverflow.Ellipsis,
      softWrap = false,
      maxLines = 3,
      color = Color.White,
      fontFamily = montserratFonts
  )
        }
        /**
         * Reads the Context once during composition; both click lambdas capture it to show a short
         * Toast, "content" on click and "info" on info. The header and label lambdas above go in
         * as slot content rather than being called here.
         */
        val toastCard: @Composable () -> Unit = {
            val context = LocalContext.current
  val modifier = Modifier.height(120.dp).width(156.dp).padding(dimensionResource(id = trivia.library.assets.R.dimen.earning_card_elevation) * 2.0f)
            EarningsCard(
      modifier = modifier,
      iconTint = Color.Black,
      background = Brush.linearGradient(colors = listOf(Color(0x59E46E00), Color(0x59E34E72))),
      headerImage = headerRow,
      headerContent = clickToStakeRow,
      onClick = { Toast.makeText(context, "content", Toast.LENGTH_SHORT).show() },
      onInfo = { Toast.makeText(context, "info", Toast.LENGTH_SHORT).show() }
  )
        }
        /**
         * Identical to headerRow; a separate instance used only by toastCardSecond.
         */
        val headerRowSecond: @Composable (Modifier) -> Unit = { modifier ->
            Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
  // Same divider setup as in headerRow.
  Image(
      painter = painterResource(id = trivia.library.assets.R.drawable.vertical_divider_amber),
      modifier = Modifier.fillMaxHeight().padding(start = dimensionResource(id = trivia.library.assets.R.dimen.earning_top_card_start_margin)),
      colorFilter = null,
      alignment = Alignment.Center,
      alpha = 1.0f,
      contentDescription = null
  )
  // Same two-line literal and text styling as headerRow.
  Text(
      text = "Stake & Earn\nMore TRIVIA",
      modifier = Modifier.wrapContentWidth().fillMaxWidth().padding(horizontal = 8.dp),
      fontSize = 13.sp,
      fontWeight = FontWeight.Bold,
      textAlign = TextAlign.Center,
      overflow = TextOverflow.Ellipsis,
      softWrap = false,
      maxLines = 3,
      color = Color.White,
      fontFamily = montserratFonts
  )
}
        }
        /**
         * Identical to clickToStakeRow, with the same start-padding sum; used only by
         * toastCardSecond.
         */
        val clickToStakeRowSecond: @Composable (Modifier) -> Unit = { modifier ->
            Text(
      text = "Click to Stake",
      modifier = modifier.wrapContentWidth().padding(start = dimensionResource(id = trivia.library.assets.R.dimen.earning_top_card_start_margin) + 4.dp + 8.dp),
      fontSize = 12.sp,
      fontWeight = FontWeight.Bold,
      textAlign = TextAlign.Center,
      overflow = TextOverflow.Ellipsis,
      softWrap = false,
      maxLines = 3,
      color = Color.White,
      fontFamily = montserratFonts
  )
        }
        /**
         * Same card as toastCard, wired to the Second header and label lambdas; it also captures
         * the Context for both Toasts.
         */
        val toastCardSecond: @Composable () -> Unit = {
            val context = LocalContext.current
  val modifier = Modifier.height(120.dp).width(156.dp).padding(dimensionResource(id = trivia.library.assets.R.dimen.earning_card_elevation) * 2.0f)
            EarningsCard(
      modifier = modifier,
      iconTint = Color.Black,
      background = Brush.linearGradient(colors = listOf(Color(0x59E46E00), Color(0x59E34E72))),
      headerImage = headerRowSecond,
      headerContent = clickToStakeRowSecond,
      onClick = { Toast.makeText(context, "content", Toast.LENGTH_SHORT).show() },
      onInfo = { Toast.makeText(context, "info", Toast.LENGTH_SHORT).show() }
  )
        }
        /**
         * Third copy of the header row, used only by toastCardSingle.
         */
        val headerRowThird: @Composable (Modifier) -> Unit = { modifier ->
            Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
  // Same divider setup as the other header rows.
  Image(
      painter = painterResource(id = trivia.library.assets.R.drawable.vertical_divider_amber),
      modifier = Modifier.fillMaxHeight().padding(start = dimensionResource(id = trivia.library.assets.R.dimen.earning_top_card_start_margin)),
      colorFilter = null,
      alignment = Alignment.Center,
      alpha = 1.0f,
      contentDescription = null
  )
  // Same text styling as the other header rows.
  Text(
      text = "Stake & Earn\nMore TRIVIA",
      modifier = Modifier.wrapContentWidth().fillMaxWidth().padding(horizontal = 8.dp),
      fontSize = 13.sp,
      fontWeight = FontWeight.Bold,
      textAlign = TextAlign.Center,
      overflow = TextOverflow.Ellipsis,
      softWrap = false,
      maxLines = 3,
      color = Color.White,
      fontFamily = montserratFonts
  )
}
        }
        /**
         * Third copy of the stake label with the same padding sum, used only by toastCardSingle.
         */
        val clickToStakeRowThird: @Composable (Modifier) -> Unit = { modifier ->
            Text(
      text = "Click to Stake",
      modifier = modifier.wrapContentWidth().padding(start = dimensionResource(id = trivia.library.assets.R.dimen.earning_top_card_start_margin) + 4.dp + 8.dp),
      fontSize = 12.sp,
      fontWeight = FontWeight.Bold,
      textAlign = TextAlign.Center,
      overflow = TextOverflow.Ellipsis,
      softWrap = false,
      maxLines = 3,
      color = Color.White,
      fontFamily = montserratFonts
  )
        }
        /**
         * Same as toastCard except that onInfo is null, so only the content click shows a Toast.
         */
        val toastCardSingle: @Composable () -> Unit = {
            val context = LocalContext.current
  val modifier = Modifier.height(120.dp).width(156.dp).padding(dimensionResource(id = trivia.library.assets.R.dimen.earning_card_elevation) * 2.0f)
            EarningsCard(
      modifier = modifier,
      iconTint = Color.Black,
      background = Brush.linearGradient(colors = listOf(Color(0x59E46E00), Color(0x59E34E72))),
      headerImage = headerRowThird,
      headerContent = clickToStakeRowThird,
      onClick = { Toast.makeText(context, "content", Toast.LENGTH_SHORT).show() },
      onInfo = null
  )
        }
    }

    object EarningsScreenKt {
        /**
         * Composes nothing; it can fill a slot that needs a lambda when there is nothing to show.
         */
        val emptyContent: @Composable () -> Unit = {
        }
        /**
         * Also composes nothing; a separate instance from emptyContent.
         */
        val emptyContentSecond: @Composable () -> Unit = {
        }
    }
}
