/*
 * Collects the ResourceDuration for each quiz sound. The voice lines are abstract so that each
 * language subclass supplies its own values, while the effects declared at the bottom are concrete
 * and shared by every subclass.
 */
package trivia.flow.contest.sound_player

import trivia.library.assets.R

abstract class QuizSoundResource {
    abstract val correctAnswerDuration: ResourceDuration
    abstract val incorrectAnswerDuration: ResourceDuration
    abstract val timeoutDuration: ResourceDuration
    abstract val continuePlayingDuration: ResourceDuration
    abstract val calculatingWildcardsDuration: ResourceDuration
    abstract val collectingAnswersDuration: ResourceDuration
    abstract val nextQuestionComingDuration: ResourceDuration
    abstract val offerExtraHealthUseDuration: ResourceDuration
    abstract val contestEndDuration: ResourceDuration
    abstract val usingWildcardDuration: ResourceDuration
    abstract val waitingForOtherPlayersDuration: ResourceDuration
    abstract val dontForgetToBuyWildcardsDuration: ResourceDuration
    abstract val explainChoiceEliminationDuration: ResourceDuration
    abstract val explainMultipleChoiceDuration: ResourceDuration
    abstract val explainExtraHealthDuration: ResourceDuration
    abstract val goodLuckDuration: ResourceDuration
    abstract val welcomeDuration: ResourceDuration

    /**
     * The click and tick entries pass only the resource id and use ResourceDuration's one-argument
     * form; the others give a second number, such as 2000 for eliminated.
     */
    val clickDisabledDuration =
        ResourceDuration(R.raw.click_disabled)
    val tickOneDuration =
        ResourceDuration(R.raw.tick_one)
    val eliminatedDuration =
        ResourceDuration(R.raw.eliminated, 2000)
    /**
     * Holds the same resource as clickDisabledDuration in a separate instance under a second name.
     */
    val clickDisabledAltDuration =
        ResourceDuration(R.raw.click_disabled)
    /**
     * youWin 4500 and coin 4000 are the largest second arguments among the shared effects.
     */
    val youWinDuration =
        ResourceDuration(R.raw.you_win, 4500)
    val coinDuration =
        ResourceDuration(R.raw.coin, 4000)
}
