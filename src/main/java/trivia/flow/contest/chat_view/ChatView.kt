/*
 * Builds the contest chat panel from a view binding and the contest's Koin scope, which it opens
 * by diScopeId. Init wires the pager adapter, the send, toggle and scroll-down buttons, and a
 * layout listener that reports keyboard changes to the registered listeners. The host must add
 * lifecycleObserver to its lifecycle so that the chat and mute managers follow it. setChatChannel
 * then starts the chat manager and collects its message flow into the list, once per view.
 * sendMessage sends the trimmed input through the same manager.
 */
package trivia.flow.contest.chat_view

import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.flow.contest.databinding.ChatViewBinding
import trivia.flow.core.screen.BaseScreenHost
import trivia.library.core.app_session.AvatarHelper
import trivia.ui_adapter.contest.block_user.MutePlayerPopupModel
import trivia.ui_adapter.contest.block_user.UserBlockManager
import trivia.ui_adapter.contest.chat.ChatManager
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.show

/**
 * The contest chat: page 0 of the pager lists the room's messages, page 1 hides them. Messages come
 * from the contest scope's [ChatManager]; what the user types is sent through it. A tap on a
 * sender's name or avatar opens the mute popup of [UserBlockManager].
 */
class ChatView(
    private val host: BaseScreenHost,
    private val diScopeId: String,
) : LinearLayout(host), KoinComponent {

    /**
     * getOrCreateScope returns the existing scope for this id, so every view given the same
     * diScopeId and the "contest" qualifier resolves from one scope. The scope is looked up only
     * on first use of a scoped manager.
     */
    private val diScope: Scope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }
    private val avatarHelper: AvatarHelper by inject()
    /**
     * Both managers are lazy and receive the scope id and the host as parameters. They are
     * resolved on first access, in the mute callback or in onCreate below.
     */
    private val chatManager: ChatManager by diScope.inject { parametersOf(diScopeId, host) }
    private val userBlockManager: UserBlockManager by diScope.inject { parametersOf(diScopeId, host) }

    private val binding: ChatViewBinding
    private val pagerAdapter: ChatPagerAdapter
    /**
     * A linked map notifies listeners in the order their keys were first added. Putting an
     * existing key replaces its listener but keeps its place.
     */
    private val keyboardListeners = linkedMapOf<String, (Boolean) -> Unit>()
    /**
     * The last reported keyboard state. It starts false, so a first layout with the keyboard
     * hidden notifies nobody.
     */
    private var keyboardVisible = false
    private var messagesJob: Job? = null

    init {
        orientation = VERTICAL
        binding = ChatViewBinding.inflate(LayoutInflater.from(host), this)
        // The popup model gets true as its second value when the user is not muted yet, and false
        // when they are.
        pagerAdapter = ChatPagerAdapter(host, avatarHelper) { username ->
            userBlockManager.showMutePlayerPopup(
                MutePlayerPopupModel(username, !userBlockManager.isUserMuted(username))
            )
        }
        binding.chatPager.adapter = pagerAdapter
        binding.imageSend.setOnClickListener { sendMessage() }
        // Returning true consumes only the send action. Any other editor action falls through to
        // the default handling.
        binding.inputMessage.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEND).also { if (it) sendMessage() }
        }
        // This is a toggle. While page 0 (the list) shows, it passes false and hides the chat; on
        // any other page it shows it.
        binding.imageMessage.setOnClickListener { setChatVisible(binding.chatPager.currentItem != 0) }
        binding.imageScrollDown.setOnClickListener {
            pagerAdapter.scrollToLatest(false)
            binding.imageScrollDown.hide()
        }
        // Global layout fires on every layout pass, so only a change from keyboardVisible is
        // reported. With no root insets, for example before the view is attached, the keyboard
        // counts as hidden.
        viewTreeObserver.addOnGlobalLayoutListener {
            val visible = ViewCompat.getRootWindowInsets(this)?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
            if (visible != keyboardVisible) {
                keyboardVisible = visible
                keyboardListeners.values.forEach { it(visible) }
            }
        }
    }

    /**
     * The chat manager and the mute list follow the host's lifecycle: both are created with it,
     * and the chat leaves its channel while the host is in the background.
     */
    val lifecycleObserver: LifecycleObserver = object : DefaultLifecycleObserver {
        // Registering the managers as observers here ties their own lifecycle callbacks to the
        // owner. It also resolves both lazy managers.
        override fun onCreate(owner: LifecycleOwner) {
            owner.lifecycle.addObserver(userBlockManager)
            owner.lifecycle.addObserver(chatManager)
        }

        override fun onStart(owner: LifecycleOwner) {
            // While the host is started the chat counts as foreground; onStop turns this off.
            chatManager.foreground = true
        }

        override fun onStop(owner: LifecycleOwner) {
            chatManager.foreground = false
        }
    }

    /**
     * Keyed so that a caller can later replace or remove only its own listener.
     */
    fun addKeyboardListener(key: String, listener: (Boolean) -> Unit) {
        keyboardListeners[key] = listener
    }

    fun removeKeyboardListener(key: String) {
        keyboardListeners.remove(key)
    }

    /**
     * Shows the room's name and starts receiving its messages (once).
     */
    fun setChatChannel(chatChannel: String) {
        // The name, the close action and start() are applied on every call. The guard below only
        // stops a second collector, so a later call with another channel keeps the first
        // collecting job.
        pagerAdapter.setChatRoomName(chatChannel)
        pagerAdapter.setCloseButtonAction { setChatVisible(false) }
        chatManager.start()
        if (messagesJob != null) return
        // The job lives in the host's lifecycleScope. It ends when the host is destroyed, not when
        // this view is detached.
        messagesJob = host.lifecycleScope.launch {
            chatManager.chatFlow.collect { message ->
                pagerAdapter.chatListAdapter.addMessage(message)
                // canScrollVertically(1) is false at the bottom of the list. A null recyclerView
                // also counts as at the bottom, because the comparison is with true.
                val atBottom = pagerAdapter.recyclerView?.canScrollVertically(1) != true
                // The user's own messages always scroll to the latest. Others scroll only when the
                // list is already at the bottom; otherwise the scroll-down button appears.
                // scrollToLatest gets false for own messages and true for others.
                if (message.isMe || atBottom) {
                    pagerAdapter.scrollToLatest(!message.isMe)
                } else {
                    binding.imageScrollDown.show()
                }
            }
        }
    }

    private fun setChatVisible(visible: Boolean) {
        // Page 0 is the message list and page 1 the hidden state. The input row shows only
        // together with the list.
        binding.chatPager.currentItem = if (visible) 0 else 1
        if (visible) binding.layoutMessageInput.show() else binding.layoutMessageInput.hide()
    }

    private fun sendMessage() {
        // A null or whitespace-only input trims to empty, so nothing is sent.
        val message = binding.inputMessage.text?.toString()?.trim().orEmpty()
        if (message.isEmpty()) return
        host.lifecycleScope.launch {
            // Any error from sending is drawn on the host through renderErrorOption.
            val result = chatManager.sendMessage(message) { renderOption ->
                host.renderErrorOption(RenderOptionParams(renderOption))
            }
            // The input is cleared only on Success with value true. On an error or a false result
            // the typed text stays, so the user can resend it.
            if (result is UIResultState.Success && result.value == true) {
                binding.inputMessage.text?.clear()
            }
        }
    }
}
