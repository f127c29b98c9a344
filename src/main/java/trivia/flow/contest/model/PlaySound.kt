package trivia.flow.contest.model

import trivia.flow.contest.sound_player.QuizSound

/**
 * RxBus event asking the contest audio manager to play a sound effect.
 */
data class PlaySound(val sound: QuizSound)
