/*
 * Function object that sets a file path or URL as the wrapper's player data source, then logs.
 * Both lateinit fields must be assigned before invoke.
 */
package trivia.flow.contest.sound_player

private class SetDataSourcePathAction() : () -> Unit {
    lateinit var wrapper: MediaPlayerWrapper
    lateinit var path: String

    override fun invoke() {
        this.wrapper.apply {
            this.player.setDataSource(path)
            logger(logTag, "setDataSource <- success")
        }
    }
}
