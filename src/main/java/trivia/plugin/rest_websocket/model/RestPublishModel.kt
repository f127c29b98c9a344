/*
 * Body sent by publishMessage: typed payload, message token and request order.
 */
package trivia.plugin.rest_websocket.model

data class RestPublishModel(
    val messageType: PublishMessageType,
    val data: Any,
    val messageToken: String,
    val requestOrder: Int
)
