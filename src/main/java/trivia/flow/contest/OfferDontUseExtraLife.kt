/*
 * Passes a possibly null extra-life request model to the host's dontUseExtraLife without checking
 * it for null itself.
 */
package trivia.flow.contest

import trivia.library.websocket_connection.dto.ExtraLifeRequestModel

class OfferDontUseExtraLife(
    private val host: ContestScreenHost
) : (ExtraLifeRequestModel?) -> Unit {
    override fun invoke(model: ExtraLifeRequestModel?) {
        host.dontUseExtraLife(model)
    }
}
