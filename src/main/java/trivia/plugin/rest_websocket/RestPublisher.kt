/*
 * Publishes real-time channel events through a REST endpoint instead of a socket connection.
 * `publish` checks the message token, the access token and the payload, maps the first payload's
 * event name to a message type and a request order, builds a `RestPublishModel` and sends it
 * through `apiRequest`. `apiRequest` turns thrown errors into `Outcome` values, which `publish`
 * inspects to decide whether to retry. Retry behaviour depends on `publishRetryTimeout`. Two order
 * counters are shared across concurrent calls and are updated under a lock on the publisher
 * instance.
 */
package trivia.plugin.rest_websocket

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.library.rest_api.toFailure
import trivia.library.websocket_connection.RealTimePublisher
import trivia.library.websocket_connection.dto.ContestChannelEvent
import trivia.library.websocket_connection.dto.MessageChannelEvent
import trivia.library.websocket_connection.model.SocketPublishPayload
import trivia.plugin.rest_websocket.data.RestPublishApi
import trivia.plugin.rest_websocket.model.PublishMessageType
import trivia.plugin.rest_websocket.model.RestPublishModel

/**
 * REST implementation of RealTimePublisher.
 */
class RestPublisher(
    private val contestId: String,
    private val messageToken: String,
    private val publishApi: RestPublishApi,
    private val userAuthManager: UserAuthManager,
    private val logger: OKLogger,
    private val dispatcherProvider: DispatcherProvider
) : RealTimePublisher {

    /**
     * Sequence for chat messages; it starts at -1 so the first pre-increment yields 0.
     */
    @Volatile
    private var sendMessageCount: Int = -1

    /**
     * Single sequence shared by ChooseOption, RequestExtraHealth and RequestChoiceElimination; for
     * example, a ChooseOption gets 0 and a following RequestExtraHealth gets 1.
     */
    @Volatile
    private var choiceCount: Int = -1

    /**
     * Returns true only when a request succeeds; it returns false on a blank token, an empty
     * payload, an unsupported event, TokenExpired, a final failed attempt or an unexpected error.
     * `publishRetryTimeout` of -1 gives one retry after a fixed one-second delay; 0 or any other
     * negative value gives a single attempt; a positive value allows one retry only if at least
     * 1000 ms of it remain.
     */
    override suspend fun publish(
        channelName: String,
        payload: List<SocketPublishPayload>,
        clientId: String?,
        publishRetryTimeout: Long
    ): Boolean {
        // All work runs on the IO dispatcher, and every exit uses the `withContext` label so its
        // value becomes the function's result.
        return withContext(dispatcherProvider.io()) {
            try {
                // fail safe checks
                if (messageToken.isBlank()) {
                    logger.logEventMessage(
                        "socket_rest",
                        "messageToken.isBlank(${messageToken.isBlank()})",
                        OkLogLevel.ERROR
                    )
                    return@withContext false
                }

                // The token is read once, and any retry reuses it.
                val accessToken = userAuthManager.getAccessToken()
                if (accessToken.isNullOrBlank()) {
                    logger.logEventMessage(
                        "socket_rest",
                        "access token empty",
                        OkLogLevel.ERROR
                    )
                    return@withContext false
                }

                if (payload.isEmpty()) {
                    logger.logEventMessage(
                        "socket_rest",
                        "payload is empty",
                        OkLogLevel.ERROR
                    )
                    return@withContext false
                }

                val messageType: PublishMessageType
                val requestOrder: Int
                // Only `payload[0]` chooses the message type and supplies the sent data; any
                // further elements are not sent.
                when (payload[0].eventName) {
                    MessageChannelEvent.SendMessage.name -> {
                        // The synchronized pre-increment makes the read and update atomic, which
                        // `@Volatile` alone would not. The order is taken before sending, so a
                        // failed send still uses up a number, while retries reuse the same model
                        // and order.
                        requestOrder = synchronized(this@RestPublisher) { ++sendMessageCount }
                        messageType = PublishMessageType.SendMessage
                    }

                    ContestChannelEvent.ChooseOption.name -> {
                        requestOrder = synchronized(this@RestPublisher) { ++choiceCount }
                        messageType = PublishMessageType.SendChoice
                    }

                    ContestChannelEvent.RequestExtraHealth.name -> {
                        requestOrder = synchronized(this@RestPublisher) { ++choiceCount }
                        messageType = PublishMessageType.ExtraHealth
                    }

                    ContestChannelEvent.RequestChoiceElimination.name -> {
                        requestOrder = synchronized(this@RestPublisher) { ++choiceCount }
                        messageType = PublishMessageType.ChoiceElimination
                    }

                    else -> {
                        logger.logEventMessage(
                            "socket_rest",
                            "eventName is unsupported:${payload[0].eventName}",
                            OkLogLevel.ERROR
                        )
                        return@withContext false
                    }
                }

                val restModel = RestPublishModel(
                    data = payload[0].data,
                    messageToken = messageToken,
                    messageType = messageType,
                    requestOrder = requestOrder
                )

                logger.logEventMessage(
                    "socket_rest",
                    "publishToChannel($channelName): messageType:${restModel.messageType}, requestOrder:${restModel.requestOrder}, data:${restModel.data}",
                    OkLogLevel.INFO
                )

                // The start time is taken before the first attempt, so the remaining-time check
                // also counts that attempt's duration.
                val timeStart = System.currentTimeMillis()

                var publishApiResult = apiRequest(accessToken, contestId, restModel)

                // retry once after a one-second delay
                if (publishRetryTimeout == -1L) {
                    // The body runs once. A first success returns true and TokenExpired returns
                    // false. Otherwise it waits 1 s and tries again, and the result of that second
                    // attempt decides the return value.
                    repeat(1) {
                        if (publishApiResult is Outcome.Success<Unit>) {
                            return@withContext true
                        }

                        if (publishApiResult is Outcome.Error && publishApiResult.failure is FailureType.TokenExpired) {
                            return@withContext false
                        }
                        kotlinx.coroutines.delay(1000)
                        logger.logEventMessage(
                            "socket_rest",
                            "publishToChannel($channelName): Retrying; messageType:${restModel.messageType}, requestOrder:${restModel.requestOrder}, data:${restModel.data}",
                            OkLogLevel.INFO
                        )
                        publishApiResult = apiRequest(accessToken, contestId, restModel)
                    }
                    return@withContext publishApiResult is Outcome.Success<Unit>
                }

                // just try once
                if (publishRetryTimeout <= 0L) {
                    return@withContext publishApiResult is Outcome.Success<Unit>
                }

                if (publishApiResult is Outcome.Success<Unit>) {
                    return@withContext true
                }

                // TokenExpired is never retried; a retry would send the same `accessToken`.
                if (publishApiResult is Outcome.Error && publishApiResult.failure is FailureType.TokenExpired) {
                    return@withContext false
                }

                // With a 3000 ms timeout, a first attempt that took 2500 ms leaves 500 ms and is
                // not retried, while one that took 1500 ms leaves 1500 ms and is retried. The
                // retry itself is not limited to the time that remains.
                val timeLeftForRetry = publishRetryTimeout - (System.currentTimeMillis() - timeStart)
                // do not try if time left is less than 1 second
                if (timeLeftForRetry < 1000) {
                    logger.logEventMessage(
                        "socket_rest",
                        "publishToChannel($channelName): Not Retrying(timeoutLeft:$timeLeftForRetry); messageType:${restModel.messageType}, requestOrder:${restModel.requestOrder}, data:${restModel.data}",
                        OkLogLevel.INFO
                    )
                    return@withContext false
                }

                logger.logEventMessage(
                    "socket_rest",
                    "publishToChannel($channelName): Retrying; messageType:${restModel.messageType}, requestOrder:${restModel.requestOrder}, data:${restModel.data}",
                    OkLogLevel.INFO
                )
                publishApiResult = apiRequest(accessToken, contestId, restModel)
                return@withContext (publishApiResult is Outcome.Success<Unit>)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so it propagates to the caller instead of being
                // reported as a false result by the catch-all below.
                throw e
            } catch (t: Throwable) {
                // Only throwables that escape the steps above reach this log; failures inside
                // requests are already Outcome values.
                logPublishFailure(contestId, channelName, messageToken, payload, t)
                return@withContext false

            }
        }
    }

    /**
     * Performs one publish call and maps any non-cancellation throwable through `toFailure` into
     * `Outcome.Error`. This failure type is how `publish` recognises TokenExpired.
     */
    private suspend fun apiRequest(
        authorization: String,
        contestId: String,
        message: RestPublishModel
    ): Outcome<Unit> {
        return try {
            publishApi.publishMessage(
                authorization = authorization,
                contestId = contestId,
                request = message
            )
            Outcome.Success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (throwable: Throwable) {
            Outcome.Error(throwable.toFailure())
        }
    }

    /**
     * Writes one ERROR event whose map keeps insertion order, and leaves out the exception key
     * when `exception` is null. The message token and the whole payload list are included in the
     * logged data.
     */
    private fun logPublishFailure(
        contestId: String,
        channelName: String,
        messageToken: String,
        payloads: List<SocketPublishPayload>,
        exception: Throwable?
    ) {
        logger.logEvent(
            "socket_rest",
            buildMap {
                put("channel_name", channelName)
                if (exception != null) put("exception", exception.describeThrowable())
                put("data", "contestId:$contestId, messageToken:$messageToken, payload:$payloads")
            },
            OkLogLevel.ERROR
        )
    }
}
