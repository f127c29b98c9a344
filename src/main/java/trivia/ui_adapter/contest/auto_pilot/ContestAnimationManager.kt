/*
 * Keeps per-animation timing for the contest screen and wraps one attached Animator. The map is
 * filled once at construction, according to the language of the default locale. Callers then set
 * currentData and use getFrameIndex and getLoopPosition to turn a time in milliseconds into a
 * frame index or a start offset. running and finished are volatile flags that callers share across
 * threads; this class neither reads nor writes them.
 */
package trivia.ui_adapter.contest.auto_pilot

import android.animation.Animator
import trivia.library.assets.R
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.localization.LocaleManager

class ContestAnimationManager(environmentProvider: EnvironmentProvider, localeManager: LocaleManager) {
    /**
     * Public and mutable. Each init branch gives every ContestAnimation value an entry, and the
     * non-null assertions in getLoopPosition rely on that.
     */
    val animationDataByType = mutableMapOf<ContestAnimation, ContestAnimationData>()
    /**
     * Set by callers; while it is null, getFrameIndex and getLoopPosition both return 0.
     */
    var currentData: ContestAnimationData? = null

    @Volatile
    var running: Boolean = false

    @Volatile
    var finished: Boolean = false

    /**
     * Only the most recently attached animator is kept; attaching another replaces the reference
     * without cancelling the old one. With no animator attached, start and cancel do nothing.
     */
    private var animator: Animator? = null

    fun attachAnimator(animator: Animator) {
        this.animator = animator
    }

    fun cancelAnimation() {
        animator?.cancel()
    }

    /**
     * Multiplies the position by frames per ms and truncates the result. For example, 30000 ms
     * into Welcome (1500 frames over 60000 ms) gives frame 750.
     */
    fun getFrameIndex(positionMs: Long): Long = currentData?.let {
        (positionMs * it.framesPerMillisecond).toLong()
    } ?: 0L

    // Looping animations are positioned by the base time offset; the others start from the beginning.
    fun getLoopPosition(getBaseTimeOffset: () -> Long): Long {
        // getBaseTimeOffset is called only for the four looping animations, and the divisor is the
        // map entry for the current type, not currentData.duration. For example, an offset of
        // 75000 ms during Welcome gives 75000 % 60000 = 15000. A negative offset gives a negative
        // remainder.
        val loopPositionMs = currentData?.let {
            when (it.animation) {
                ContestAnimation.Welcome -> getBaseTimeOffset() % animationDataByType[ContestAnimation.Welcome]!!.duration
                ContestAnimation.Countdown -> getBaseTimeOffset() % animationDataByType[ContestAnimation.Countdown]!!.duration
                ContestAnimation.ShowingQuestionCard -> getBaseTimeOffset() % animationDataByType[ContestAnimation.ShowingQuestionCard]!!.duration
                ContestAnimation.ShowingAnswerCard -> getBaseTimeOffset() % animationDataByType[ContestAnimation.ShowingAnswerCard]!!.duration
                // These animations start from the beginning, whatever the base offset is.
                ContestAnimation.CollectingAnswers, ContestAnimation.CalculatingWildcards, ContestAnimation.WaitingForQuestion, ContestAnimation.DeclaringWinners,
                ContestAnimation.ShowingWinnerList, ContestAnimation.End -> 0L
            }
        } ?: 0L
        return loopPositionMs
    }

    fun startAnimation() {
        animator?.start()
    }

    /**
     * Runs after the property initializers above, so animationDataByType already exists. The
     * locale is read only here, so a later locale change does not refill the map.
     */
    init {
        // The language is compared ignoring case. All three branches store the same ten entries
        // with the same values, except the frame count of WaitingForQuestion: 375 for Turkish and
        // 284 otherwise.
        if (localeManager.defaultLocale.language.equals("tr", ignoreCase = true)) {
            animationDataByType[ContestAnimation.Welcome] = ContestAnimationData(
                ContestAnimation.Welcome,
                R.raw.lottie_welcome,
                60000,
                1500,
            )
            // Countdown reuses the welcome resource and timing, so both loop on the same 60000 ms
            // cycle.
            animationDataByType[ContestAnimation.Countdown] = ContestAnimationData(
                ContestAnimation.Countdown,
                R.raw.lottie_welcome,
                60000,
                1500,
            )
            animationDataByType[ContestAnimation.ShowingQuestionCard] = ContestAnimationData(
                ContestAnimation.ShowingQuestionCard,
                R.raw.lottie_still,
                30000,
                750,
            )
            // 284 frames over 11400 ms is about 0.0249 frames per ms; getLoopPosition returns 0
            // for this type, so it plays from the start.
            animationDataByType[ContestAnimation.CollectingAnswers] = ContestAnimationData(
                ContestAnimation.CollectingAnswers,
                R.raw.lottie_collecting_answers,
                11400,
                284,
            )

            // Shares lottie_still and its timing of 30000 ms and 750 frames with
            // ShowingQuestionCard.
            animationDataByType[ContestAnimation.ShowingAnswerCard] = ContestAnimationData(
                ContestAnimation.ShowingAnswerCard,
                R.raw.lottie_still,
                30000,
                750,
            )
            animationDataByType[ContestAnimation.CalculatingWildcards] = ContestAnimationData(
                ContestAnimation.CalculatingWildcards,
                R.raw.lottie_calculating_wildcards,
                11400,
                284,
            )
            // 375 frames over 15000 ms gives 0.025 frames per ms, the same rate as Welcome.
            animationDataByType[ContestAnimation.WaitingForQuestion] = ContestAnimationData(
                ContestAnimation.WaitingForQuestion,
                R.raw.lottie_waiting_for_question,
                15000,
                375,
            )
            animationDataByType[ContestAnimation.DeclaringWinners] = ContestAnimationData(
                ContestAnimation.DeclaringWinners,
                R.raw.lottie_declaring_winners,
                11400,
                284,
            )

            // ShowingWinnerList and End share lottie_end and a timing of 11400 ms and 284 frames.
            animationDataByType[ContestAnimation.ShowingWinnerList] = ContestAnimationData(
                ContestAnimation.ShowingWinnerList,
                R.raw.lottie_end,
                11400,
                284,
            )

            animationDataByType[ContestAnimation.End] = ContestAnimationData(
                ContestAnimation.End,
                R.raw.lottie_end,
                11400,
                284,
            )
        } else if (localeManager.defaultLocale.language.equals("es", ignoreCase = true)) {
            // The Spanish values match the default branch entry for entry.
            animationDataByType[ContestAnimation.Welcome] = ContestAnimationData(
                ContestAnimation.Welcome,
                R.raw.lottie_welcome,
                60000,
                1500,
            )
            animationDataByType[ContestAnimation.Countdown] = ContestAnimationData(
                ContestAnimation.Countdown,
                R.raw.lottie_welcome,
                60000,
                1500,
            )

            animationDataByType[ContestAnimation.ShowingQuestionCard] = ContestAnimationData(
                ContestAnimation.ShowingQuestionCard,
                R.raw.lottie_still,
                30000,
                750,
            )
            animationDataByType[ContestAnimation.CollectingAnswers] = ContestAnimationData(
                ContestAnimation.CollectingAnswers,
                R.raw.lottie_collecting_answers,
                11400,
                284,
            )
            animationDataByType[ContestAnimation.ShowingAnswerCard] = ContestAnimationData(
                ContestAnimation.ShowingAnswerCard,
                R.raw.lottie_still,
                30000,
                750,
            )
            animationDataByType[ContestAnimation.CalculatingWildcards] = ContestAnimationData(
                ContestAnimation.CalculatingWildcards,
                R.raw.lottie_calculating_wildcards,
                11400,
                284,
            )
            // 284 frames over 15000 ms gives about 0.0189 frames per ms, so frame indexes advance
            // more slowly than in the Turkish entry.
            animationDataByType[ContestAnimation.WaitingForQuestion] = ContestAnimationData(
                ContestAnimation.WaitingForQuestion,
                R.raw.lottie_waiting_for_question,
                15000,
                284,
            )
            animationDataByType[ContestAnimation.DeclaringWinners] = ContestAnimationData(
                ContestAnimation.DeclaringWinners,
                R.raw.lottie_declaring_winners,
                11400,
                284,
            )

            animationDataByType[ContestAnimation.ShowingWinnerList] = ContestAnimationData(
                ContestAnimation.ShowingWinnerList,
                R.raw.lottie_end,
                11400,
                284,
            )
            animationDataByType[ContestAnimation.End] = ContestAnimationData(
                ContestAnimation.End,
                R.raw.lottie_end,
                11400,
                284,
            )
        } else {
            // Used for any language other than tr or es.
            animationDataByType[ContestAnimation.Welcome] = ContestAnimationData(
                ContestAnimation.Welcome,
                R.raw.lottie_welcome,
                60000,
                1500,
            )
            animationDataByType[ContestAnimation.Countdown] = ContestAnimationData(
                ContestAnimation.Countdown,
                R.raw.lottie_welcome,
                60000,
                1500,
            )
            animationDataByType[ContestAnimation.ShowingQuestionCard] = ContestAnimationData(
                ContestAnimation.ShowingQuestionCard,
                R.raw.lottie_still,
                30000,
                750,
            )
            animationDataByType[ContestAnimation.CollectingAnswers] = ContestAnimationData(
                ContestAnimation.CollectingAnswers,
                R.raw.lottie_collecting_answers,
                11400,
                284,
            )
            animationDataByType[ContestAnimation.ShowingAnswerCard] = ContestAnimationData(
                ContestAnimation.ShowingAnswerCard,
                R.raw.lottie_still,
                30000,
                750,
            )
            animationDataByType[ContestAnimation.CalculatingWildcards] = ContestAnimationData(
                ContestAnimation.CalculatingWildcards,
                R.raw.lottie_calculating_wildcards,
                11400,
                284,
            )

            // This has the same timing as the Spanish entry: 284 frames over 15000 ms.
            animationDataByType[ContestAnimation.WaitingForQuestion] = ContestAnimationData(
                ContestAnimation.WaitingForQuestion,
                R.raw.lottie_waiting_for_question,
                15000,
                284,
            )
            animationDataByType[ContestAnimation.DeclaringWinners] = ContestAnimationData(
                ContestAnimation.DeclaringWinners,
                R.raw.lottie_declaring_winners,
                11400,
                284,
            )

            animationDataByType[ContestAnimation.ShowingWinnerList] = ContestAnimationData(
                ContestAnimation.ShowingWinnerList,
                R.raw.lottie_end,
                11400,
                284,
            )
            // End is stored last in every branch, so the map holds ten entries once init finishes.
            animationDataByType[ContestAnimation.End] = ContestAnimationData(
                ContestAnimation.End,
                R.raw.lottie_end,
                11400,
                284,
            )
        }
    }
}
