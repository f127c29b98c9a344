/*
 * Shows the end-of-play popup for a player, optionally after a delay, choosing the popup by
 * PlayerWinState. The reward state is read after the delay, so if it is no longer Eliminated when
 * the wait ends, nothing is shown. A None state builds a sponsor-aware eliminated popup and
 * records a sponsor impression. A CheckpointWinner state opens the winner popup with reward
 * totals, and every other state shows nothing.
 */
package trivia.flow.contest

import com.bumptech.glide.Glide
import kotlinx.coroutines.delay
import trivia.feature.contest.domain.model.PlayerContestState
import trivia.feature.contest.domain.model.PlayerWinState
import trivia.ui_adapter.contest.model.EliminatedPlayerPopupModel

suspend fun ContestScreenHost.showEliminatedStatePopup(
        withDelay: Boolean,
        delayMillis: Long,
        playerWinState: PlayerWinState
    ) {
        if (withDelay) delay(delayMillis)
        if (viewModel.rewardState == PlayerContestState.Eliminated) {
            // This is marked before the when, so it is set even for win states that display
            // nothing.
            quizViewModel.setEliminatedShown(value = true)
            when (playerWinState) {
                is PlayerWinState.None -> {
                    val sponsor = sponsorViewModel.sponsorModel
                    // Sponsor text replaces the correct-answer label when present. For example,
                    // with no sponsor and a count of 3, the plural form is chosen by 3 and
                    // formatted with "3".
                    val counterText = sponsor?.sponsorText ?: run {
                        resources.getQuantityString(
                            trivia.library.localization.R.plurals.correct_answered_question_count,
                            playerWinState.correctAnsweredCount,
                            playerWinState.correctAnsweredCount.toString()
                        )
                    }
                    val sponsorText = getWinStateText(playerWinState)
                    // With no sponsor model, the link, button text and image are all passed to the
                    // popup as null.
                    val sponsorLink = sponsor?.sponsorUrl
                    val ctaText = sponsor?.sponsorButtonText
                    val image = sponsor?.sponsorImage
                    val popupHeaderImage = trivia.library.assets.R.drawable.sad_emoji
                    val eliminatedPlayerPopupModel = EliminatedPlayerPopupModel(
                        labelText = counterText,
                        contentText = sponsorText,
                        ctaText = ctaText,
                        imageSrc = image,
                        sadEmoji = popupHeaderImage,
                        sponsorLink = sponsorLink,
                        entranceRequirement = entranceRequirement
                    )
                    eliminatedPopup.show(
                        context = this,
                        glide = Glide.with(this),
                        eliminatedPlayerPopupModel,
                        isTutorialContest
                    )
                    // An impression is recorded only when a sponsor image is present, and the link
                    // may still be null.
                    if (image != null) {
                        sponsorTracker.trackImpression(
                            sponsorImage = image,
                            sponsorUrl = sponsorLink
                        )
                    }
                }

                is PlayerWinState.CheckpointWinner -> {
                    // The winner popup combines this win's award amount with session totals from
                    // contestAchievements. Its counter label always uses the correct-answer
                    // plural, never sponsor text.
                    winnerPopup.showResult(
                        winState = playerWinState,
                        entranceRequirement = entranceRequirement,
                        counterText = resources.getQuantityString(
                            trivia.library.localization.R.plurals.correct_answered_question_count,
                            playerWinState.correctAnsweredCount,
                            playerWinState.correctAnsweredCount.toString()
                        ),
                        stateString = getWinStateText(playerWinState = playerWinState),
                        reward = playerWinState.winAward.amount,
                        totalWinValue = contestAchievements.totalCoinsEarned,
                        wpAchieved = contestAchievements.totalWisdomPoints,
                        canMultiplyReward = canMultiplyReward(),
                        isTutorial = isTutorialContest
                    )
                }

                is PlayerWinState.NonFixedChampion -> {
                }

                is PlayerWinState.FixedChampion -> {}

                else -> {}
            }
        }
    }
