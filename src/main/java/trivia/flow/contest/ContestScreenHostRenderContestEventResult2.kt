/*
 * Applies one ContestEventResult to the contest screen by checking its fields in a fixed order:
 * close request, info toast, test card, winners screen, multiplier purchase, then player state. A
 * null field is skipped, so a result can touch any subset of the UI.
 */
package trivia.flow.contest

import trivia.feature.contest.domain.model.ContestEventResult
import trivia.feature.contest.domain.model.ContestEventResultInfoMessage
import trivia.feature.contest.domain.model.ContestEventResultReset
import trivia.feature.contest.domain.model.PlayerContestState
import trivia.feature.contest.domain.model.QuestionType
import trivia.flow.core.screen.finishScreen
import trivia.library.logger.logging.OkLogLevel

suspend fun ContestScreenHost.renderContestEventResult(result: ContestEventResult) {
        result.closeScreen?.let {
            if (it) {
                exitEventReceived = true
                // When no ad is due, the screen finishes and the return skips every later field;
                // when an ad is due, processing continues with exitEventReceived already set.
                if (!shouldShowAd()) {
                    logger.log("ui", "Closing screen after exit event.", OkLogLevel.INFO)
                    finishScreen()
                    return
                } else {
                    logger.log("ui", "Not Closing screen, Displaying Ad", OkLogLevel.INFO)
                }

            }
        }

        // Blank messages are ignored, so no empty toast is shown.
        if (result is ContestEventResultInfoMessage && result.infoMessage.isNotBlank()) {
            topToast.show(result.infoMessage)
        }

        result.showTestCard?.let { testCardStyle ->
            val question = quizViewModel.questions[result.questionKey]
            // A question missing from quizViewModel defaults to TextAndImage, and reset results
            // show the card without the time bonus.
            val questionType = question?.optionsType ?: QuestionType.TextAndImage
            showAnswerResult(
                testCardStyle,
                result.questionKey,
                questionType,
                supportTimeBonus = result !is ContestEventResultReset
            )
        }

        result.showWinners?.let {
            if (it) {
                // Showing waits for the reward transition and then animates only if an operation
                // is still current, while hiding skips both checks.
                awaitRewardTransition()
                if (viewModel.currentOperation != null) {
                    playWinnerScreenVisibilityAnimation(true, false)
                }
            } else {
                playWinnerScreenVisibilityAnimation(false, true)
            }
        }

        result.showWCPurchase?.let {
            if (it) {
                setRewardVisible(false)
            }
            // The multiplier status mirrors the flag, and a true value also hides the reward.
            setMultiplierStatus(exist = it)
        }

        // Player state is used only when the result asks for it and the view model reports it
        // ready, and only Eliminated and NotPlaying change the UI.
        if (result.isProcessPlayerState && viewModel.isPlayerStateReady()) {
            when (result.playerContestState) {
                PlayerContestState.Playing -> {}
                PlayerContestState.Eliminated -> {
                    showEliminatedPopupDelayed(true, 1500L)
                }
                PlayerContestState.Unanswered -> {}
                PlayerContestState.NotPlaying -> {
                    dismissWinnerScreen()
                }
                else -> {}
            }
        }
    }
