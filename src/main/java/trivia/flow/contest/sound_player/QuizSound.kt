/*
 * Names every sound the quiz can play as a singleton whose key string matches its object name.
 * Each carries a priority that defaults to 1, with a few raised to higher values so that sounds
 * can be ranked against one another.
 */
package trivia.flow.contest.sound_player

/**
 * Since each subtype is an object, sounds can be compared by identity, and key gives a stable
 * string for each.
 */
sealed class QuizSound(val key: String, val priority: Int = 1) {
    object ClickDisabled : QuizSound("ClickDisabled")
    object Eliminated : QuizSound("Eliminated")
    object Timeout : QuizSound("Timeout")
    object UsingWildcard : QuizSound("UsingWildcard")
    /**
     * Priorities above the default rise from 2 here through 3 and 4 up to 5 for Coin.
     */
    object OfferExtraHealthUse : QuizSound("OfferExtraHealthUse", 2)
    object UsingExtraHealthWildcard : QuizSound("UsingExtraHealthWildcard", 3)
    object Coin : QuizSound("Coin", 5)
    object CorrectAnswer : QuizSound("CorrectAnswer")
    object IncorrectAnswer : QuizSound("IncorrectAnswer")
    object CalculatingWildcards : QuizSound("CalculatingWildcards")
    object NextQuestionComing : QuizSound("NextQuestionComing", 4)
    object CollectingAnswers : QuizSound("CollectingAnswers")
    object Locked : QuizSound("Locked")
    object ContestEnd : QuizSound("ContestEnd")
    object YouWin : QuizSound("YouWin")
    object WaitingForOtherPlayers : QuizSound("WaitingForOtherPlayers")
    object ExplainChoiceElimination : QuizSound("ExplainChoiceElimination")
    object DontForgetToBuyWildcards : QuizSound("DontForgetToBuyWildcards")
    object ExplainMultipleChoice : QuizSound("ExplainMultipleChoice")
    object ExplainExtraHealth : QuizSound("ExplainExtraHealth")
    object GoodLuck : QuizSound("GoodLuck")
    object Welcome : QuizSound("Welcome")
    object GetYourTickets : QuizSound("GetYourTickets")
    object CountdownTick : QuizSound("CountdownTick")
}
