/*
 * Maps each sound cue property of QuizSoundResource to a ResourceDuration that pairs a raw voice
 * resource with a duration value. Every entry is built once as a private val, so each getter
 * returns the same instance on every read. Fifteen cues point to their own voice clip.
 * explainChoiceElimination and waitingForOtherPlayers instead return entries whose resource is
 * -1111, with the default duration of 500.
 */
package trivia.flow.contest.sound_player

import trivia.library.assets.R

class QuizSoundResourceApTr : QuizSoundResource() {

    private val calculatingWildcardsSound = ResourceDuration(resource = R.raw.voice_calculating_wildcards, 1000)

    private val collectingAnswersSound = ResourceDuration(R.raw.voice_collecting_answers, 1500)

    private val contestEndSound = ResourceDuration(R.raw.voice_contest_end, 1000)

    private val correctAnswerSound = ResourceDuration(R.raw.voice_correct_answer, 1000)

    /**
     * The duration works out to 1000 * 3 + 500 = 3500, the same value as the offer-extra-health
     * entry.
     */
    private val dontForgetBuyWildcardsSound = ResourceDuration(R.raw.voice_dont_forget_to_buy_wildcards, 1000 * 3 + 500)

    private val extraHealthDefSound = ResourceDuration(R.raw.voice_extra_health_def, 5000)

    private val goodLuckSound = ResourceDuration(R.raw.voice_good_luck, 1000)

    private val incorrectAnswerSound = ResourceDuration(R.raw.voice_incorrect_answer, 1000)

    private val multipleAnswerDefSound = ResourceDuration(R.raw.voice_multiple_answer_def, 4500)

    private val nextQuestionSound = ResourceDuration(R.raw.voice_next_question_is_coming, 1500)

    private val offerExtraHealthSound = ResourceDuration(R.raw.voice_offer_extrahealth_use, 3500)

    private val timeoutSound = ResourceDuration(R.raw.voice_timeout, 1000)

    private val continuePlayingSound = ResourceDuration(R.raw.voice_continue_playing, 2500)

    private val usingWildcardSound = ResourceDuration(R.raw.voice_using_wildcard, 1500)

    /**
     * Holds resource -1111 with the default duration 500. Because ResourceDuration is a data
     * class, all the silentSound entries compare equal to each other.
     */
    private val silentSound1 = ResourceDuration(-1111)

    private val silentSound2 = ResourceDuration(-1111)

    private val silentSound3 = ResourceDuration(-1111)

    private val welcomeSound = ResourceDuration(R.raw.voice_welcome, 1000)

    override val calculatingWildcardsDuration: ResourceDuration
        get() = calculatingWildcardsSound

    override val collectingAnswersDuration: ResourceDuration
        get() = collectingAnswersSound

    override val contestEndDuration: ResourceDuration
        get() = contestEndSound

    override val correctAnswerDuration: ResourceDuration
        get() = correctAnswerSound

    override val dontForgetToBuyWildcardsDuration: ResourceDuration
        get() = dontForgetBuyWildcardsSound

    override val explainExtraHealthDuration: ResourceDuration
        get() = extraHealthDefSound

    override val explainMultipleChoiceDuration: ResourceDuration
        get() = multipleAnswerDefSound

    override val goodLuckDuration: ResourceDuration
        get() = goodLuckSound

    override val incorrectAnswerDuration: ResourceDuration
        get() = incorrectAnswerSound

    override val nextQuestionComingDuration: ResourceDuration
        get() = nextQuestionSound

    override val offerExtraHealthUseDuration: ResourceDuration
        get() = offerExtraHealthSound

    override val timeoutDuration: ResourceDuration
        get() = timeoutSound

    /**
     * Returns a -1111 entry rather than a voice clip, unlike most cues in this class.
     */
    override val explainChoiceEliminationDuration: ResourceDuration
        get() = silentSound3

    override val continuePlayingDuration: ResourceDuration
        get() = continuePlayingSound

    override val usingWildcardDuration: ResourceDuration
        get() = usingWildcardSound

    /**
     * Also backed by a -1111 entry, with its duration of 500 taken from the constructor default.
     */
    override val waitingForOtherPlayersDuration: ResourceDuration
        get() = silentSound2

    override val welcomeDuration: ResourceDuration
        get() = welcomeSound

}
