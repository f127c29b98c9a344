/*
 * Empty ServerResponseModel subtype whose type alone is its only content.
 */
package trivia.library.websocket_connection.dto

class CloseWinnerListModel : ServerResponseModel()
