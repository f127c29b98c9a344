/*
 * Provides a composable that draws one placeholder square image, top-centred inside a box whose
 * size and placement come entirely from the caller's modifier.
 */
package trivia.flow.home.daily_spin

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import trivia.library.assets.R
import trivia.ui_adapter.home.model.SpinItemModel

object SpinItemPreview {

    @Composable
    fun drawSpinItem(modifier: Modifier,item:SpinItemModel, spacing: Dp) {
        Box (
            modifier = modifier,
            contentAlignment = Alignment.TopCenter
        ){
            // The drawable is fixed, so every call renders the same picture whatever model or
            // spacing is passed in.
            Image(
                painter = painterResource(R.drawable.test_square),
                contentDescription =null
            )
        }
    }


}
