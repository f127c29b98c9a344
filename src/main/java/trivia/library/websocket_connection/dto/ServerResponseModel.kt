package trivia.library.websocket_connection.dto

open class ServerResponseModel {
    private var serverTime: Long? = null

    /**
     * A missing time reads as 0, so absent and zero look the same.
     */
    fun getServerTime(): Long {
        return serverTime ?: 0L
    }

    fun setServerTime(serverTime: Long?) {
        this.serverTime = serverTime
    }
}
