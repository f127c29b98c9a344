/*
 * Provides the Spanish set of voice durations, using the same R.raw ids as the English subclass.
 * Several entries take larger second arguments, for example 4000 for the next-question and
 * contest-end lines, where the English set uses 2000.
 */
package trivia.flow.contest.sound_player

import trivia.library.assets.R

class QuizSoundResourceApEs : QuizSoundResource() {
    /**
     * correctAnswer uses 3500 and incorrectAnswer uses 2500, against 1000 for each in
     * QuizSoundResourceApEn.
     */
    override val correctAnswerDuration =
        ResourceDuration(R.raw.voice_correct_answer, 3500)
    override val incorrectAnswerDuration =
        ResourceDuration(R.raw.voice_incorrect_answer, 2500)
    override val timeoutDuration =
        ResourceDuration(R.raw.voice_timeout, 2000)
    override val continuePlayingDuration =
        ResourceDuration(R.raw.voice_continue_playing, 1000)
    override val calculatingWildcardsDuration =
        ResourceDuration(R.raw.voice_calculating_wildcards, 2000)
    override val collectingAnswersDuration =
        ResourceDuration(R.raw.voice_collecting_answers, 3000)
    override val nextQuestionComingDuration =
        ResourceDuration(R.raw.voice_next_question_is_coming, 4000)
    override val offerExtraHealthUseDuration =
        ResourceDuration(R.raw.voice_offer_extrahealth_use, 4000)
    override val contestEndDuration =
        ResourceDuration(R.raw.voice_contest_end, 4000)
    override val usingWildcardDuration =
        ResourceDuration(R.raw.voice_using_wildcard, 1000)
    /**
     * This is not declared in QuizSoundResource, so callers need the concrete type to reach it.
     */
    val getYourTicketsDuration =
        ResourceDuration(R.raw.voice_get_your_tickets, 5000)
    override val waitingForOtherPlayersDuration =
        ResourceDuration(R.raw.voice_waiting_other_players, 2000)
    val choiceEliminationDuration =
        ResourceDuration(R.raw.voice_choice_elim_def, 6000)
    /**
     * This uses 5000 here, while the English set uses 2000.
     */
    override val dontForgetToBuyWildcardsDuration =
        ResourceDuration(R.raw.voice_dont_forget_to_buy_wildcards, 5000)
    val extraHealthDefDuration =
        ResourceDuration(R.raw.voice_extra_health_def, 6000)
    override val goodLuckDuration =
        ResourceDuration(R.raw.voice_good_luck, 3000)
    val multipleAnswerDefDuration =
        ResourceDuration(R.raw.voice_multiple_answer_def, 6000)
    override val welcomeDuration =
        ResourceDuration(R.raw.voice_welcome, 2000)

    /**
     * These getters return the extra properties above, so each explanation is one shared instance
     * exposed under two names.
     */
    override val explainChoiceEliminationDuration: ResourceDuration
        get() = choiceEliminationDuration
    override val explainMultipleChoiceDuration: ResourceDuration
        get() = multipleAnswerDefDuration
    override val explainExtraHealthDuration: ResourceDuration
        get() = extraHealthDefDuration
}
