package trivia.plugin.scarlet_websocket.internal

/**
 * The room commands a Channel sends on the socket (EnterRoom to attach, ExitRoom to detach); the
 * label names the command in the logs.
 */
internal enum class ChannelCommand(val label: String) {
    Attach("attach"),
    Detach("detach")
}
