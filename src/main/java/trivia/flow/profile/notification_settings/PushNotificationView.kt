/*
 * Shows the device's push notification settings as a vertical list of toggle rows. When the view
 * is attached, it starts a fresh supervisor job, reads the keys and stored preference values off
 * the main thread, and builds one row per key with dividers between rows. Each row's state flow
 * sends subscription changes to the notification manager and logs any failure. When the view is
 * detached, the job is cancelled, which stops the load and every row collector.
 */
package trivia.flow.profile.notification_settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import trivia.feature.push_notification.domain.PushNotificationManager
import trivia.flow.profile.DividerView
import trivia.flow.profile.databinding.PushNotificationViewBinding
import trivia.flow.profile.model.NotificationItemModel
import trivia.library.core.providers.DispatcherProvider
import trivia.library.localization.R
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.core.toPx

class PushNotificationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), KoinComponent {

    private lateinit var binding: PushNotificationViewBinding
    // Built on each access so it always uses the current parentJob
    private val coroutineScope: CoroutineScope
        get() = CoroutineScope(coroutineContext)

    private val dispatcherProvider: DispatcherProvider by inject()
    private val pushNotificationManager: PushNotificationManager by inject()
    /**
     * Set only in onAttachedToWindow, so using coroutineScope before the view is attached throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var parentJob: Job
    private val logger: OKLogger by inject()

    init {
        binding = PushNotificationViewBinding.inflate(LayoutInflater.from(context), this)
        orientation = VERTICAL
    }

    /**
     * The two IO calls run one after the other because the preference lookup needs the keys. The
     * row order follows the order of the keys.
     */
    private fun getPushSettingValues() {
        coroutineScope.launch {
            val keys: List<String> = withContext(dispatcherProvider.io()) {
                pushNotificationManager.getKeys()
            }
            val resultMap = withContext(dispatcherProvider.io()) {
                pushNotificationManager.getPreferences(keys)
            }
            val list = keys.map { key ->
                val result = resultMap[key] ?: false
                val title = resolveTitle(context, key)
                NotificationItemModel(
                    id = key,
                    title = title,
                    isSubscribed = result
                )
            }
            fillItems(list)
        }
    }

    /**
     * Rebuilds every row from scratch on each call. Each row's collector belongs to the current
     * parentJob, so it keeps running until the view is detached.
     */
    fun fillItems(items: List<NotificationItemModel>) {
        if (childCount > 0) {
            removeAllViews()
        }
        items.forEachIndexed { index, notificationItemModel ->
            val view = PushNotificationItemView.create(
                context,
                notificationItemModel
            )

            // catch only handles errors from upstream, including the updateSubscription call.
            // After an error, that row's collector completes and stops reporting changes.
            view.stateObservable.onEach { model ->
                pushNotificationManager.updateSubscription(
                    subscribe = model.isSubscribed,
                    tag = model.id
                )
            }.flowOn(
                dispatcherProvider.main()
            ).catch { throwable ->
                logger.logEventMessage(
                    event = "app",
                    parameters = throwable.stackTraceToString(),
                    logLevel = OkLogLevel.ERROR
                )
                logger.logException(throwable)
            }.launchIn(
                scope = coroutineScope
            )

            addView(view)

            // Dividers go only between rows, so n items get n-1 dividers.
            if (index < items.size - 1) {
                val line = DividerView(context)
                line.layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    1.toPx() / 2,
                )
                addView(line)
            }
        }
        requestLayout()
    }

    fun resolveTitle(
        context: Context,
        key: String
    ): String {
        // Only the key "genel" has its own title. Every other key gets the generic unknown title.
        return when (key) {
            "genel" -> context.getString(R.string.notification_general)
            else -> context.getString(R.string.notification_unknown)
        }
    }

    /**
     * Combines the main dispatcher with the current parentJob. Cancelling that job cancels every
     * coroutine launched through coroutineScope.
     */
    private val coroutineContext: CoroutineContext
        get() = dispatcherProvider.main() + parentJob

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A cancelled job can't be reused, so each attach creates a new one. Reattaching also
        // reloads the settings.
        parentJob = SupervisorJob()
        getPushSettingValues()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a load that is still pending and all row subscription collectors.
        parentJob.cancel()
    }
}
