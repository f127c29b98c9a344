/*
 * Defines composable lambdas that each render ImageAndCount with the same pass drawable. Only the
 * modifier and the count change between them, so the layout can be checked for a negative value,
 * for one to three digits, for a fixed 40 by 50 dp box and for a 100 dp width. Each lambda builds
 * its own modifier and calls ImageAndCount directly, with no shared state.
 */
package trivia.flow.home.daily_spin

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import trivia.library.assets.R

/**
 * Passes -1 to show how a count below zero is rendered.
 */
val imageAndCountNegativePreview: @Composable () -> Unit = {
    val modifier = Modifier.size(40.dp)
    ImageAndCount(modifier, -1L, R.drawable.vector_pass)
}

val imageAndCountDefaultPreview: @Composable () -> Unit = {
    val modifier = Modifier.size(40.dp)
    ImageAndCount(modifier, 1L, R.drawable.vector_pass)
}

val imageAndCountDoubleDigitPreview: @Composable () -> Unit = {
    val modifier = Modifier.size(40.dp)
    ImageAndCount(modifier, 12L, R.drawable.vector_pass)
}

val imageAndCountThreeDigitsPreview: @Composable () -> Unit = {
    val modifier = Modifier.size(40.dp)
    ImageAndCount(modifier, 120L, R.drawable.vector_pass)
}

val imageAndCountOneDigitPreview: @Composable () -> Unit = {
    val modifier = Modifier.size(40.dp)
    ImageAndCount(modifier, 1L, R.drawable.vector_pass)
}

val imageAndCountFixedSizePreview: @Composable () -> Unit = {
    val modifier = Modifier.width(40.dp).height(50.dp)
    ImageAndCount(modifier, 1L, R.drawable.vector_pass)
}

/**
 * Only the width is constrained here, so the modifier leaves the height to ImageAndCount's
 * content.
 */
val imageAndCountWidth100Preview: @Composable () -> Unit = {
    val modifier = Modifier.width(100.dp)
    ImageAndCount(modifier, 10L, R.drawable.vector_pass)
}
