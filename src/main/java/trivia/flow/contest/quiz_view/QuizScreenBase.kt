/*
 * Runs one contest question card. It loads the decrypted question for the key given in the
 * arguments, draws the text, the image and up to four options, runs a countdown, sends the
 * player's choice, and later shows the result with per-option answer counts before asking the host
 * to close the card. Shared contest state comes from a Koin scope chosen by an argument id, so the
 * sessions, view model and event managers are the same objects every other screen opened with that
 * id sees. onActivityCreated starts the flow. An unanswered question goes through processQuestion
 * and renderQuestion, whose timer loop ends in renderQuestionEnded; a stored answer goes straight
 * to renderAnswer through renderCorrectAnswer. The flags timeUp, isAnswered, choiceEliminated and
 * doubleAnswerActive are read and written by click handlers, the timer loop and the
 * ReRenderQuestion bus listener, and subclasses supply the views, colors and double-answer
 * behaviour through open hooks.
 */
package trivia.flow.contest.quiz_view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil
import kotlin.math.floor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.QuestionStateManager
import trivia.feature.contest.domain.model.AnswerState
import trivia.feature.contest.domain.model.PlayerContestState
import trivia.feature.contest.domain.model.QuestionType
import trivia.feature.contest.domain.model.ReRenderQuestion
import trivia.feature.contest.domain.model.isNotPlayingOrEliminated
import trivia.feature.contest.domain.model.isPlayingOrUnanswered
import trivia.feature.contest.domain.session.ContestAchievements
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession
import trivia.flow.contest.ContestScreenHost
import trivia.flow.contest.R
import trivia.flow.contest.findContestScreenHost
import trivia.flow.contest.formatNumber
import trivia.flow.contest.model.PlaySound
import trivia.flow.contest.option_view.ContestOptionState
import trivia.flow.contest.option_view.ContestOptionView
import trivia.flow.contest.sound_player.QuizSound
import trivia.flow.core.screen.ViewScopedScreen
import trivia.library.core.ColorResource
import trivia.library.core.RxBus
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.dto.ChoiceEliminationRequestModel
import trivia.library.websocket_connection.dto.DecryptedQuestionModel
import trivia.library.websocket_connection.dto.ShowCorrectAnswerModel
import trivia.ui_adapter.contest.ContestViewModel
import trivia.ui_adapter.contest.quiz.QuizEventManager
import trivia.ui_adapter.contest.wildcard_use.WildcardEventManager
import trivia.ui_adapter.core.animateTextAsync
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.loadImageBytes
import trivia.ui_adapter.core.toPx
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.library.assets.R as AssetsR
import trivia.library.localization.R as LocalizationR

abstract class QuizScreenBase : ViewScopedScreen() {

    /**
     * Read once from the fragment arguments. A missing bundle or missing entry gives an empty id,
     * and every scoped dependency below is resolved against the scope with this id.
     */
    val diScopeId: String by lazy {
        arguments?.getString("arg_di_scope_id", "") ?: ""
    }
    /**
     * getOrCreateScope returns the scope already open under this id when there is one, so every
     * screen created with the same id shares the objects resolved from it.
     */
    val diScope: Scope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }
    /**
     * The view model and both event managers are given this screen as a parameter when the scope
     * builds them.
     */
    val contestVM: ContestViewModel by lazy { diScope.get { parametersOf(this) } }
    private val contestAchievements: ContestAchievements by lazy { diScope.get() }
    val nonPersSession: NonPersistentContestSession by lazy { diScope.get() }
    val persSession: PersistentContestSession by lazy { diScope.get() }
    val wildcardEventManager: WildcardEventManager by lazy { diScope.get { parametersOf(this) } }
    val quizEventManager: QuizEventManager by lazy { diScope.get { parametersOf(this) } }
    val questionStateManager: QuestionStateManager by lazy { diScope.get() }
    val logger: OKLogger by inject()
    val environmentProvider: EnvironmentProvider by inject()
    private val sessionProvider: DispatcherProvider by inject()
    private val wildcardsContainer: WildcardsContainer by inject()
    private val secondaryEnvironmentProvider: EnvironmentProvider by inject()

    /**
     * Each color is resolved on first use from its open hook. The base hooks return -1, so a
     * subclass that does not override a hook gets that value.
     */
    val colorTimer by lazy { timerColor() }
    val colorCorrectAnswer by lazy { correctAnswerColor() }
    val colorIncorrectAnswer by lazy { incorrectAnswerColor() }
    val colorEliminated by lazy { eliminatedColor() }
    val timerColorEliminated by lazy { timerEliminatedColor() }
    val colorUnanswered by lazy { unansweredColor() }
    private val colorAnswerTimeout by lazy { answerTimeoutColor() }

    /**
     * Remaining time in milliseconds for the current question. It is refreshed from
     * quizEventManager on load and on every timer tick, and the initial value is replaced on load
     * before any timer is drawn.
     */
    private var timerMillis: Long = 10000L

    /**
     * Question duration in seconds, set from the model on load. It is the maximum of the progress
     * ring and the second argument of every remaining-time query.
     */
    var timerSeconds: Int = 10

    /**
     * Key under which the sessions hold this question's shown model, answer, selections and
     * wildcard use; it is empty when the argument is missing.
     */
    val questionKey: String by lazy { arguments?.getString("arg_question_key", "") ?: "" }
    /**
     * Falls back to TextAndImage when the argument is absent; here only resizeQuestionImage reads
     * it.
     */
    val questionType: QuestionType by lazy {
        QuestionType.fromValue(
            arguments?.getInt(
                "arg_question_type",
                QuestionType.TextAndImage.value
            ) ?: QuestionType.TextAndImage.value
        )
    }

    /**
     * Set on load to the shown question's serverTime, which is then the first argument of every
     * getQuestionRemainingTime and isQuestionTimeUp call in this class.
     */
    var questionId: Long = 0L
    /**
     * Taken from the shown question's order and sent in the choice-elimination request.
     */
    var questionIndex: Int = 0

    /**
     * Kept after load so reRenderQuestion can redraw the options; it stays null if the question
     * could not be loaded.
     */
    private var question: DecryptedQuestionModel? = null

    /**
     * The number of choices the current question has.
     */
    var optionCount: Int = 0

    /**
     * True when persSession holds an answer whose key matches this one. It picks the result path
     * on load, blocks the double-answer click handlers, and is recomputed by reRenderQuestion.
     */
    private var isAnswered: Boolean = false

    /**
     * has the player used the eliminate-choice wildcard
     */
    private var choiceEliminated: Boolean = false

    /**
     * Whether the timer is finished and the user should not send anymore choices.
     */
    private var timeUp: Boolean = false

    /**
     * has the player used the double-answer wildcard
     */
    var doubleAnswerActive: Boolean = false

    /**
     * Wall-clock times of the last eliminated and last not-playing messages. Starting at 0 lets
     * the first message of each kind through.
     */
    private var lastEliminatedMessageTime: Long = 0L
    private var lastNotPlayingMessageTime: Long = 0L

    /**
     * The count-up currently running for wisdom points. A new, higher value cancels it before
     * starting another.
     */
    private var coinAnimationJob: Deferred<*>? = null

    /**
     * Set by renderQuestionOptions to whether options were drawn before time ran out. The timer
     * loop passes the negation to renderQuestionEnded, so the options are drawn there only if they
     * never were.
     */
    private var optionsShown: Boolean = false

    /**
     * Reset in onDestroyView so that a recreated view can start its own collectors.
     */
    private val coinObserverStarted: AtomicBoolean = AtomicBoolean(false)

    /**
     * A fresh scope is built in each onStart and cancelled in onStop, so bus events are handled
     * only between the two, and onStop relies on onStart having assigned it.
     */
    private lateinit var busDisposable: CoroutineScope

    /**
     * Every method reads these views directly. The base bindViews assigns none of them, so a
     * subclass must set each one it uses in its bindViews, which onViewCreated calls before
     * onActivityCreated runs.
     */
    lateinit var option_0: ContestOptionView
    lateinit var option_1: ContestOptionView
    lateinit var option_2: ContestOptionView
    lateinit var option_3: ContestOptionView
    lateinit var text_question: TextView
    lateinit var image_question: ImageView
    lateinit var circular_progress: CircularProgressIndicator
    lateinit var text_counter_small: TextView
    lateinit var layout_bottom_wildcard_root: ConstraintLayout
    lateinit var image_wildcard_eleme: ImageView
    lateinit var wildcard_bg: View
    lateinit var text_wildcard_eleme: TextView
    lateinit var lottie_wildcard_eleme: LottieAnimationView
    lateinit var layout_wildcard: ViewGroup
    lateinit var text_kazandiran_sorular: TextView
    lateinit var layoutPlayerSmall: CardView
    lateinit var textDoubleAnswerCount: TextView
    lateinit var cardDoubleAnswerCount: CardView
    lateinit var textPassCount: TextView
    lateinit var cardPassCount: CardView
    lateinit var textWisdomPoint: TextView
    lateinit var textCoin: TextView
    lateinit var earnPointAnimationView: LottieAnimationView

    // region Method Overrides

    override fun onStart() {
        super.onStart()

        // The SupervisorJob keeps one failing child from cancelling the whole listener scope.
        busDisposable = CoroutineScope(dispatcherProvider.main() + SupervisorJob())
        // Every ReRenderQuestion posted on the bus is delivered on the main dispatcher;
        // reRenderQuestion itself ignores events for other keys.
        RxBus.listen(ReRenderQuestion::class.java, dispatcherProvider.main()) {
            reRenderQuestion(it as ReRenderQuestion)
        }.launchIn(busDisposable)
    }

    override fun onStop() {
        super.onStop()
        // Cancelling stops the listener, so no re-render happens until the next onStart builds a
        // new scope.
        busDisposable.cancel()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as? ContestScreenHost)?.setSmallPlayerLayout(layoutPlayerSmall)

        // The decrypted question is fetched on the IO dispatcher, and everything after withContext
        // continues in the launching coroutine.
        launch {
            question = withContext(dispatcherProvider.io()) {
                quizEventManager.getDecryptedQuestionModel(questionKey)
            }

            // The view may be gone once the IO work returns, so nothing is touched unless the
            // screen is still active.
            if (!isScreenActive())
                return@launch

            val model = question
            if (model == null) {
                showError()
                return@launch
            }

            // The shown-question entry for this key must exist, because the !! throws otherwise.
            // Its order becomes questionIndex, and its serverTime anchors all timing.
            val showQuestion = persSession.questionModels[questionKey]!!
            questionIndex = showQuestion.order

            val answer = persSession.answerModels[questionKey]
            // An answer counts only when its own key matches this one, ignoring case.
            isAnswered = answer != null && answer.questionKey.equals(questionKey, ignoreCase = true)

            timerSeconds = model.duration
            questionId = showQuestion.serverTime

            // A result of zero or less means the question has already ended. That sets timeUp, and
            // renderQuestion then goes straight to the ended state without a countdown.
            timerMillis = quizEventManager.getQuestionRemainingTime(showQuestion.serverTime, model.duration)

            timeUp = timerMillis <= 0L

            if (isScreenActive()) {
                text_question.text = model.question

                if (model.questionImageBytes != null) {
                    image_question.show()
                    image_question.loadImageBytes(Glide.with(this@QuizScreenBase), model.questionImageBytes!!)
                } else {
                    image_question.hide()
                }

                // optionCount decides which of the four views are used. Views past it are never
                // drawn and never get handlers.
                optionCount = model.options.size

                // This must run after optionCount is set, because the height cap depends on it.
                resizeQuestionImage(!isAnswered)

                // Restoring both flags from the session before rendering makes renderOption and
                // renderQuestionEnded treat wildcards already used on this key as used.
                if (persSession.choiceEliminationUsed[questionKey] == true)
                    choiceEliminated = true

                if (persSession.multipleChoiceUsed[questionKey] == true)
                    doubleAnswerActive = true

                // An unanswered question takes the timed path; a stored answer skips the timer and
                // shows the result with the answer counts.
                if (!isAnswered) {
                    processQuestion(model)
                } else {
                    renderCorrectAnswer(answer!!, model)
                }
            }
        }
        // These observers start at once, without waiting for the question load launched above.
        observeWildcardCounts()

        observeCoinAndPoint()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        (activity as? ContestScreenHost)?.setSmallPlayerLayout(null)

        // Stops the point animation with the view. Clearing the flag lets observeCoinAndPoint
        // start collectors for the next view, since the old ones end with this view's lifecycle.
        earnPointAnimationView.cancelAnimation()

        coinObserverStarted.set(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // bindViews must run here, before onActivityCreated and the other methods read the views.
        bindViews()
    }

    // endregion

    open fun bindViews() {}

    /**
     * Caps the image height so that fewer options leave more room. For the text types, two options
     * give a cap of 160 and three give 130, both converted by toPx. TrueFalse always gets 160, and
     * ImageMultiOption gets 160 only with two options. Four options and any other type leave the
     * height unchanged. Nothing happens while the image is hidden.
     */
    open fun resizeQuestionImage(isQuestion: Boolean) {
        if (image_question.visibility != View.VISIBLE)
            return
        when (questionType) {
            QuestionType.TextMultiOption -> {
                when (optionCount) {
                    2 -> image_question.setMaxHeightIfVisible(160.toPx())
                    3 -> image_question.setMaxHeightIfVisible(130.toPx())
                }
            }
            QuestionType.TrueFalse -> {
                image_question.setMaxHeightIfVisible(160.toPx())
            }
            QuestionType.ImageMultiOption -> {
                if (optionCount == 2) {
                    image_question.setMaxHeightIfVisible(160.toPx())
                }
            }
            QuestionType.TextAndImage -> {
                when (optionCount) {
                    2 -> image_question.setMaxHeightIfVisible(160.toPx())
                    3 -> image_question.setMaxHeightIfVisible(130.toPx())
                }
            }
            else -> {
            }
        }
    }

    /**
     * The work is launched, so the caller continues at once, and timeUp takes effect only when the
     * launched block starts. The block fills the ring and posts the timeout sound. Unless
     * immediate, it then waits 200 ms before hiding the counter and showing the time_up message.
     */
    private suspend fun timerEnd(immediate: Boolean) {
        launch {
            timeUp = true
            circular_progress.setProgress(timerSeconds.toDouble(), timerSeconds.toDouble())
            RxBus.post(PlaySound(QuizSound.Timeout))
            if (!immediate) {
                delay(200L)
            }
            text_counter_small.makeInvisible()

            showTopMessage(getString(LocalizationR.string.time_up), colorAnswerTimeout)
        }
    }

    /**
     * progress is the whole seconds left, and the ring shows the elapsed part: a timerSeconds of
     * 10 with a progress of 7 draws 3 of 10. The ring color follows the player state on every
     * tick. The tick sound plays only at 3, 2 and 1, never at 0.
     */
    private fun updateTimer(progress: Int) {
        text_counter_small.show()
        circular_progress.setProgress(timerSeconds.toDouble() - progress, timerSeconds.toDouble())
        circular_progress.setProgressColor(
            if (persSession.playerState.isNotPlayingOrEliminated()) {
                timerColorEliminated
            } else {
                colorTimer
            }
        )

        text_counter_small.text = progress.toString()

        if (progress in 1..3) {
            RxBus.post(PlaySound(QuizSound.CountdownTick))
        }
    }

    /**
     * Each result view fills the ring and hides the counter before it shows its message and plays
     * its sound; the unanswered result reuses the incorrect sound.
     */
    private fun showCorrectAnswerResult() {
        text_counter_small.makeInvisible()
        circular_progress.setProgress(timerSeconds.toDouble(), timerSeconds.toDouble())
        circular_progress.setProgressColor(colorCorrectAnswer)
        val string1 = getString(LocalizationR.string.correct_answer)
        showTopMessage(string1, colorCorrectAnswer)
        RxBus.post(PlaySound(QuizSound.CorrectAnswer))
    }

    private fun showIncorrectAnswerResult() {
        text_counter_small.makeInvisible()
        circular_progress.setProgress(timerSeconds.toDouble(), timerSeconds.toDouble())
        circular_progress.setProgressColor(colorIncorrectAnswer)
        val string1 = getString(LocalizationR.string.incorrect_answer)
        showTopMessage(string1, colorIncorrectAnswer)
        RxBus.post(PlaySound(QuizSound.IncorrectAnswer))
    }

    private fun showUnansweredResult() {
        text_counter_small.makeInvisible()
        circular_progress.setProgress(timerSeconds.toDouble(), timerSeconds.toDouble())
        circular_progress.setProgressColor(colorUnanswered)
        val string1 = getString(LocalizationR.string.you_didnt_answer)
        showTopMessage(string1, colorUnanswered)
        RxBus.post(PlaySound(QuizSound.IncorrectAnswer))
    }

    /**
     * An eliminated player gets only the ring color, with no message and no sound.
     */
    private fun showEliminatedResult() {
        text_counter_small.makeInvisible()
        circular_progress.setProgress(timerSeconds.toDouble(), timerSeconds.toDouble())
        circular_progress.setProgressColor(timerColorEliminated)
    }

    private fun showEliminatedMessage() {
        // show the message at most once every two seconds
        if (System.currentTimeMillis() > lastEliminatedMessageTime + 2000L) {
            RxBus.post(PlaySound(QuizSound.ClickDisabled))
            val string1 = getString(LocalizationR.string.you_are_eliminated)
            showTopMessage(string1, colorEliminated)
            lastEliminatedMessageTime = System.currentTimeMillis()
        }
    }

    /**
     * notPlayingNotified is set first, which makes renderAnswer skip its own notPlaying call
     * later. With onlyToast the message is throttled like showEliminatedMessage. Otherwise the
     * ring is filled in the eliminated color and the Eliminated sound plays, with no throttling.
     */
    private fun notPlaying(onlyToast: Boolean = false) {
        nonPersSession.notPlayingNotified = true
        if (onlyToast) {
            // show the message at most once every two seconds
            if (System.currentTimeMillis() > lastNotPlayingMessageTime + 2000L) {
                RxBus.post(PlaySound(QuizSound.ClickDisabled))
                val string1 = getString(LocalizationR.string.you_are_not_playing)
                showTopMessage(string1, colorEliminated)

                lastNotPlayingMessageTime = System.currentTimeMillis()
            }
        } else {
            text_counter_small.makeInvisible()
            circular_progress.setProgress(timerSeconds.toDouble(), timerSeconds.toDouble())
            circular_progress.setProgressColor(timerColorEliminated)
            val string1 = getString(LocalizationR.string.you_are_not_playing)
            showTopMessage(string1, colorEliminated)
            RxBus.post(PlaySound(QuizSound.Eliminated))
        }
    }

    fun observeCoinAndPoint() {
        // The flag makes the coin and point collectors start at most once per view.
        if (coinObserverStarted.get())
            return
        coinObserverStarted.set(true)

        // A value at or below the snapshot is shown directly. A higher value first shows the
        // snapshot, waits 250 ms, and then counts up over 2000 ms: a snapshot of 120 and a value
        // of 150 show 120 and roll to 150. Because onEach awaits the count-up, the next value is
        // handled only after it ends.
        val billflow = contestAchievements.wisdomPointsFlow.onEach { c: Long ->
            if (c <= contestAchievements.wisdomPointsSnapshot) {
                textWisdomPoint.text = c.toString()
                return@onEach
            }
            textWisdomPoint.text = contestAchievements.wisdomPointsSnapshot.toString()

            delay(250L)

            coinAnimationJob?.cancel()

            coinAnimationJob = animateTextAsync(
                textWisdomPoint,
                dispatcherProvider,
                contestAchievements.wisdomPointsSnapshot,
                c,
                { it.toString() },
                2000L
            )

            // Lite mode skips the point animation, and an animation already playing is not
            // restarted.
            if (!nonPersSession.isLiteMode && !earnPointAnimationView.isAnimating)
                earnPointAnimationView.playAnimation()

            coinAnimationJob?.await()
        }.catch { c: Throwable ->
            logger.logEventMessage("ui", c.stackTraceToString(), OkLogLevel.ERROR)
            logger.logException(c)
        }
        // Both collectors live in the view lifecycle scope and stop with the view.
        billflow.launchIn(viewLifecycleOwner.lifecycleScope)

        // Coins show each value directly, with no animation.
        contestAchievements.coinsFlow.onEach {
            textCoin.text = it.toString()
        }.catch { c: Throwable ->
            logger.logEventMessage("ui", c.stackTraceToString(), OkLogLevel.ERROR)
            logger.logException(c)
        }.launchIn(
            viewLifecycleOwner.lifecycleScope
        )
    }

    /**
     * Both observers read the container's count property rather than the emitted value. A positive
     * count draws black text on white, and zero draws white text on appbar_wildcard_red. The
     * observers are tied to viewLifecycleOwner, so they stop with the view.
     */
    fun observeWildcardCounts() {
        val container = wildcardsContainer
        container.doubleAnswerCountLiveData.observe(viewLifecycleOwner) {
            textDoubleAnswerCount.text = container.doubleAnswerCount.toString()

            if (container.doubleAnswerCount > 0L) {
                textDoubleAnswerCount.setTextColor(requireContext().getColorFromResource(AssetsR.color.black))
                cardDoubleAnswerCount.setCardBackgroundColor(requireContext().getColorFromResource(AssetsR.color.white))
            } else {
                textDoubleAnswerCount.setTextColor(requireContext().getColorFromResource(AssetsR.color.white))
                cardDoubleAnswerCount.setCardBackgroundColor(
                    requireContext().getColorFromResource(
                        AssetsR.color.appbar_wildcard_red
                    )
                )
            }
        }

        container.passCountLiveData.observe(viewLifecycleOwner) {
            textPassCount.text = container.passCount.toString()

            if (container.passCount > 0L) {
                textPassCount.setTextColor(requireContext().getColorFromResource(AssetsR.color.black))
                cardPassCount.setCardBackgroundColor(requireContext().getColorFromResource(AssetsR.color.white))
            } else {
                textPassCount.setTextColor(requireContext().getColorFromResource(AssetsR.color.white))
                cardPassCount.setCardBackgroundColor(
                    requireContext().getColorFromResource(
                        AssetsR.color.appbar_wildcard_red
                    )
                )
            }
        }
    }

    /**
     * Used on load when an answer is already stored. It shows the results, then shows the
     * kazandiran card when reward questions are active and hides the wildcard row otherwise.
     */
    private fun renderCorrectAnswer(lastAnswer: ShowCorrectAnswerModel, decryptedQuestionModel: DecryptedQuestionModel) {
        renderAnswer(lastAnswer, decryptedQuestionModel.options, decryptedQuestionModel.optionImagesBytes)
        when {
            nonPersSession.isRewardQuestionsActive -> showKazandiranCard()
            else -> hideWildcardLayout()
        }
    }

    /**
     * First redraws the selected look of any wildcard already used on this key, then renders the
     * question. After that it sets up the bottom area. With reward questions active, it shows the
     * kazandiran card. For a player who is not playing or is eliminated, it shows the wildcard row
     * with both wildcards disabled. Otherwise it enables each wildcard as wildcardEventManager
     * allows for this key.
     */
    private suspend fun processQuestion(decryptedQuestionModel: DecryptedQuestionModel) {
        if (persSession.choiceEliminationUsed[questionKey] == true) {
            selectEliminateWildcard(true)
        }

        if (persSession.multipleChoiceUsed[questionKey] == true) {
            selectDoubleAnswerWildcard(true)
        }

        renderQuestion(
            decryptedQuestionModel,
            persSession.playerState,
            persSession.qSelectedIndexes[questionKey]
        )

        if (nonPersSession.isRewardQuestionsActive) {
            showKazandiranCard()
        } else if (persSession.playerState.isNotPlayingOrEliminated()) {
            showKazandiranCard(false)
            enableDoubleAnswer(false, true, false)
            enableChoiceElimination(false, true, false)
        } else {
            showKazandiranCard(false)
            enableDoubleAnswer(wildcardEventManager.isMultipleChoiceEnabledFor(questionKey), true, false)
            enableChoiceElimination(wildcardEventManager.isChoiceEliminationEnabledFor(questionKey), true, false)
        }
    }

    /**
     * For a matching key with no stored answer, both wildcard flags are cleared so the options
     * draw as untouched. The options are redrawn with the session's stored selections. Each
     * wildcard the manager still allows is re-enabled with its unselected look restored, and the
     * error_option_cant_send snackbar is shown.
     */
    private fun reRenderQuestion(it: ReRenderQuestion) {
        if (it.questionKey.equals(questionKey, ignoreCase = true)) {
            val c = persSession.answerModels[questionKey]
            isAnswered = c != null && c.questionKey.equals(questionKey, ignoreCase = true)

            if (!isAnswered) {
                val q = question
                if (q != null) {
                    val showQuestion = persSession.questionModels[questionKey]
                    // re-render only while there is still time left to answer
                    if (showQuestion != null &&
                        quizEventManager.getQuestionRemainingTime(showQuestion.serverTime, q.duration) >= 100L
                    ) {
                        doubleAnswerActive = false
                        choiceEliminated = false

                        renderQuestionOptions(q, persSession.playerState, persSession.qSelectedIndexes[questionKey])

                        val z = wildcardEventManager.isMultipleChoiceEnabledFor(questionKey)
                        enableDoubleAnswer(z, true, false)
                        if (z) {
                            selectDoubleAnswerWildcard(false)
                        }
                        val o = wildcardEventManager.isChoiceEliminationEnabledFor(questionKey)
                        enableChoiceElimination(o, true, false)
                        if (o) {
                            selectEliminateWildcard(false)
                        }

                        val textModel = TextModel(getString(LocalizationR.string.error_option_cant_send))
                        val colorResource = ColorResource(AssetsR.color.answer_timeout_three)
                        screenHost?.showSnackbarMessage(
                            SnackbarMessageModel(
                                textModel,
                                GeneralDuration.LONG,
                                colorResource
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Shows the result message for the question, then the answer counts of each option.
     *
     * @param correctAnswer correct answer model
     * @param options option texts, same index as the answer counts
     * @param optionImages option images
     */
    fun renderAnswer(correctAnswer: ShowCorrectAnswerModel, options: List<String>, optionImages: List<ByteArray?>?) {
        launch {
            logger.logEventMessage("ui", "QuizScreen->renderAnswer", OkLogLevel.INFO)
            // The flag is true when the answer remaining time, read with true, is over 2100 ms; it
            // is used only to pass on to the extra-life popup.
            val isLateAnswer = quizEventManager.getAnswerRemainingTime(correctAnswer.serverTime, true) > 2100L

            // Sum of every option's answer count, used as the base for the percentages.
            val total = correctAnswer.answerStats.sum()
            // Incorrect and unanswered results also offer the extra-life popup. A not-playing
            // player who is not eliminated gets notPlaying only while notPlayingNotified is still
            // false.
            when (val state = questionStateManager.getAnswerState(questionKey, correctAnswer)) {
                AnswerState.Correct -> showCorrectAnswerResult()
                AnswerState.Incorrect -> {
                    showIncorrectAnswerResult()
                    showExtraLifePopup(isLateAnswer)
                }
                AnswerState.Unanswered -> {
                    showUnansweredResult()
                    showExtraLifePopup(isLateAnswer)
                }
                is AnswerState.NotPlaying -> if (state.isEliminated) {
                    showEliminatedResult()
                } else if (!nonPersSession.notPlayingNotified) {
                    notPlaying()
                }
                else -> {
                }
            }

            // These are the indexes recorded as sent for this key, despite the variable name.
            val eliminatedIndexes = quizEventManager.getSelectedIndexes(questionKey)

            val eliminateCorrect =
                eliminatedIndexes.contains(correctAnswer.answerIndex)

            // Capped at four because only four option views exist. With a correct index of 2 and
            // picks [0], option 2 is CORRECT, option 0 is INCORRECT, and options 1 and 3 are IDLE.
            // With picks [2], only option 2 is marked, as CORRECT. With no picks, only the correct
            // option is marked.
            for (current in 0 until optionCount.coerceAtMost(4)) {
                val choiceState: ContestOptionState = when {
                    eliminatedIndexes.isEmpty() -> {
                        if (correctAnswer.answerIndex == current) {
                            ContestOptionState.CORRECT
                        } else {
                            ContestOptionState.IDLE
                        }
                    }
                    correctAnswer.answerIndex == current -> ContestOptionState.CORRECT
                    eliminateCorrect -> ContestOptionState.IDLE
                    eliminatedIndexes.contains(0) && current == 0 -> ContestOptionState.INCORRECT
                    eliminatedIndexes.contains(current) -> ContestOptionState.INCORRECT
                    else -> ContestOptionState.IDLE
                }

                val option =
                    when (current) {
                        0 -> {
                            option_0
                        }
                        1 -> {
                            option_1
                        }
                        2 -> {
                            option_2
                        }
                        else -> {
                            option_3
                        }
                    }

                // answerStats and options are read at the same index, so each needs an entry for
                // every shown option.
                val result = correctAnswer.answerStats[current]

                // Truncated integer percent of the total: counts of 1 and 2 give 33 and 66, and a
                // zero total gives 0 for every option.
                val percentage = if (total == 0L) 0 else (result * 100 / total).toInt()

                val resultString = formatNumber(result, nonPersSession.isLiteMode)

                val answerIcon: ByteArray? = optionImages?.getOrNull(current)

                when (choiceState) {
                    ContestOptionState.IDLE -> {
                        option.showCorrectResult(result, resultString, percentage, options[current], answerIcon)
                    }
                    ContestOptionState.CORRECT -> {
                        // The flag passed here is true when the player's picks include the correct
                        // option or choice elimination was used.
                        option.showAnsweredCorrectly(
                            result,
                            resultString,
                            percentage,
                            eliminateCorrect || choiceEliminated,
                            options[current],
                            answerIcon
                        )
                    }
                    ContestOptionState.INCORRECT -> {
                        option.showIncorrectResult(result, resultString, percentage, options[current], answerIcon)
                    }
                    else -> {
                        option.showCorrectResult(result, resultString, percentage, options[current], answerIcon)
                    }
                }
            }

            // The card stays on screen for the returned delay, and then the host is told to close
            // the quiz view.
            val secondsToShow = quizEventManager.getAnswerRemainingTime(correctAnswer.serverTime)
            logger.logEventMessage(
                "ui",
                "QuizScreen->renderAnswer delayAmount:$secondsToShow",
                OkLogLevel.INFO
            )
            delay(secondsToShow)
            logger.logEventMessage("ui", "QuizScreen->renderAnswer hide", OkLogLevel.INFO)

            findContestScreenHost()?.showQuizView(false, "", QuestionType.TextMultiOption, true)
        }
    }

    /**
     * Switches all four views to the answer-option look regardless of optionCount; the elimination
     * wildcard's tap handler calls it.
     */
    fun renderEliminatedChoice() {
        logger.logEventMessage("ui", "QuizScreen->renderEliminatedChoice", OkLogLevel.INFO)
        option_0.showAnswerOption()
        option_1.showAnswerOption()
        option_2.showAnswerOption()
        option_3.showAnswerOption()
    }

    /**
     * Installs double-answer click handlers on the options within optionCount. This happens only
     * for a player who is playing or unanswered, when no answer is stored and choice elimination
     * is unused on this key. Each handler first stops its own option from taking input, even when
     * time is up. When setTemporarySelectedIndex accepts the index, the other options stop taking
     * input and both wildcards are disabled. Once two indexes are held, they are sent together
     * with the remaining time. The tapped option is locked and the sound plays whether or not the
     * index was accepted.
     */
    fun renderMultipleChoiceOptions() {
        logger.logEventMessage("ui", "QuizScreen->renderMultipleChoiceOptions", OkLogLevel.INFO)

        if (persSession.playerState.isPlayingOrUnanswered()) {
            if (optionCount > 0 && !isAnswered && persSession.choiceEliminationUsed[questionKey] != true) {
                option_0.setOnOptionClickAction {
                    option_0.setIsAcceptingInput(false)
                    if (!timeUp) {
                        if (quizEventManager.setTemporarySelectedIndex(questionKey, 0)) {
                            option_1.setIsAcceptingInput(false)
                            option_2.setIsAcceptingInput(false)
                            option_3.setIsAcceptingInput(false)

                            // send once both double-answer options are picked
                            val indexes = quizEventManager.temporarySelectedIndexes(questionKey)
                            if (indexes.size == 2) {
                                quizEventManager.chooseOption(
                                    indexes,
                                    questionKey,
                                    quizEventManager.getQuestionRemainingTime(questionId, timerSeconds)
                                )
                            }

                            enableDoubleAnswer(false, false, false)
                            enableChoiceElimination(false, true, false)
                        }
                        option_0.showLocked()
                        RxBus.post(PlaySound(QuizSound.Locked))
                    } else {
                        logger.logEventMessage(
                            "ui",
                            "Timer ended but clicked option 0 in renderMultipleChoiceOptions",
                            OkLogLevel.WARNING
                        )
                    }
                }
            }

            if (optionCount > 1 && !isAnswered && persSession.choiceEliminationUsed[questionKey] != true) {
                option_1.setOnOptionClickAction {
                    option_1.setIsAcceptingInput(false)
                    if (!timeUp) {
                        if (quizEventManager.setTemporarySelectedIndex(questionKey, 1)) {
                            option_0.setIsAcceptingInput(false)
                            option_2.setIsAcceptingInput(false)
                            option_3.setIsAcceptingInput(false)

                            val indexes = quizEventManager.temporarySelectedIndexes(questionKey)
                            if (indexes.size == 2) {
                                quizEventManager.chooseOption(
                                    indexes,
                                    questionKey,
                                    quizEventManager.getQuestionRemainingTime(questionId, timerSeconds)
                                )
                            }

                            enableDoubleAnswer(false, false, false)
                            enableChoiceElimination(false, true, false)
                        }
                        option_1.showLocked()
                        RxBus.post(PlaySound(QuizSound.Locked))
                    } else {
                        logger.logEventMessage(
                            "ui",
                            "Timer ended but clicked option 1 in renderMultipleChoiceOptions",
                            OkLogLevel.WARNING
                        )
                    }
                }
            }

            if (optionCount > 2 && !isAnswered && persSession.choiceEliminationUsed[questionKey] != true) {
                option_2.setOnOptionClickAction {
                    option_2.setIsAcceptingInput(false)
                    if (!timeUp) {
                        if (quizEventManager.setTemporarySelectedIndex(questionKey, 2)) {
                            option_0.setIsAcceptingInput(false)
                            option_1.setIsAcceptingInput(false)
                            option_3.setIsAcceptingInput(false)

                            val indexes = quizEventManager.temporarySelectedIndexes(questionKey)
                            if (indexes.size == 2) {
                                quizEventManager.chooseOption(
                                    indexes,
                                    questionKey,
                                    quizEventManager.getQuestionRemainingTime(questionId, timerSeconds)
                                )
                            }

                            enableDoubleAnswer(false, false, false)
                            enableChoiceElimination(false, true, false)
                        }
                        option_2.showLocked()
                        RxBus.post(PlaySound(QuizSound.Locked))
                    } else {
                        logger.logEventMessage(
                            "ui",
                            "Timer ended but clicked option 2 in renderMultipleChoiceOptions",
                            OkLogLevel.WARNING
                        )
                    }
                }
            }

            if (optionCount > 3 && !isAnswered && persSession.choiceEliminationUsed[questionKey] != true) {
                option_3.setOnOptionClickAction {
                    option_3.setIsAcceptingInput(false)
                    if (!timeUp) {
                        if (quizEventManager.setTemporarySelectedIndex(questionKey, 3)) {
                            option_0.setIsAcceptingInput(false)
                            option_1.setIsAcceptingInput(false)
                            option_2.setIsAcceptingInput(false)

                            val indexes = quizEventManager.temporarySelectedIndexes(questionKey)
                            if (indexes.size == 2) {
                                quizEventManager.chooseOption(
                                    indexes,
                                    questionKey,
                                    quizEventManager.getQuestionRemainingTime(questionId, timerSeconds)
                                )
                            }

                            enableDoubleAnswer(false, false, false)
                            enableChoiceElimination(false, true, false)
                        }
                        option_3.showLocked()
                        RxBus.post(PlaySound(QuizSound.Locked))
                    } else {
                        logger.logEventMessage(
                            "ui",
                            "Timer ended but clicked option 3 in renderMultipleChoiceOptions",
                            OkLogLevel.WARNING
                        )
                    }
                }
            }
        }
    }

    /**
     * When time is already up, the ended state is drawn at once, with the options shown as
     * selections. Otherwise the ring is reset, a loop polls the remaining time, and the options
     * are drawn right away, since launch does not wait for the loop.
     */
    private suspend fun renderQuestion(
        decryptedQuestionModel: DecryptedQuestionModel,
        playerState: PlayerContestState,
        selectedIndexes: List<Int>?
    ) {
        logger.logEventMessage("ui", "QuizScreen->renderQuestion", OkLogLevel.INFO)

        if (this.timeUp) {
            timerEnd(true)

            renderQuestionEnded(
                decryptedQuestionModel,
                selectedIndexes,
                true
            )
            return
        }

        resetTimer()

        launch {
            while (isScreenActive()) {
                // On time up, the counter is set to 0 and timerEnd runs before renderQuestionEnded
                // takes over and the loop exits.
                if (quizEventManager.isQuestionTimeUp(questionId, timerSeconds)) {
                    updateTimer(0)
                    timerEnd(false)

                    renderQuestionEnded(
                        decryptedQuestionModel,
                        selectedIndexes,
                        !optionsShown
                    )
                    return@launch
                }

                timerMillis = quizEventManager.getQuestionRemainingTime(questionId, timerSeconds)

                // round the second up while at least 350 ms of it remain, down otherwise
                val missedAISeconds = timerMillis % 1000
                // For example, 4700 ms shows 5 and waits 700 ms, landing on 4000 ms. That shows 4
                // and waits 1000 ms. A value of 4200 ms shows 4 and waits 1200 ms.
                if (missedAISeconds >= 350L) {
                    updateTimer(ceil(timerMillis / 1000.0).toInt())
                    delay(missedAISeconds)
                } else {
                    updateTimer(floor(timerMillis / 1000.0).toInt())
                    // With the counter at 0 only the rest is waited (a remaining time under 100 ms reads 0)
                    delay(if (timerMillis < 1000L) missedAISeconds.coerceAtLeast(100L) else 1000 + missedAISeconds)
                }
            }
        }

        renderQuestionOptions(
            decryptedQuestionModel,
            playerState,
            selectedIndexes
        )
    }

    /**
     * Runs on the main dispatcher. It closes input on the used options, and when d is true it
     * draws each option from f with e marking the selected ones. Both wildcard buttons are
     * disabled, and a wildcard that is active keeps its icon. For a playing player, an unfinished
     * outcome is reported. After 2000 ms the host is told to close the card.
     */
    private suspend fun renderQuestionEnded(
        f: DecryptedQuestionModel,
        e: List<Int>?,
        d: Boolean
    ) = withContext(dispatcherProvider.main()) {
        logger.logEventMessage("ui", "QuizScreen->renderQuestionEnded", OkLogLevel.INFO)

        if (optionCount > 0) option_0.setIsAcceptingInput(false)
        if (optionCount > 1) option_1.setIsAcceptingInput(false)
        if (optionCount > 2) option_2.setIsAcceptingInput(false)
        if (optionCount > 3) option_3.setIsAcceptingInput(false)

        if (d) {
            // A null or empty selection list marks no option as selected.
            val list = if (e != null && e.isNotEmpty()) e else emptyList()
            if (optionCount > 0) option_0.showSelectionState(
                f.options[0],
                f.optionImagesBytes?.getOrNull(0),
                list.contains(0)
            )
            if (optionCount > 1) option_1.showSelectionState(
                f.options[1],
                f.optionImagesBytes?.getOrNull(1),
                list.contains(1)
            )
            if (optionCount > 2) option_2.showSelectionState(
                f.options[2],
                f.optionImagesBytes?.getOrNull(2),
                list.contains(2)
            )
            if (optionCount > 3) option_3.showSelectionState(
                f.options[3],
                f.optionImagesBytes?.getOrNull(3),
                list.contains(3)
            )
        }

        enableDoubleAnswer(false, !doubleAnswerActive, false)
        enableChoiceElimination(false, !choiceEliminated, false)

        if (isScreenActive() && persSession.playerState == PlayerContestState.Playing) {
            val answers = quizEventManager.temporarySelectedIndexes(questionKey)
            val actualAnswers = quizEventManager.getSelectedIndexes(questionKey)

            // Nothing is reported here when choice elimination was used without double answer, or
            // when a choice was already sent.
            if (!doubleAnswerActive && actualAnswers.isEmpty() && !choiceEliminated) {
                quizEventManager.updateUnanswered(questionKey)
            } else if (doubleAnswerActive && answers.size != 2 && actualAnswers.isEmpty()) {
                // double answer was not completed in time: send what was picked, if anything
                setMulChoiceClicked(false)
                if (answers.isNotEmpty()) {
                    quizEventManager.chooseOption(
                        answers,
                        questionKey,
                        quizEventManager.getQuestionRemainingTime(questionId, timerSeconds)
                    )
                } else {
                    quizEventManager.updateUnanswered(questionKey)
                }
            }
        }

        delay(2000L)

        findContestScreenHost()?.showQuizView(false, "", QuestionType.TextMultiOption, true)
    }

    /**
     * Options are drawn only while time remains, and optionsShown records whether they were drawn.
     */
    fun renderQuestionOptions(
        decryptedQuestionModel: DecryptedQuestionModel,
        playerState: PlayerContestState,
        selectedIndexes: List<Int>?
    ) {
        logger.logEventMessage("ui", "QuizScreen->renderQuestionOptions", OkLogLevel.INFO)
        if (optionCount > 0 && !timeUp) {
            renderOption(0, option_0, decryptedQuestionModel, playerState, selectedIndexes)
        }

        if (optionCount > 1 && !timeUp) {
            renderOption(1, option_1, decryptedQuestionModel, playerState, selectedIndexes)
        }

        if (optionCount > 2 && !timeUp) {
            renderOption(2, option_2, decryptedQuestionModel, playerState, selectedIndexes)
        }

        if (optionCount > 3 && !timeUp) {
            renderOption(3, option_3, decryptedQuestionModel, playerState, selectedIndexes)
        }

        optionsShown = !timeUp
    }

    /**
     * There are three cases. A player who is not playing or is eliminated, with time left, gets
     * the eliminated look, and a tap shows the matching throttled message. When choice elimination
     * is active, the option gets the answer-option look and no handler is set here. Otherwise the
     * option is idle, and it either takes a single-choice tap or shows the selections restored
     * from the session.
     */
    private fun renderOption(
        index: Int,
        view: ContestOptionView,
        decryptedQuestionModel: DecryptedQuestionModel,
        playerState: PlayerContestState,
        selectedIndexes: List<Int>?
    ) {
        val s = decryptedQuestionModel.options[index]
        val bytes = decryptedQuestionModel.optionImagesBytes?.getOrNull(index)

        if (playerState.isNotPlayingOrEliminated() && !timeUp) {
            view.showEliminated(s, bytes, !timeUp)
            view.setOnOptionClickAction {
                if (playerState == PlayerContestState.Eliminated) {
                    showEliminatedMessage()
                } else {
                    notPlaying(true)
                }
            }
        } else {
            if (choiceEliminated) {
                view.showAnswerOption(s, bytes)
            } else {
                view.showIdle(s, bytes, !timeUp)

                val hasNoChoice = selectedIndexes.isNullOrEmpty()

                if (hasNoChoice) {
                    view.setOnOptionClickAction {
                        // All four views stop taking input before the time check, so a second tap,
                        // or a tap after time is up, does nothing more.
                        option_0.setIsAcceptingInput(false)
                        option_1.setIsAcceptingInput(false)
                        option_2.setIsAcceptingInput(false)
                        option_3.setIsAcceptingInput(false)

                        if (timeUp) {
                            logger.logEventMessage(
                                "ui",
                                "Timer ended but clicked option $index",
                                OkLogLevel.WARNING
                            )
                        } else {
                            view.showLocked()

                            // A single choice is sent as a one-element list, with the remaining
                            // time at the moment of the tap.
                            quizEventManager.chooseOption(
                                listOf(index),
                                questionKey,
                                quizEventManager.getQuestionRemainingTime(questionId, timerSeconds)
                            )

                            enableDoubleAnswer(false, true, false)
                            enableChoiceElimination(false, !choiceEliminated, false)

                            RxBus.post(PlaySound(QuizSound.Locked))
                        }
                    }
                } else {
                    // A selected view is locked. When the selection is complete, meaning any pick
                    // without double answer or two picks with it, the selected view also stops
                    // every other view from taking input. A view outside the selection stops
                    // taking input itself.
                    if (selectedIndexes!!.contains(index)) {
                        view.showLocked()

                        if ((doubleAnswerActive && selectedIndexes.size == 2) || !doubleAnswerActive) {
                            listOf(
                                option_0,
                                option_1,
                                option_2,
                                option_3
                            )
                                .filter { target -> target !== view }
                                .forEach {
                                    it.setIsAcceptingInput(false)
                                }
                        }
                        enableDoubleAnswer(false, true, false)
                        enableChoiceElimination(false, !choiceEliminated, false)
                    } else {
                        view.setIsAcceptingInput(false)
                    }
                }
            }
        }
    }

    /**
     * Applies the eliminate-selected constraint layout to the wildcard root with the pass
     * background, or restores the initial layout with no background, the static icon shown and the
     * Lottie view hidden. A 350 ms AutoTransition is then begun on the root.
     */
    fun selectEliminateWildcard(selected: Boolean) {
        if (selected) {
            wildcard_bg.setBackgroundResource(AssetsR.color.wildcard_pass_bg)
            val constraintSet = ConstraintSet()
            constraintSet.clone(requireContext(), R.layout.quiz_wildcard_state_eliminate_answer_selected)
            constraintSet.applyTo(layout_bottom_wildcard_root)
            launch {
            }
        } else {
            wildcard_bg.setBackgroundColor(0)
            val constraintSet = ConstraintSet()
            constraintSet.clone(requireContext(), R.layout.quiz_wildcard_state_initial)
            constraintSet.applyTo(layout_bottom_wildcard_root)
            image_wildcard_eleme?.show()
            lottie_wildcard_eleme?.makeInvisible()
        }

        val set: TransitionSet = AutoTransition()
        set.setDuration(350L)
        TransitionManager.beginDelayedTransition(layout_bottom_wildcard_root, set)
    }

    /**
     * Open hook for the double-answer wildcard's selected look; the base does nothing.
     */
    open fun selectDoubleAnswerWildcard(selected: Boolean) {}

    fun ImageView.setMaxHeightIfVisible(to: Int) {
        if (visibility != View.VISIBLE) return
        maxHeight = to
    }

    /**
     * Color hooks read through the lazy fields above. colorOf resolves a resource through
     * requireContext, so it works only while the screen is attached.
     */
    open fun answerTimeoutColor(): Int = -1

    fun colorOf(colorRes: Int): Int = requireContext().getColorFromResource(colorRes)

    open fun correctAnswerColor(): Int = -1

    /**
     * Messages go to the host's quiz toast; nothing is shown when no host is found.
     */
    private fun showTopMessage(message: String, backgroundColor: Int) {
        findContestScreenHost()?.showQuizToast(message, backgroundColor)
    }

    open fun eliminatedColor(): Int = -1

    open fun timerColor(): Int = -1

    /**
     * When enabled, the icon and text are colored and a tap handler is installed. When disabled,
     * animate only moves the color and icon change into a launched coroutine, while the listener
     * is removed and clickability dropped at once. changeIcon decides whether the gray icon
     * replaces the current one.
     */
    fun enableChoiceElimination(enable: Boolean, changeIcon: Boolean, animate: Boolean) {
        logger.logEventMessage(
            "ui",
            "QuizScreenBase->enableChoiceElimination, enable:$enable, changeIcon:$changeIcon, animate:$animate",
            OkLogLevel.INFO
        )
        if (enable) {
            image_wildcard_eleme.setImageResource(AssetsR.drawable.eliminate_answer_big_starless)
            context?.let {
                text_wildcard_eleme.setTextColor(it.getColorFromResource(AssetsR.color.grayish))
            }
            image_wildcard_eleme.setOnClickListener {
                // A tap asks the manager again. If elimination is allowed, the options and layout
                // switch immediately and the request is sent in the background with the remaining
                // time. If not, the button is disabled with the gray icon.
                if (wildcardEventManager.isChoiceEliminationEnabledFor(questionKey)) {
                    choiceEliminated = true
                    selectEliminateWildcard(true)
                    renderEliminatedChoice()
                    RxBus.post(PlaySound(QuizSound.Locked))
                    launch {
                        // A refused request redraws the question so the player can still answer.
                        val used = wildcardEventManager.useChoiceElimination(
                            ChoiceEliminationRequestModel(System.currentTimeMillis(), questionIndex, questionKey),
                            quizEventManager.getQuestionRemainingTime(questionId, timerSeconds)
                        )
                        if (!used) RxBus.post(ReRenderQuestion(questionKey))
                    }
                    // Disabled without changing the icon, so the used wildcard keeps its selected
                    // look.
                    enableChoiceElimination(false, false, false)
                } else {
                    enableChoiceElimination(false, true, false)
                }
            }
        } else {
            if (animate) {
                launch {
                    context?.let {
                        text_wildcard_eleme.setTextColor(it.getColorFromResource(AssetsR.color.text_label))
                    }
                    if (changeIcon) {
                        image_wildcard_eleme.setImageResource(AssetsR.drawable.eliminate_answer_big_starless_gray)
                    }
                }
            } else {
                context?.let {
                    text_wildcard_eleme.setTextColor(it.getColorFromResource(AssetsR.color.text_label))
                }
                if (changeIcon) {
                    image_wildcard_eleme.setImageResource(AssetsR.drawable.eliminate_answer_big_starless_gray)
                }
            }
            image_wildcard_eleme.setOnClickListener(null)
            image_wildcard_eleme.isClickable = false
        }
    }

    fun hideWildcardLayout() {
        layout_wildcard.hide()
    }

    /**
     * Open hook called with the same enable, changeIcon and animate pattern as
     * enableChoiceElimination; the base does nothing.
     */
    open fun enableDoubleAnswer(
        enable: Boolean,
        changeIcon: Boolean,
        animate: Boolean
    ) {
    }

    open fun timerEliminatedColor(): Int = -1

    open fun incorrectAnswerColor(): Int = -1

    open fun unansweredColor(): Int = -1

    /**
     * Shows the error text, then closes the question after two seconds.
     */
    private fun showError() {
        option_0.hide()
        option_1.hide()
        option_2.hide()
        option_3.hide()
        image_question.hide()

        text_question.text = getString(LocalizationR.string.error)
        enableDoubleAnswer(false, true, false)
        enableChoiceElimination(false, true, false)

        launch {
            delay(2000L)

            findContestScreenHost()?.showQuizView(false, "", QuestionType.TextMultiOption, true)
        }
    }

    private fun showExtraLifePopup(delay: Boolean) {
        // The offer waits while this card closes, so it runs in the host's scope, not the card's.
        findContestScreenHost()?.let { host ->
            host.launch {
                host.showExtraLifePopup(delay)
            }
        }
    }

    /**
     * With show true, the wildcard row is replaced by the kazandiran text; false does the reverse.
     * The outer layout_wildcard is shown in both cases.
     */
    fun showKazandiranCard(show: Boolean = true) {
        if (show) {
            layout_bottom_wildcard_root.hide()
            text_kazandiran_sorular.show()
            layout_wildcard.show()
        } else {
            text_kazandiran_sorular.hide()
            layout_bottom_wildcard_root.show()
            layout_wildcard.show()
        }
    }

    /**
     * Empties the ring and shows the seconds rounded by the same rule as the timer loop: 7350 ms
     * shows 8, and 7300 ms shows 7.
     */
    fun resetTimer() {
        circular_progress.setProgress(0.0, timerSeconds.toDouble())
        text_counter_small.show()

        text_counter_small.text = (if (timerMillis % 1000 >= 350) ceil(timerMillis / 1000.0) else floor(timerMillis / 1000.0)).toInt().toString()
    }

    /**
     * Defaults to true. renderQuestionEnded passes false when a double answer was left with fewer
     * than two picks.
     */
    fun setMulChoiceClicked(clicked: Boolean = true) {
        doubleAnswerActive = clicked
    }
}
