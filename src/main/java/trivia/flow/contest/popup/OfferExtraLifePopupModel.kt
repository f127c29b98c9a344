/*
 * Data the extra-life popup shows: life count, countdown length, and request.
 */
package trivia.flow.contest.popup

import trivia.library.websocket_connection.dto.ExtraLifeRequestModel

data class OfferExtraLifePopupModel(
    val count: Long,
    val lengthMs: Long,
    val requestModel: ExtraLifeRequestModel,
)
