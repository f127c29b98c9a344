/*
 * Holds four ready-made composable lambdas that render the reward popup over a coin image on a
 * 400dp black square. Each builds the same layered box and differs only in the reward given to
 * SpinRewardPopup, covering filled, zeroed, partly null and mostly null rewards. Each lambda has
 * type @Composable () -> Unit, so it can only be invoked from inside another composable.
 */
package trivia.flow.home.daily_spin

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import trivia.feature.home.domain.model.DailySpinReward
import trivia.library.assets.R
import java.math.BigDecimal

object SpinRewardPopupPreviews {


    val popupPreview1 = @Composable  {
        // Box draws its children in declaration order, so the coin image sits underneath and the
        // popup is painted on top of it.
        Box(
            modifier = Modifier
                .size(400.dp)
                .background(Color.Black)
        ) {
            // FillWidth scales the image uniformly until its width matches the box's 400dp, so its
            // height follows the drawable's aspect ratio.
            Image(
                painter = painterResource(R.drawable.daily_spin_coins),
                contentDescription = null,
                contentScale = ContentScale.FillWidth
            )
            // All five reward arguments are non-null here, with a decimal amount of 1000, which is
            // the case with every value present.
            SpinRewardPopup(
                modifier = Modifier
                    .padding(16.dp)
                    .width(384.dp)
                    .wrapContentSize(),
                title = "You won",
                reward = DailySpinReward(1L,2L,3L,4L,BigDecimal(1000)))
        }

    }

    val popupPreview2 = @Composable  {
        Box(
            modifier = Modifier
                .size(400.dp)
                .background(Color.Black)
        ) {
            Image(
                painter = painterResource(R.drawable.daily_spin_coins),
                contentDescription = null,
                contentScale = ContentScale.FillWidth
            )
            // Only the first two values are non-zero; the rest are zero, including
            // BigDecimal.ZERO, covering the all-zero amounts case.
            SpinRewardPopup(
                modifier = Modifier
                    .padding(16.dp)
                    .width(384.dp)
                    .wrapContentSize(),
                title = "You won",
                reward = DailySpinReward(1L,2L,0,0,BigDecimal.ZERO))
        }

    }

    val popupPreview3 = @Composable  {
        Box(
            modifier = Modifier
                .size(400.dp)
                .background(Color.Black)
        ) {
            Image(
                painter = painterResource(R.drawable.daily_spin_coins),
                contentDescription = null,
                contentScale = ContentScale.FillWidth
            )
            // Puts nulls in the first, fourth and fifth positions next to a 2 and a 0, so the
            // popup receives absent values alongside zero and non-zero ones.
            SpinRewardPopup(
                modifier = Modifier
                    .padding(16.dp)
                    .width(384.dp)
                    .wrapContentSize(),
                title = "You won",
                reward = DailySpinReward(null,2L,0,null,null))
        }

    }

    val popupPreview4 = @Composable  {
        Box(
            modifier = Modifier
                .size(400.dp)
                .background(Color.Black)
        ) {
            Image(
                painter = painterResource(R.drawable.daily_spin_coins),
                contentDescription = null,
                contentScale = ContentScale.FillWidth
            )
            // Only the last argument is set, to a decimal 10, and every other value is null.
            SpinRewardPopup(
                modifier = Modifier
                    .padding(16.dp)
                    .width(384.dp)
                    .wrapContentSize(),
                title = "You won",
                reward = DailySpinReward(null,null,null,null,BigDecimal(10)))
        }

    }
}
