/*
 * Holds five fixed composable lambdas that each draw DailySpinHomeTimer in a 120 dp black square,
 * with a target time taken from System.currentTimeMillis() when the lambda composes. The first
 * four differ only in how far the target lies from now: 59 s in the past, then 59 s, 3 min and 2 h
 * ahead. The fifth keeps its target in remembered state and moves it once while on screen.
 */
package trivia.flow.home.daily_spin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

internal object ComposableSingletonsDailySpinHomeTimerKt {
  /**
   * The target is 59 000 ms before now, so the timer starts with a target that has already passed.
   */
  val `lambda#1`: @Composable () -> Unit = {
    DailySpinHomeTimer(
      modifier = Modifier.size(120.dp).background(
        color = Color.Black
      ),
      targetTimeMillis = System.currentTimeMillis() - 59000 /*59 * 1000*/
    )
  }
  val `lambda#2`: @Composable () -> Unit = {
    DailySpinHomeTimer(
      modifier = Modifier.size(120.dp).background(
        color = Color.Black
      ),
      targetTimeMillis = System.currentTimeMillis() + 59000 /*59 * 1000*/
    )
  }
  val `lambda#3`: @Composable () -> Unit = {
    DailySpinHomeTimer(
      modifier = Modifier.size(120.dp).background(
        color = Color.Black
      ),
      targetTimeMillis = System.currentTimeMillis() + 180000 /*3 * 60 * 1000*/
    )
  }
  val `lambda#4`: @Composable () -> Unit = {
    DailySpinHomeTimer(
      modifier = Modifier.size(120.dp).background(
        color = Color.Black
      ),
      targetTimeMillis = System.currentTimeMillis() + 7200000 /*2 * 60 * 60 * 1000*/
    )
  }
  /**
   * Key 1 never changes, so the effect runs once on entering composition; after 4 s the state
   * write recomposes the timer with a target 59 s ahead instead of 30 s.
   */
  val `lambda#5`: @Composable () -> Unit = {
    val targetTime = remember {
      // Without remember, every recomposition would reset the target to now plus 30 000 ms.
      mutableStateOf(System.currentTimeMillis() + 30000 /*30 * 1000*/)
    }
    LaunchedEffect(
      key1 = 1,
      block = {
        // Moves the target time after a short delay
        delay(4000 /*4 * 1000*/)
        targetTime.value = System.currentTimeMillis() + 59000 /*59 * 1000*/
      }
    )
    DailySpinHomeTimer(
      modifier = Modifier.size(120.dp).background(
        color = Color.Black
      ),
      targetTimeMillis = targetTime.value
    )
  }
}
