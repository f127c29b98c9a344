/*
 * Empty marker class that carries no data and, unlike the server payloads, no serverTime.
 */
package trivia.library.websocket_connection.dto

class SkipContestCountdownModel
