/*
 * Turns a socket message into a typed model on the default dispatcher, but only when the message
 * name matches the expected event (ignoring case) and the message carries data. The data is parsed
 * with Gson, and a model that is a ServerResponseModel gets the message timestamp as its
 * serverTime. Each failure path logs an error and yields null.
 */
package trivia.feature.contest.domain.realtime.real_time_competition

import com.google.gson.Gson
import kotlinx.coroutines.withContext
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.library.websocket_connection.dto.ServerResponseModel
import trivia.library.websocket_connection.model.SocketMessage
import trivia.library.websocket_connection.model.serialize

class DeserializeEventModel(
    private val gson: Gson,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider
) {

    suspend fun <T> deserialize(
        message: SocketMessage?,
        eventName: String,
        classType: Class<T>
    ): T? = withContext(dispatcherProvider.default()) {
        var responseModel: T? = null
        // A null message gives a null name, so equals is false and the else branch logs. A name of
        // "chooseoption" matches an eventName of "ChooseOption".
        if (message?.name.equals(
                eventName,
                ignoreCase = true
            ) && message?.data != null
        ) {
            try {
                // The data is cast to String. A non-String value throws here and is caught below,
                // just like a parse error.
                val model = gson.fromJson(message.data as String, classType)
                if (model is ServerResponseModel) {
                    model.serverTime = message.timestamp
                }
                responseModel = model
            } catch (e: Throwable) {
                logger.logEvent(
                    "deserialize",
                    mapOf(
                        "exception" to e.describeThrowable(),
                        "caller" to "DeserializeSocketMessage",
                        "data" to "message ${message.serialize()} classType:${classType.simpleName}"
                    ),
                    OkLogLevel.ERROR
                )
            }
        } else {
            logger.logEvent(
                "deserialize",
                mapOf(
                    "caller" to "DeserializeSocketMessage",
                    "message" to "message.name:${message?.name} != eventName:$eventName || " +
                            "${message?.data} = null"
                ),
                OkLogLevel.ERROR
            )
        }
        return@withContext responseModel
    }
}
