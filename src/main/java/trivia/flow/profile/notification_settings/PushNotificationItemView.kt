/*
 * Shows one notification setting as a title and a switch, and publishes each accepted change. Both
 * create and switch clicks assign state; its private setter emits the new model on the shared flow
 * and then syncs the views.
 */
package trivia.flow.profile.notification_settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import trivia.flow.profile.databinding.PushNotificationItemViewBinding
import trivia.flow.profile.model.NotificationItemModel

class PushNotificationItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val title: String = ""

    var state: NotificationItemModel = NotificationItemModel("", "", false)
        private set(value) {
            field = value
            // A state whose id matches [title] is stored but neither emitted nor shown
            if (!state.id.equals(title, true)) {
                mutableStateFlow.tryEmit(value)
                refreshViews()
            }
        }

    /**
     * With no replay and one slot that drops the oldest, tryEmit never fails, and a slow collector
     * sees only the newest state. A state set before anyone collects, as in create, reaches no
     * one.
     */
    private val mutableStateFlow = MutableSharedFlow<NotificationItemModel>(
        replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val stateObservable: Flow<NotificationItemModel> = mutableStateFlow.asSharedFlow()

    private lateinit var binding: PushNotificationItemViewBinding

    init {
        binding = PushNotificationItemViewBinding.inflate(LayoutInflater.from(context), this)
        orientation = HORIZONTAL
        binding.switchNotification.setOnClickListener { onToggleClicked(it) }
    }

    fun refreshViews() {
        // Writes only on a difference. After a tap the switch has already flipped itself, so the
        // isChecked write is skipped.
        if (binding.textNotificationName.text != state.title) {
            binding.textNotificationName.text = state.title
        }
        if (binding.switchNotification.isChecked != state.isSubscribed) {
            binding.switchNotification.isChecked = state.isSubscribed
        }

    }

    private fun onToggleClicked(view: View) {
        // Goes through the setter so the flipped value is emitted.
        state = state.copy(
            isSubscribed = !state.isSubscribed
        )
    }

    companion object {

        fun create(
            context: Context,
            model: NotificationItemModel
        ) = PushNotificationItemView(context).apply {
            // Runs after init, so binding exists when the setter calls refreshViews.
            state = model
        }
    }
}
