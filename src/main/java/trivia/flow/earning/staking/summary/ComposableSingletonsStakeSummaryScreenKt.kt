/*
 * Holds two chained composable lambdas. The second builds a SnackbarHost on the given state and
 * passes the first as its snackbar slot, which draws each SnackbarData with the shared snackbar
 * background and white content.
 */
package trivia.flow.earning.staking.summary

import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import trivia.flow.core.compose.snackbarBackgroundColor

/**
 * lambda-1 must stay above lambda-2, because object properties initialize in order and a later
 * property would still be null.
 */
object ComposableSingletonsStakeSummaryScreenKt {

    //region Lambda-1
    val `lambda-1`: @Composable (SnackbarData) -> Unit = @Composable { snackbarData ->
        Snackbar(
            snackbarData = snackbarData,
            backgroundColor = snackbarBackgroundColor(),
            contentColor = Color.White
        )
    }
    //endregion

    //region Lambda-2
    val `lambda-2`: @Composable (SnackbarHostState) -> Unit = @Composable { snackbarHostState ->
        SnackbarHost(
            hostState = snackbarHostState,
            snackbar = `lambda-1`
        )
    }
    //endregion
}
