/*
 * Holds five fixed compositions of singlePlayerCard. Each card fills the width, wraps its height
 * and uses the Blockchain flavor. The lambdas take no input and share no state. Both strings in
 * SinglePlayerCardModel are the same in every sample, so the cards differ only in tier, the
 * model's first number, its question state and its powerup list. Together they cover the Default,
 * Current, Correct and Incorrect states and lists of one to three powerups.
 */
package trivia.flow.contest.single_player_view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import trivia.feature.contest.domain.model.PowerupType
import trivia.library.core.model.ProductFlavor
import trivia.ui_adapter.contest.model.QuestionState
import trivia.ui_adapter.contest.model.SinglePlayerCardModel

// Sample player cards in different question states
internal object ComposableSingletonsSinglePlayerCard {
  /**
   * Tier 5 in the Default state with ExtraHealth as its only powerup, the baseline to compare the
   * other samples against.
   */
  val singlePlayerCardLambda1: @Composable () -> Unit = {
    singlePlayerCard(
      modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight(),
      flavor = ProductFlavor.Blockchain,
      tier = 5,
      playerCardModel = SinglePlayerCardModel(
        4,
        "1292",
        "54299",
        QuestionState.Default,
        listOf(PowerupType.ExtraHealth)
      )
    )
  }
  /**
   * Same tier and state as the first sample, but the model's first number is 3 and Pass is the
   * only powerup.
   */
  val singlePlayerCardLambda2: @Composable () -> Unit = {
    singlePlayerCard(
      modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight(),
      flavor = ProductFlavor.Blockchain,
      tier = 5,
      playerCardModel = SinglePlayerCardModel(
        3,
        "1292",
        "54299",
        QuestionState.Default,
        listOf(PowerupType.Pass)
      )
    )
  }
  /**
   * Tier drops to 4 and the state is Current, paired with DoubleAnswer alone.
   */
  val singlePlayerCardLambda3: @Composable () -> Unit = {
    singlePlayerCard(
      modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight(),
      flavor = ProductFlavor.Blockchain,
      tier = 4,
      playerCardModel = SinglePlayerCardModel(
        1,
        "1292",
        "54299",
        QuestionState.Current,
        listOf(PowerupType.DoubleAnswer)
      )
    )
  }
  /**
   * Correct state at tier 4 with two powerups, so this card shows more than one powerup.
   */
  val singlePlayerCardLambda4: @Composable () -> Unit = {
    singlePlayerCard(
      modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight(),
      flavor = ProductFlavor.Blockchain,
      tier = 4,
      playerCardModel = SinglePlayerCardModel(
        2,
        "1292",
        "54299",
        QuestionState.Correct,
        listOf(PowerupType.ExtraHealth, PowerupType.DoubleAnswer)
      )
    )
  }
  /**
   * Incorrect state back at tier 5, listing ExtraHealth, DoubleAnswer and Pass together, the
   * longest powerup list in this set.
   */
  val singlePlayerCardLambda5: @Composable () -> Unit = {
    singlePlayerCard(
      modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight(),
      flavor = ProductFlavor.Blockchain,
      tier = 5,
      playerCardModel = SinglePlayerCardModel(
        3,
        "1292",
        "54299",
        QuestionState.Incorrect,
        listOf(PowerupType.ExtraHealth, PowerupType.DoubleAnswer, PowerupType.Pass)
      )
    )
  }
}
