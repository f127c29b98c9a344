/*
 * Server signal with no fields of its own beyond the inherited serverTime.
 */
package trivia.library.websocket_connection.dto

class ShowWCardPurchaseModel : ServerResponseModel()
