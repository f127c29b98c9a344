/*
 * Function object that calls prepareAsync on wrapper's player and logs it; wrapper must be
 * assigned before invoke.
 */
package trivia.flow.contest.sound_player

private class PrepareAsyncAction() : () -> Unit {
    lateinit var wrapper: MediaPlayerWrapper

    override fun invoke() {
        wrapper.player.prepareAsync()
        wrapper.logger(wrapper.logTag, "prepareAsync <- success")
    }
}
