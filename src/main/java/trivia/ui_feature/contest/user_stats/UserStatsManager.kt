/*
 * Keeps a live stats count for a contest and exposes it as short text through LiveData. Calling
 * subscribe registers a connection listener with the socket connection manager. Each time that
 * listener reports CONNECTED, the class subscribes to the stats channel unless an earlier attempt
 * succeeded. Incoming events are deserialized on the main dispatcher, formatted by formatCount and
 * posted to stats. Collaborators are resolved lazily from a Koin scope created at construction
 * under diScopeId. On ON_DESTROY it unsubscribes, removes its listener and cancels its coroutine
 * scope.
 */
package trivia.ui_feature.contest.user_stats

import androidx.lifecycle.LiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import channel.ChannelMessage
import deserialization.DeserializeEventModel
import dispatchers.DispatcherProvider
import events.SocketEvent.EventNames
import events.StatsEvent
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import listeners.ConnectionListener
import logging.LogLevel
import logging.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import state.ConnectionState
import stats.StatsRepository
import subscription.Subscriber
import subscription.Unsubscriber
import trivia.ui_feature.contest.connection.SocketConnectionManager

class UserStatsManager(
   private val diScopeId: String,
   private val logger: Logger,
   private val dispatcherProvider: DispatcherProvider,
   private val deserializeEventModel: DeserializeEventModel
) : KoinComponent, LifecycleObserver {
   /**
    * The SupervisorJob keeps one failed event coroutine from cancelling its siblings. The scope is
    * cancelled in onDestroy, and its isActive state gates later work.
    */
   private val scope by lazy { CoroutineScope(dispatcherProvider.default() + SupervisorJob()) }

   private val koinScope = getKoin().createScope(diScopeId, named("contest"))

   private val socketConnectionManager: SocketConnectionManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
      koinScope.get { parametersOf(diScopeId) }
   }

   private val statsRepository: StatsRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
      koinScope.get()
   }

   private val subscriber by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
      // The subscriber and unsubscriber are built with whatever currentChannel holds at their
      // first access, not at each call.
      koinScope.get<Subscriber> { parametersOf(statsRepository.currentChannel) }
   }

   private val unsubscriber by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
      koinScope.get<Unsubscriber> { parametersOf(statsRepository.currentChannel) }
   }

   private val statsLiveData = MutableLiveData<String>()
   val stats: LiveData<String>
      get() = statsLiveData

   /**
    * Holds the result of the last subscribe or unsubscribe call, so reconnects do not subscribe
    * twice.
    */
   private var isSubscribed = false

   private fun subscribeToChannel() {
      if (!isSubscribed) {
         isSubscribed = subscriber.subscribe(
            channel = statsRepository.statsChannel,
            eventName = EventNames.eventName,
            events = arrayOf(EventNames.eventName),
            onSuccess = ::processStatsEvent,
            onError = null
         )
         // A failed subscription leaves the flag false, so the next CONNECTED report retries it.
         if (!isSubscribed) {
            logger.log(
               tag = "web_socket",
               action = mapOf(
                  "caller" to "UserStatsManager->subscribeToChannel",
                  "message" to "isStatsSubscribed = false"
               ),
               level = LogLevel.WARNING
            )
         }
      }
   }

   private fun unsubscribeFromChannel() {
      if (isSubscribed && scope.isActive) {
         // The flag clears only when unsubscribe returns true. A failed call leaves it set.
         isSubscribed = !unsubscriber.unsubscribe(
            channel = statsRepository.statsChannel,
            eventName = EventNames.eventName
         )
      }
   }

   // Shortens a count to a text such as "950", "1.5K" or "2M 300K"
   private fun formatCount(count: Long, locale: Locale = Locale.getDefault()): String = when {
      count < 1_000 -> when {
         count <= 0 -> "1"
         else -> count.toString()
      }
      else -> {
         val format = DecimalFormat("#.#", DecimalFormatSymbols(locale))
         format.roundingMode = RoundingMode.HALF_EVEN

         // Takes the thousands below a million, e.g. 2_300_000 gives 300 and 1_500 gives 1.5.
         val kRaw: Float = (count / 1_000f) % 1_000
         // A thousands part that rounds up to 1000 carries into the millions.
         val carry: Boolean = format.parse(format.format(kRaw)).toDouble() >= 1_000
         // Example: 1_999_950 gives kRaw 999.95, which formats as 1000, so m becomes 2, k becomes
         // 0 and the result is "2M".
         val m: Int = (count / 1_000_000).toInt() + if (carry) 1 else 0
         val k: Float = if (carry) 0f else kRaw
         val kText: String = format.format(k)

         when {
            m > 0 -> when {
               // A thousands part under one is dropped, e.g. 2_000_400 gives "2M" rather than "2M
               // 0.4K".
               k < 1 -> "${m}M"
               else -> "${m}M ${kText}K"
            }
            else -> "${kText}K"
         }
      }
   }

   /**
    * Runs on the main dispatcher because LiveData.value may only be set on the main thread.
    */
   private fun processStatsEvent(channelMessage: ChannelMessage) = scope.launch(dispatcherProvider.main()) {
      val event = deserializeEventModel.deserialize(channelMessage, EventNames.eventName, StatsEvent::class.java)
      // Events that fail to deserialize, or arrive after the scope is cancelled, leave the current
      // value unchanged.
      if (scope.isActive && event != null) {
         statsLiveData.value = formatCount(event.count)
      }
   }

   @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
   fun onDestroy() {
      // Unsubscribing comes before scope.cancel because unsubscribeFromChannel does nothing once
      // the scope is inactive.
      unsubscribeFromChannel()
      socketConnectionManager.removeListener(TAG)
      scope.cancel()
   }

   fun subscribe() {
      socketConnectionManager.addListener(
         tag = TAG,
         currentChannel = statsRepository.currentChannel,
         connectionListener = object : ConnectionListener{
            override fun onConnectionStateChanged(connectionState: ConnectionState, isRetry: Boolean) {
               // The isRetry flag is ignored; any report of CONNECTED while the scope is active
               // attempts the subscription.
               if (scope.isActive && connectionState == ConnectionState.CONNECTED) {
                  subscribeToChannel()
               }

            }
         }
      )
   }

   companion object {
      private const val TAG = "UserStatsManager"
   }
}
