package trivia.flow.contest.sound_player

/**
 * States follow the android.media.MediaPlayer state machine: a call not allowed in the current
 * state moves the player to Error, and reset() returns it to Idle. End is final, so a released
 * instance cannot be reused.
 */
sealed class MediaPlayerState {
    object Completed : MediaPlayerState()     // Plays complete audio/video
    object End : MediaPlayerState()           // Release the resources
    object Idle : MediaPlayerState()          // Has not been prepared and setDataSource(DataSource) has not been called yet
    object Initialized : MediaPlayerState()   // Has not been prepared and setDataSource(DataSource) has called
    object Prepared : MediaPlayerState()      // Has been prepared using either prepare() or prepareAsync()
    object Paused : MediaPlayerState()        // Pause the playback with pause() method, the playback can be resumed with start() method, only after playback is paused
    object Stopped : MediaPlayerState()       // stop() will stop the playback. Can restart again after reaching stopped state using prepare() or prepareAsync() method
    object Preparing : MediaPlayerState()     // Once prepareAsync was called, the instance moves to the Preparing state and still has not been prepared.
    object Started : MediaPlayerState()       // The playback can be started by calling, can continue only after Prepared state
    object Error : MediaPlayerState()         // throw an IllegalStateException exception
}
