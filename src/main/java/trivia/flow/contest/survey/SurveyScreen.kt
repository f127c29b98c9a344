/*
 * Shows one survey question of a contest. It loads the decrypted question for the key in its
 * arguments, shows up to four options and runs a seconds countdown ring. It submits the player's
 * single choice, and once results exist it shows each option's response count and percentage. Its
 * collaborators come from a Koin scope keyed by the contest scope id, so every screen that uses
 * the same id shares them. onActivityCreated sets the timer fields and then takes either the
 * question path or the answer path, and each path ends by calling showQuizView on the contest
 * host.
 */
package trivia.flow.contest.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import kotlin.math.ceil
import kotlin.math.floor
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.model.QuestionType
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.flow.contest.findContestScreenHost
import trivia.flow.contest.formatCount
import trivia.flow.contest.databinding.SurveyScreenBinding
import trivia.flow.contest.model.PlaySound
import trivia.flow.contest.option_view.SurveyOptionState
import trivia.flow.contest.option_view.SurveyOptionView
import trivia.flow.contest.sound_player.QuizSound
import trivia.flow.core.screen.ViewScopedScreen
import trivia.library.core.RxBus
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.websocket_connection.dto.DecryptedQuestionModel
import trivia.library.websocket_connection.dto.ShowCorrectAnswerModel
import trivia.library.websocket_connection.dto.ShowQuestionModel
import trivia.ui_adapter.contest.ContestViewModel
import trivia.ui_adapter.contest.quiz.QuizEventManager
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.show

/**
 * Fragment-style screen whose coroutines run in the screen's own scope, so `launch` and `isActive`
 * refer to the screen. The view binding exists only between onCreateView and onDestroyView, and
 * every render method reads it through readBinding.
 */
@StabilityInferred(parameters = 0)
open class SurveyScreen : ViewScopedScreen() {

    /**
     * Missing arguments give an empty id, which then names the Koin scope and is passed to the
     * view model and the event manager.
     */
    private val diScopeId: String by lazy { arguments?.getString("arg_di_scope_id", "").orEmpty() }

    val logger: OKLogger by inject()

    private val screenTracker: OKScreenTracker by inject()

    /**
     * getOrCreateScope reuses an existing "contest" scope with this id, so the scoped objects
     * below are shared instances rather than new ones per screen.
     */
    private val scope: Scope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }

    private val contestViewModel: ContestViewModel by scope.inject { parametersOf(diScopeId) }

    private val nonPersistentSession: NonPersistentContestSession by scope.inject()

    private val persistentSession: PersistentContestSession by scope.inject()

    val quizEventManager: QuizEventManager by scope.inject {
        // The event manager gets the view model's addToOperationQueue as a function reference and
        // can queue work through it.
        parametersOf(diScopeId, contestViewModel::addToOperationQueue)
    }

    private var binding: SurveyScreenBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, so callbacks that outlive the
     * view must not reach it.
     */
    private val readBinding: SurveyScreenBinding get() = binding!!

    /**
     * Set from the question's option list size. It decides which of the four fixed option views
     * are bound, sized and shown, and nothing handles more than four options.
     */
    private var optionCount: Int = 0

    /**
     * Becomes true when onActivityCreated finds no remaining time or when awaitTimerEnd runs.
     * Click handlers read it so that a late tap is logged instead of submitted.
     */
    private var timeUp: Boolean = false

    /**
     * Replaced in onActivityCreated by the server-derived remaining time before any countdown
     * starts.
     */
    private var timeLimitMillis: Long = 10000L

    private var question: DecryptedQuestionModel? = null

    private var correctIndex: Int = 0

    private var answered: Boolean = false

    private val questionKey by lazy { arguments?.getString("arg_question_key", "").orEmpty() }

    private var questionStartTime: Long = 0

    /**
     * Scale of the progress ring in seconds. It is set to the question's duration and also passed
     * as the duration when a choice computes its remaining time.
     */
    private var maxProgress: Int = 10

    /**
     * Holds the question's server start time so that click handlers can ask the event manager for
     * the remaining time when the player answers.
     */
    fun setQuestionStartTime(startTime: Long) {
        this.questionStartTime = startTime
    }

    fun getQuestionStartTime(): Long = questionStartTime

    /**
     * Entry point of the unanswered path. If time is already up it only runs the end sequence.
     * Otherwise it starts a ticking coroutine and binds the options without waiting for that
     * coroutine.
     */
    private suspend fun renderQuestion(question: DecryptedQuestionModel, selectedOptionIndexes: List<Int>) {
        logger.logEventMessage("ui", "SurveyFragment->renderQuestion", OkLogLevel.INFO)
        startCountdown()
        if (timeUp) {
            awaitTimerEnd(true)
            renderQuestionEnded()
            return
        }
        launch {
            var remainingTime = timeLimitMillis
            val remainingMillis = remainingTime % 1000

            // A remainder of at least 350 ms counts as an extra second on the counter
            var secondsLeftCounter = (if (remainingMillis >= 350) ceil(remainingTime / 1000.0) else floor(remainingTime / 1000.0)).toInt()

            // Example with 7400 ms: the remainder is 400, so the counter starts at 8 and waits 400
            // ms, then 7 down to 1 wait 1000 ms each and 0 waits nothing, 7400 ms in total. With
            // 7200 ms the counter starts at 7, waits 1200 ms, then 6000 ms more.
            for (i in secondsLeftCounter downTo 0) {
                // The screen's scope is checked on every tick, so once the scope is no longer
                // active the loop passes its remaining steps without updating or waiting.
                if (this@SurveyScreen.isActive) {
                    updateCountdown(i)
                    if (i == secondsLeftCounter) {
                        // The first tick also absorbs the sub-second remainder
                        if (remainingMillis >= 350 || i == 0) {
                            // Covers a total under one second too: with 200 ms the counter starts
                            // at 0 and this single wait is the whole countdown.
                            delay(remainingMillis)
                        } else {
                            delay(1000 + remainingMillis)
                        }
                    } else {
                        if (i > 0) {
                            delay(1000)
                        }
                    }
                }
            }
            // Skips the end sequence if the screen's scope stopped while the loop was running.
            if (!this@SurveyScreen.isActive) return@launch
            awaitTimerEnd(false)
            renderQuestionEnded()
        }
        renderQuestionOptions(question, selectedOptionIndexes)
    }

    /**
     * Runs on the main dispatcher because it touches views. It locks all four options, keeps them
     * visible for 2000 ms and then hands control back to the contest host.
     */
    private suspend fun renderQuestionEnded() {
        withContext(dispatcherProvider.main()) {
            logger.logEventMessage("ui", "SurveyFragment->renderQuestionEnded", OkLogLevel.INFO)
            readBinding.option0.disable(shouldAnimate = false)
            readBinding.option1.disable(shouldAnimate = false)
            readBinding.option2.disable(shouldAnimate = false)
            readBinding.option3.disable(shouldAnimate = false)

            delay(2000)

            findContestScreenHost()?.showQuizView(false, "", QuestionType.TextMultiOption, true)
        }
    }

    /**
     * Handles each option view whose index is below optionCount, and only while time is not up. An
     * empty selection list installs tap handlers. A stored selection instead redraws that choice
     * as SELECTED and locks every view, so a restored screen cannot submit twice.
     */
    private fun renderQuestionOptions(question: DecryptedQuestionModel, selectedIndexes: List<Int>) {
        logger.logEventMessage("ui", "SurveyFragment->renderQuestionOptions", OkLogLevel.INFO)
        if (optionCount > 0 && !timeUp) {
            readBinding.option0.bindText(text = question.options[0], animate = !timeUp)
            if (selectedIndexes.isEmpty()) {
                readBinding.option0.setOnOptionClickListener {
                    // All four views are disabled before the time check, so a second tap on any
                    // option cannot send another choice.
                    readBinding.option0.disable(shouldAnimate = false)
                    readBinding.option1.disable(shouldAnimate = false)
                    readBinding.option2.disable(shouldAnimate = false)
                    readBinding.option3.disable(shouldAnimate = false)
                    // The timer coroutine can set timeUp after this listener was installed, so the
                    // flag is checked again at tap time.
                    if (!timeUp) {
                        readBinding.option0.render(SurveyOptionState.SELECTED, 0L, "", 0)
                        val playerAnswer = 0
                        // The remaining time is computed at the moment of the tap from the stored
                        // start time and maxProgress, and it is sent with the single chosen index
                        // and the question key.
                        quizEventManager.chooseOption(listOf(playerAnswer), questionKey, quizEventManager.getQuestionRemainingTime(getQuestionStartTime(), maxProgress))
                        RxBus.post(PlaySound(QuizSound.Locked))
                    } else {
                        logger.logEventMessage("ui", "Timer ended but clicked option 0", OkLogLevel.WARNING)
                    }
                }
            } else if (selectedIndexes.contains(0)) {
                readBinding.option0.render(SurveyOptionState.SELECTED, 0L, "", 0)
                readBinding.option1.disable(shouldAnimate = false)
                readBinding.option2.disable(shouldAnimate = false)
                readBinding.option3.disable(shouldAnimate = false)
            } else {
                // Another option was chosen earlier, so this one is only locked.
                readBinding.option0.disable(shouldAnimate = false)
            }
        }
        if (optionCount > 1 && !timeUp) {
            readBinding.option1.bindText(text = question.options[1], animate = !timeUp)
            if (selectedIndexes.isEmpty()) {
                readBinding.option1.setOnOptionClickListener {
                    readBinding.option1.disable(shouldAnimate = false)
                    readBinding.option0.disable(shouldAnimate = false)
                    readBinding.option2.disable(shouldAnimate = false)
                    readBinding.option3.disable(shouldAnimate = false)
                    if (!timeUp) {
                        readBinding.option1.render(SurveyOptionState.SELECTED, 0L, "", 0)
                        val playerAnswer = 1
                        quizEventManager.chooseOption(listOf(playerAnswer), questionKey, quizEventManager.getQuestionRemainingTime(getQuestionStartTime(), maxProgress))
                        RxBus.post(PlaySound(QuizSound.Locked))
                    } else {
                        logger.logEventMessage("ui", "Timer ended but clicked option 1", OkLogLevel.WARNING)
                    }
                }
            } else if (selectedIndexes.contains(1)) {
                readBinding.option1.render(SurveyOptionState.SELECTED, 0L, "", 0)
                readBinding.option0.disable(shouldAnimate = false)
                readBinding.option2.disable(shouldAnimate = false)
                readBinding.option3.disable(shouldAnimate = false)
            } else {
                readBinding.option1.disable(shouldAnimate = false)
            }
        }
        if (optionCount > 2 && !timeUp) {
            readBinding.option2.bindText(text = question.options[2], animate = !timeUp)
            if (selectedIndexes.isEmpty()) {
                readBinding.option2.setOnOptionClickListener {
                    readBinding.option2.disable(shouldAnimate = false)
                    readBinding.option0.disable(shouldAnimate = false)
                    readBinding.option1.disable(shouldAnimate = false)
                    readBinding.option3.disable(shouldAnimate = false)
                    if (!timeUp) {
                        readBinding.option2.render(SurveyOptionState.SELECTED, 0L, "", 0)
                        val playerAnswer = 2
                        quizEventManager.chooseOption(listOf(playerAnswer), questionKey, quizEventManager.getQuestionRemainingTime(getQuestionStartTime(), maxProgress))
                        RxBus.post(PlaySound(QuizSound.Locked))
                    } else {
                        logger.logEventMessage("ui", "Timer ended but clicked option 2", OkLogLevel.WARNING)
                    }
                }
            } else if (selectedIndexes.contains(2)) {
                readBinding.option2.render(SurveyOptionState.SELECTED, 0L, "", 0)
                readBinding.option0.disable(shouldAnimate = false)
                readBinding.option1.disable(shouldAnimate = false)
                readBinding.option3.disable(shouldAnimate = false)
            } else {
                readBinding.option2.disable(shouldAnimate = false)
            }
        }
        if (optionCount > 3 && !timeUp) {
            readBinding.option3.bindText(text = question.options[3], animate = !timeUp)
            if (selectedIndexes.isEmpty()) {
                readBinding.option3.setOnOptionClickListener {
                    readBinding.option3.disable(shouldAnimate = false)
                    readBinding.option0.disable(shouldAnimate = false)
                    readBinding.option1.disable(shouldAnimate = false)
                    readBinding.option2.disable(shouldAnimate = false)
                    if (!timeUp) {
                        readBinding.option3.render(SurveyOptionState.SELECTED, 0L, "", 0)
                        val playerAnswer = 3
                        quizEventManager.chooseOption(listOf(playerAnswer), questionKey, quizEventManager.getQuestionRemainingTime(getQuestionStartTime(), maxProgress))
                        RxBus.post(PlaySound(QuizSound.Locked))
                    } else {
                        logger.logEventMessage("ui", "Timer ended but clicked option 3", OkLogLevel.WARNING)
                    }
                }
            } else if (selectedIndexes.contains(3)) {
                readBinding.option3.render(SurveyOptionState.SELECTED, 0L, "", 0)
                readBinding.option0.disable(shouldAnimate = false)
                readBinding.option1.disable(shouldAnimate = false)
                readBinding.option2.disable(shouldAnimate = false)
            } else {
                readBinding.option3.disable(shouldAnimate = false)
            }
        }
    }

    /**
     * Entry point of the answered path. It stops the countdown display and draws every shown
     * option as IDLE with its raw count, formatted count, percentage and text. It expects
     * answerStats and options to have at least optionCount entries.
     */
    private fun renderAnswer(answer: ShowCorrectAnswerModel, options: List<String>) {
        logger.logEventMessage("ui", "SurveyFragment->renderAnswer", OkLogLevel.INFO)
        // The total of all counts is the base for percentages. A zero total gives 0% everywhere
        // instead of a division by zero.
        val totalResponses = answer.answerStats.sum()
        stopCountdownForAnswer()

        if (optionCount > 0) {
            readBinding.option0.render(SurveyOptionState.IDLE,
                answer.answerStats[0],
                formatCount(answer.answerStats[0], nonPersistentSession.isSinglePlayerMode),
                if (totalResponses == 0L) 0 else (answer.answerStats[0] * 100 / totalResponses).toInt(), options[0])
        }

        if (optionCount > 1) {
            readBinding.option1.render(SurveyOptionState.IDLE,
                answer.answerStats[1],
                formatCount(answer.answerStats[1], nonPersistentSession.isSinglePlayerMode),
                if (totalResponses == 0L) 0 else (answer.answerStats[1] * 100 / totalResponses).toInt(), options[1])
        }

        if (optionCount > 2) {
            readBinding.option2.render(SurveyOptionState.IDLE,
                answer.answerStats[2],
                formatCount(answer.answerStats[2], nonPersistentSession.isSinglePlayerMode),
                if (totalResponses == 0L) 0 else (answer.answerStats[2] * 100 / totalResponses).toInt(), options[2])
        }

        if (optionCount > 3) {
            readBinding.option3.render(SurveyOptionState.IDLE,
                answer.answerStats[3],
                formatCount(answer.answerStats[3], nonPersistentSession.isSinglePlayerMode),
                if (totalResponses == 0L) 0 else (answer.answerStats[3] * 100 / totalResponses).toInt(), options[3])
        }

        // The manager derives how long to keep the results visible from the answer's server time
        // before the host moves on.
        launch {
            // The delay comes from the answer's server time, so a screen opened late shows the
            // results for a shorter time.
            val delayAmount = quizEventManager.getAnswerRemainingTime(answer.serverTime)
            logger.logEventMessage("ui", "SurveyFragment->renderAnswer delayAmount:$delayAmount", OkLogLevel.INFO)
            delay(delayAmount)
            logger.logEventMessage("ui", "SurveyFragment->renderAnswer hide", OkLogLevel.INFO)
            findContestScreenHost()?.showQuizView(false, "", QuestionType.TextMultiOption, true)
        }

    }

    /**
     * Used when no decrypted question could be loaded: the options are hidden and the question
     * text is replaced with the localized error string.
     */
    private fun showErrorMessage() {
        readBinding.layoutOptions.hide()
        readBinding.textQuestion.text = getString(trivia.library.localization.R.string.error)
    }

    /**
     * Open so that subclasses can change the layout. It gives each shown option view the same
     * height, computed for the option count, and tells each view its index and the total before
     * showing it. Views at or above optionCount keep their current visibility.
     */
    open fun resizeOptions(timerVisible: Boolean) {
        val responsiveHeight = SurveyOptionView.calculateHeight(requireContext(), optionCount)
        if (optionCount > 0) {
            readBinding.option0.layoutParams.let { params ->
                params.height = responsiveHeight
                readBinding.option0.layoutParams = params
            }
            readBinding.option0.setup(optionCount, 0)
            readBinding.option0.show()
        }
        if (optionCount > 1) {
            readBinding.option1.layoutParams.let { params ->
                params.height = responsiveHeight
                readBinding.option1.layoutParams = params
            }
            readBinding.option1.setup(optionCount, 1)
            readBinding.option1.show()
        }
        if (optionCount > 2) {
            readBinding.option2.layoutParams.let { params ->
                params.height = responsiveHeight
                readBinding.option2.layoutParams = params
            }
            readBinding.option2.setup(optionCount, 2)
            readBinding.option2.show()
        }
        if (optionCount > 3) {
            readBinding.option3.layoutParams.let { params ->
                params.height = responsiveHeight
                readBinding.option3.layoutParams = params
            }
            readBinding.option3.setup(optionCount, 3)
            readBinding.option3.show()
        }
    }

    private fun startCountdown() {
        // Starts the ring at zero of maxProgress and shows the first counter value using the same
        // 350 ms rounding as the ticking loop, so the label does not jump on the first tick.
        readBinding.circularPlayer.circularProgress.setProgress(0.0, maxProgress.toDouble())
        readBinding.circularPlayer.textCounterSmall.show()
        readBinding.circularPlayer.textCounterSmall.text = (if (timeLimitMillis % 1000 >= 350) ceil(timeLimitMillis / 1000.0) else floor(timeLimitMillis / 1000.0)).toInt().toString()
    }

    /**
     * The work runs in its own coroutine, so callers carry on right away. For example,
     * renderQuestionEnded starts its 2000 ms wait without waiting for this 200 ms pause.
     */
    private suspend fun awaitTimerEnd(manuallyCalled: Boolean) {
        launch {
            // Setting the flag here makes any tap that arrives afterwards take the logging branch
            // in the click handlers.
            timeUp = true
            readBinding.circularPlayer.circularProgress.setProgress(maxProgress.toDouble(), maxProgress.toDouble())
            RxBus.post(PlaySound(QuizSound.Timeout))
            // The 200 ms pause applies only when the countdown ran out on screen. When time was
            // already up at load, the counter is hidden at once.
            if (!manuallyCalled) delay(200)
            readBinding.circularPlayer.textCounterSmall.makeInvisible()
        }
    }

    private fun updateCountdown(secondsLeft: Int) {
        readBinding.circularPlayer.textCounterSmall.show()
        // Progress is maxProgress minus the seconds left. With maxProgress 10 and 7 seconds left
        // the ring shows 3 of 10. If the remaining time exceeds the duration, the value goes below
        // zero.
        readBinding.circularPlayer.circularProgress.setProgress(maxProgress - secondsLeft.toDouble(), maxProgress.toDouble())
        readBinding.circularPlayer.circularProgress.setProgressColor(this.colorTimer)
        readBinding.circularPlayer.textCounterSmall.text = secondsLeft.toString()

        // The tick sound plays only for the last three seconds: 3, 2 and 1, and not at 0.
        if (secondsLeft in 1..3) {
            RxBus.post(PlaySound(QuizSound.CountdownTick))
        }
    }

    /**
     * Replaces the countdown with a full ring in the correct-answer color and plays the
     * CorrectAnswer sound when the statistics are shown.
     */
    private fun stopCountdownForAnswer() {
        readBinding.circularPlayer.textCounterSmall.makeInvisible()
        readBinding.circularPlayer.circularProgress.setProgress(maxProgress.toDouble(), maxProgress.toDouble())
        readBinding.circularPlayer.circularProgress.setProgressColor(this.colorCorrectAnswer)
        RxBus.post(PlaySound(QuizSound.CorrectAnswer))
    }

    /**
     * Resolved lazily on first use because a Context is needed, which exists only once the screen
     * is attached.
     */
    private val colorTimer: Int by lazy { resolveTimerColor() }

    private val colorCorrectAnswer: Int by lazy { resolveCorrectAnswerColor() }

    /**
     * Open so that subclasses can give the countdown ring a different color.
     */
    open fun resolveTimerColor(): Int {
        return requireContext().getColorFromResource(trivia.library.assets.R.color.contest_progress_accent)
    }

    /**
     * Open so that subclasses can give the full ring a different color on the results view.
     */
    open fun resolveCorrectAnswerColor(): Int {
        return requireContext().getColorFromResource(trivia.library.assets.R.color.correct_answer_three)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loads the question on the IO dispatcher and then continues in the screen's scope. The
        // isActive checks stop the work if the screen's scope is no longer active while loading.
        launch {
            val resolvedQuestion = withContext(dispatcherProvider.io()) { quizEventManager.getDecryptedQuestionModel(questionKey) }
            this@SurveyScreen.question = resolvedQuestion

            if (!this@SurveyScreen.isActive) return@launch
            if (resolvedQuestion != null) {
                readBinding.layoutOptions.show()
                val question = resolvedQuestion
                // The persistent session must already hold the show-question model for this key,
                // otherwise the non-null assertion throws.
                val showQuestionModel: ShowQuestionModel = persistentSession.questionModels[questionKey]!!

                correctIndex = showQuestionModel.order

                val showCorrectAnswerModel = persistentSession.answerModels[questionKey]
                // Counts as answered only when a stored answer model exists and its key matches
                // this question's key, ignoring case.
                answered = showCorrectAnswerModel != null && showCorrectAnswerModel.questionKey.equals(questionKey, ignoreCase = true)

                // serverTime serves as the question start time here and in later answer submissions.
                // A non-positive remainder marks time as already up.
                timeLimitMillis = quizEventManager.getQuestionRemainingTime(showQuestionModel.serverTime, question.duration)
                // A remaining time of zero or less sets timeUp, so renderQuestion goes straight to
                // the end sequence without ticking.
                timeUp = timeLimitMillis <= 0L
                maxProgress = question.duration

                // Click handlers later use this start time to compute the remaining time they
                // submit.
                setQuestionStartTime(showQuestionModel.serverTime)

                if (!this@SurveyScreen.isActive) return@launch
                readBinding.textQuestion.text = question.question
                optionCount = question.options.size
                // Sizing must come before either render path, since both paths bind text to views
                // that this call sets up and shows.
                resizeOptions(!answered)

                if (!answered) {
                    // Earlier choices for this key come from the persistent session, so a
                    // recreated screen restores the selection instead of offering taps again.
                    val selectedOptionIndexes: List<Int> = persistentSession.qSelectedIndexes[questionKey] ?: emptyList()
                    renderQuestion(question, selectedOptionIndexes)
                } else {
                    // Here answered is true, which guarantees that showCorrectAnswerModel is not
                    // null.
                    renderAnswer(showCorrectAnswerModel!!, question.options)
                }
            } else {
                showErrorMessage()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding is stored so that readBinding works until onDestroyView clears it.
        binding = SurveyScreenBinding.inflate(inflater, container, false)
        return readBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any late coroutine that reads readBinding throws. The render paths guard
        // against that with the isActive checks.
        binding = null
    }

}
