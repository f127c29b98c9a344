/*
 * Server winner list; winners is lateinit, so reading it before it is set throws.
 */
package trivia.library.websocket_connection.dto

class ShowWinnerListModel : ServerResponseModel() {
    lateinit var winners: List<WinnerItem>
    var winnerCount: Long = 0
    var winAward: WinAward? = null
}
