/*
 * Holds ready-made composable lambdas as properties of nested singleton objects, so each lambda is
 * built once when its holder object initializes and is then reused. Each one is wrapped by
 * composableLambdaInstance with a fixed integer key and tracked = false. The TypewriterTextKt
 * lambda draws a title with TypewriterText. In TextWithComposableKt, textLambda8 gathers
 * textLambda5 to textLambda7 into a string-keyed map for TextWithComposable; its block reads them
 * only when it runs, after the object has initialized every property.
 */
package trivia.flow.contest.avatars_bg_view

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComposableSingletons{

    object TypewriterTextKt{
         /**
          * Start and end padding follow layout direction, so the 28dp insets swap sides in
          * right-to-left layouts.
          */
         val titleLambda = composableLambdaInstance(
            key = 1263278604,
            tracked = false,
            block = @Composable {
                TypewriterText(
                    Modifier.padding(start = 28.dp, end = 28.dp),
                    title = "Davy Jones Orchestrator")
            }
        )
    }

    object TextWithComposableKt {
        /**
         * The blocks of textLambda1 through textLambda7 are empty, so invoking one composes
         * nothing.
         */
        val textLambda1 = composableLambdaInstance(
            key = 1393365901,
            tracked = false,
            block = @Composable {}
        )

        val textLambda2 = composableLambdaInstance(
            key = 719299116,
            tracked = false,
            block = @Composable {}
        )
        val textLambda3 = composableLambdaInstance(
            key = 45232331,
            tracked = false,
            block = @Composable {}
        )
        val textLambda4 = composableLambdaInstance(
            key = 1515732936,
            tracked = false,
            block = @Composable {}
        )
        val textLambda5 = composableLambdaInstance(
            key = -1431443636,
            tracked = false,
            block = @Composable {}
        )
        val textLambda6 = composableLambdaInstance(
            key = 712040525,
            tracked = false,
            block = @Composable {}
        )
        val textLambda7 = composableLambdaInstance(
            key = -1439442610,
            tracked = false,
            block = @Composable {}
        )

        val textLambda8 = composableLambdaInstance(
            key = 1872629041,
            tracked = false,
            block = @Composable {
                // The composable lambdas are stored as plain function objects; cast them back to their composable type.
                val composableMap = mapOf<String, @Composable () -> Unit>(
                    "Point" to (textLambda5 as @Composable () -> Unit),
                    "Coin" to (textLambda6 as @Composable () -> Unit),
                    "\ue800" to (textLambda7 as @Composable () -> Unit),
                )

                // Limited to one line of white 12sp text; any overflow is cut off with an
                // ellipsis.
                TextWithComposable(
                    text = "12.345 kkjhkjhkljhkljhkjh ",
                    style = TextStyle.Default.copy(
                        color = Color.White,
                        fontSize = 12.sp,
                    ),
                    composableMap = composableMap,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier,
                )
            }
        )
    }
}
