/*
 * Three singleton player setup actions; the sealed class lets when-expressions be exhaustive.
 */
package trivia.flow.contest.sound_player

sealed class MediaPlayerAction {
    object SetAudioAttributes : MediaPlayerAction()
    object SetLooping : MediaPlayerAction()
    object SetVolume : MediaPlayerAction()
}
