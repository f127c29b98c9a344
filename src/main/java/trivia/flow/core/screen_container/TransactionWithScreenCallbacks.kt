/*
 * Pairs a fragment transaction with the screen callbacks belonging to it.
 */
package trivia.flow.core.screen_container

import androidx.fragment.app.FragmentTransaction

internal class TransactionWithScreenCallbacks(
    val transaction: FragmentTransaction,
    val screenCallbacks: List<ScreenCallback>,
)
