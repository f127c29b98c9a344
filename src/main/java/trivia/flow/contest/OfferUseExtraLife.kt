/*
 * Hands a non-null extra-life request model to the host's useExtraLife; unlike the
 * dontUseExtraLife callback, its parameter type does not accept null.
 */
package trivia.flow.contest

import trivia.library.websocket_connection.dto.ExtraLifeRequestModel

class OfferUseExtraLife(
    private val host: ContestScreenHost
) : (ExtraLifeRequestModel) -> Unit {
    override fun invoke(model: ExtraLifeRequestModel) {
        host.useExtraLife(model)
    }
}
