/*
 * Draws a rounded card that lists each SummaryRow with its title on the left and its amounts on
 * the right, followed by whatever content the caller passes beneath them.
 */
package trivia.flow.earning.staking

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A card of staking amounts: one row per [SummaryRow] (its title, then the TRIVIA amount and its USD
 * value), with [content] below the rows.
 */
@Composable
fun SummaryColumnView(
    modifier: Modifier,
    rows: List<SummaryRow>,
    backgroundColor: Color = Color(0xFF1B2A4A),
    content: @Composable () -> Unit,
) {
    // The caller's modifier comes first. The card then fills the width, paints its background
    // clipped to 12 dp corners and pads 12 dp inside, so the padding falls within the colored
    // area. Rows and content are spaced 8 dp apart.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor, RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        rows.forEach { row ->
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(text = row.title, color = row.titleColor, fontSize = 14.sp)
                Column {
                    Text(text = row.amount.trivia, color = row.amountColor, fontSize = 14.sp)
                    // The USD line is left out when its text is empty, so the right column then
                    // holds only the TRIVIA amount.
                    if (row.amount.usd.isNotEmpty()) Text(text = "$" + row.amount.usd, color = Color.LightGray, fontSize = 12.sp)
                }
            }
        }
        // The content is a child of the same Column, so it takes the 8 dp spacing after the last
        // row, and it still appears when rows is empty.
        content()
    }
}
