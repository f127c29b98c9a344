/*
 * Lists player lifecycle events as a sealed hierarchy, so when-expressions over them can be
 * exhaustive; every event is a singleton except OnComplete, which carries a looping flag.
 */
package trivia.flow.contest.sound_player

sealed class MediaPlayerEvent {
    data class OnComplete(val looping: Boolean) : MediaPlayerEvent()
    object OnSeekTo : MediaPlayerEvent()
    object OnSetDataSource : MediaPlayerEvent()
    object OnPrepare : MediaPlayerEvent()
    object OnPrepareAsync : MediaPlayerEvent()
    object OnPrepared : MediaPlayerEvent()
    object OnError : MediaPlayerEvent()
    object OnStart : MediaPlayerEvent()
    object OnRelease : MediaPlayerEvent()
    object OnStop : MediaPlayerEvent()
    object OnReset : MediaPlayerEvent()
    object OnPause : MediaPlayerEvent()
}
