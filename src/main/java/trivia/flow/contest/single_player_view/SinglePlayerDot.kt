/*
 * Draws a vertical track marker for one player out of plain Spacers: SinglePlayerDot stacks two
 * colored circles in a column, and SinglePlayerPillar draws a thin colored bar. Both take only a
 * color and an optional Modifier and hold no state, so the caller decides the order and the
 * colors. The preview alternates dots and gray pillars in an evenly spaced row to show how they
 * line up.
 */
package trivia.flow.contest.single_player_view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import trivia.flow.core.compose.TriviaTheme

@Preview
@Composable
private fun PreviewSinglePlayerDot() {
    TriviaTheme {
        // IntrinsicSize.Min sizes the surface to its content's minimum height: the 50dp dot column
        // plus 20dp of row padding, so 70dp.
        Surface(color = Color.DarkGray, modifier = Modifier.height(IntrinsicSize.Min)) {
            // SpaceEvenly leaves equal gaps before, between and after all nine children.
            Row(
                horizontalArrangement = Arrangement.SpaceEvenly,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = 10.dp,
                        start = 10.dp,
                        end = 10.dp,
                        bottom = 10.dp
                    )
            ) {
                SinglePlayerDot(color = Color.Gray)
                SinglePlayerPillar(color = Color.Gray)
                SinglePlayerDot(color = Color.Blue)
                SinglePlayerPillar(color = Color.Gray)
                SinglePlayerDot(color = Color.Red)
                SinglePlayerPillar(color = Color.Gray)
                SinglePlayerDot(color = Color.Green)
                SinglePlayerPillar(color = Color.Gray)
                SinglePlayerDot(color = Color.DarkGray)
            }
        }
    }
}

/**
 * A caller's modifier replaces the wrapContentSize default instead of adding to it.
 */
@Composable
fun SinglePlayerDot(
    modifier: Modifier = Modifier
        .wrapContentSize(),
    color: Color
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
    ) {
        // A 10dp corner radius is half the 20dp side, so each spacer draws as a circle.
        Spacer(
            modifier = Modifier
                .size(20.dp)
                .background(
                    color = color, shape = RoundedCornerShape(
                        topStart = 10.dp,
                        topEnd = 10.dp,
                        bottomStart = 10.dp,
                        bottomEnd = 10.dp
                    )
                )
        )
        // Padding comes before size, so the 10dp gap stays uncolored; this spacer is 30dp tall,
        // which makes the column 20 + 30 = 50dp.
        Spacer(
            modifier = Modifier
                .padding(top = 10.dp)
                .size(20.dp)
                .background(
                    color = color, shape = RoundedCornerShape(
                        topStart = 10.dp,
                        topEnd = 10.dp,
                        bottomStart = 10.dp,
                        bottomEnd = 10.dp
                    )
                )
        )
    }
}

@Composable
fun SinglePlayerPillar(
    modifier: Modifier = Modifier
        .wrapContentSize(),
    color: Color
) {
    // Height and width follow the caller's modifier in the chain; the 40dp bar is shorter than the
    // 50dp dot column.
    Spacer(
        modifier = modifier
            .height(40.dp)
            .width(6.dp)
            .background(
                color = color
            )
    )
}
