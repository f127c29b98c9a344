/*
 * Holds the chat messages shown in a RecyclerView and binds each one to a row with a name, a
 * message and an avatar. New messages enter only through addMessage, which appends and trims the
 * oldest ones. A single MessageViewHolder type fills every row from the adapter's list. A click on
 * the name or avatar of another user's message passes that user name to the click callback. The
 * displayName extension supplies the localized fallback name for blank user names.
 */
package trivia.flow.contest.chat_view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import trivia.flow.contest.databinding.ChatItemBinding
import trivia.library.assets.R
import trivia.library.core.app_session.AvatarHelper
import trivia.library.localization.R as LR
import trivia.library.websocket_connection.dto.ReceiveMessageModel
import trivia.ui_adapter.core.loadImageSized

@StabilityInferred(parameters = 0)
class ChatListAdapter(
    private val itemClickAction: (String) -> Unit,
    private val glideRequests: RequestManager,
    private val avatarHelper: AvatarHelper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The list is replaced rather than mutated when trimming, so callers must re-read getItems
     * instead of keeping an old reference.
     */
    private var items = mutableListOf<ReceiveMessageModel>()

    fun addMessage(item: ReceiveMessageModel) {
        items.add(item)
        notifyItemInserted(items.size - 1)
        // Trimming runs only when a single add makes the size exactly 100. For example, the 100th
        // message leaves 80 items, and the list grows back toward 100 before the next trim.
        if (items.size == 100) {
            // remove 20 first elements
            items = items.asSequence().drop(20).toMutableList()
            notifyItemRangeRemoved(0, 20)
        }
    }

    fun getItems(): List<ReceiveMessageModel> {
        return items
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Row ids come from the message uid and are used as stable ids once the pager enables them.
     */
    override fun getItemId(position: Int): Long {
        return items[position].uid
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MessageViewHolder -> holder.bind(
                items[position],
                itemClickAction,
                glideRequests
            )
        }
    }

    /**
     * viewType is ignored, so every row is a MessageViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            ChatItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MessageViewHolder(binding)
    }

    /**
     * Inner so bind can read the outer adapter's avatarHelper.
     */
    inner class MessageViewHolder(private val binding: ChatItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private fun onUsernameClick(
            itemClickAction: (String) -> Unit,
            model: ReceiveMessageModel,
            it: View
        ) {
            itemClickAction.invoke(model.userName)
        }

        private fun onAvatarClick(
            itemClickAction: (String) -> Unit,
            model: ReceiveMessageModel,
            it: View
        ) {
            itemClickAction.invoke(model.userName)
        }

        fun bind(
            model: ReceiveMessageModel,
            itemClickAction: (String) -> Unit,
            glideRequests: RequestManager
        ) {
            // Rows are recycled, so the else branch clears listeners left by a previous message.
            // Otherwise a blank-named or own message would keep another user's click target.
            if (model.userName.isNotBlank() && !model.isMe) {
                binding.textName.setOnClickListener { onUsernameClick(itemClickAction, model, it) }
                binding.imageAvatar.setOnClickListener { onAvatarClick(itemClickAction, model, it) }
            } else {
                binding.textName.setOnClickListener(null)
                binding.imageAvatar.setOnClickListener(null)
            }
            binding.textName.text = model.displayName(binding.root.context)
            // Muted messages keep their name and avatar but show an empty text.
            binding.textMessage.text = if (model.muted) "" else model.message
            binding.imageAvatar.loadImageSized(
                glideRequests,
                model.avatar,
                R.drawable.empty_avatar,
                60,
                60,
                cacheSignature = if (model.isMe) avatarHelper.updatedAt.toString() else null
            )
        }
    }
}

fun ReceiveMessageModel.displayName(context: Context): String {
    return if (userName.isNotBlank()) userName else context.getString(LR.string.unknown_username)
}
