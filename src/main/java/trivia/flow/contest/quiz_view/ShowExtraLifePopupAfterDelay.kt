/*
 * Offers an extra life after an optional pause, or shows the host overlay when extra health is
 * disabled for this question. The popup appears only while the app is in the foreground, with a
 * sound event posted alongside; in the background the skip is logged instead.
 */
package trivia.flow.contest.quiz_view

import kotlinx.coroutines.delay
import trivia.flow.contest.findContestScreenHost
import trivia.flow.contest.model.PlaySound
import trivia.flow.contest.popup.OfferExtraLifePopupModel
import trivia.flow.contest.sound_player.QuizSound
import trivia.library.core.RxBus
import trivia.library.logger.logging.OkLogLevel
import trivia.library.websocket_connection.dto.ExtraLifeRequestModel

/**
 * Show the extra life popup
 */
private suspend fun QuizScreenBase.showExtraLifePopupAfterDelay(isFirstTime: Boolean) {

    // Only a first-time call waits 2000 ms before anything is checked.
    if (isFirstTime)
        delay(2000)

    // Read after the pause, so the count reflects the wildcards available when the popup is built.
    val availableExtraLifeCount = wildcardsContainer.count

    if (wildcardEventManager.isExtraHealthEnabledFor(questionId = questionKey)) {

        if (secondaryEnvironmentProvider.isInBackground().not()) {

            // A null host means no popup, but the sound event below is still posted.
            findContestScreenHost()?.extraLifePopup?.show(
                OfferExtraLifePopupModel(
                    availableExtraLifeCount = availableExtraLifeCount,
                    delay = 3000L,
                    model = ExtraLifeRequestModel(
                        timestamp = System.currentTimeMillis(),
                        answeredWhen = questionIndex,
                        questionId = questionKey
                    )
                )
            )

            RxBus.post(event = PlaySound(sound = QuizSound.OfferExtraHealthUse))

        } else logger.logEvent(
            "ui",
            mapOf(
                "caller" to "QuizScreen->showExtraLifePopup",
                "message" to "App is in background. Not showing extra life popup"
            ),
            OkLogLevel.INFO
        )
    } else findContestScreenHost()?.setOverlayVisible(
        visible = true, delay = 1500L
    )
}
