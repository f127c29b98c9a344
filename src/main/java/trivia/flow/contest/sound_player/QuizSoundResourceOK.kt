/*
 * Supplies another QuizSoundResource mapping in which only four cues use real raw resources:
 * correct answer, incorrect answer, timeout and continue playing. The other thirteen properties
 * each return their own silentSound entry. All of those entries are built with resource -1111 and
 * the default duration 500. Entries are created once at construction, so repeated reads return the
 * same instances.
 */
package trivia.flow.contest.sound_player

import trivia.library.assets.R

class QuizSoundResourceOK : QuizSoundResource() {

    private val correctAnswerSound = ResourceDuration(R.raw.correct_answer, 1000)

    private val incorrectAnswerSound = ResourceDuration(R.raw.incorrect_answer, 1000)

    /**
     * 1000 * 3 gives a duration of 3000, three times the value of the correct and incorrect answer
     * entries.
     */
    private val timeoutSound = ResourceDuration(R.raw.timeout, 1000 * 3)

    private val usingExtraHealthWildcardSound = ResourceDuration(R.raw.using_extrahealth_wildcard, 1000 * 3)

    /**
     * Passing only resource leaves duration at the constructor default of 500.
     */
    private val silentSound1 = ResourceDuration(resource = -1111)

    private val silentSound2 = ResourceDuration(resource = -1111)

    private val silentSound3 = ResourceDuration(resource = -1111)

    private val silentSound4 = ResourceDuration(resource = -1111)

    private val silentSound5 = ResourceDuration(resource = -1111)

    private val silentSound6 = ResourceDuration(resource = -1111)

    private val silentSound7 = ResourceDuration(resource = -1111)

    private val silentSound8 = ResourceDuration(resource = -1111)

    private val silentSound9 = ResourceDuration(resource = -1111)

    private val silentSound10 = ResourceDuration(resource = -1111)

    private val silentSound11 = ResourceDuration(resource = -1111)

    private val silentSound12 = ResourceDuration(resource = -1111)

    private val silentSound13 = ResourceDuration(resource = -1111)

    private val silentSound14 = ResourceDuration(resource = -1111)

    override val calculatingWildcardsDuration: ResourceDuration
        get() = silentSound1

    override val collectingAnswersDuration: ResourceDuration
        get() = silentSound2

    override val contestEndDuration: ResourceDuration
        get() = silentSound5

    override val correctAnswerDuration: ResourceDuration
        get() = correctAnswerSound

    override val dontForgetToBuyWildcardsDuration: ResourceDuration
        get() = silentSound10

    override val explainExtraHealthDuration: ResourceDuration
        get() = silentSound11

    override val explainMultipleChoiceDuration: ResourceDuration
        get() = silentSound13

    override val goodLuckDuration: ResourceDuration
        get() = silentSound12

    override val incorrectAnswerDuration: ResourceDuration
        get() = incorrectAnswerSound

    override val nextQuestionComingDuration: ResourceDuration
        get() = silentSound3

    override val offerExtraHealthUseDuration: ResourceDuration
        get() = silentSound4

    override val timeoutDuration: ResourceDuration
        get() = timeoutSound

    override val explainChoiceEliminationDuration: ResourceDuration
        get() = silentSound9

    /**
     * continuePlaying is served by the using_extrahealth_wildcard resource rather than a clip of
     * its own, and so carries that entry's duration of 3000.
     */
    override val continuePlayingDuration: ResourceDuration
        get() = usingExtraHealthWildcardSound

    override val usingWildcardDuration: ResourceDuration
        get() = silentSound6

    override val waitingForOtherPlayersDuration: ResourceDuration
        get() = silentSound8

    override val welcomeDuration: ResourceDuration
        get() = silentSound14

}
