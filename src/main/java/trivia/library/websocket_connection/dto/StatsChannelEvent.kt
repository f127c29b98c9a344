/*
 * Closed set of stats channel events, each pairing a singleton with its wire string in name.
 */
package trivia.library.websocket_connection.dto

sealed class StatsChannelEvent(val name: String) {
    object GameStats : StatsChannelEvent("active")

    object CalculatingWinners : StatsChannelEvent("contestFinished")

    object NextQuestionCountdown : StatsChannelEvent("questionCountDown")
}
