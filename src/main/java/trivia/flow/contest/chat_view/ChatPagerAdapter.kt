/*
 * Backs a two-page ViewPager whose first page holds the chat list and whose second is a
 * hidden-chat layout. instantiateItem for page 0 captures the list's RecyclerView, the room-name
 * label and the close button, and wires the shared layout manager and ChatListAdapter into the
 * RecyclerView. Until page 0 is instantiated, the room-name, close-button and scroll methods do
 * nothing, because they reach those views through nullable references. scrollToLatest reads the
 * same layout manager to decide whether the user is near the newest message.
 */
package trivia.flow.contest.chat_view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import trivia.flow.contest.R
import trivia.library.core.app_session.AvatarHelper
import trivia.library.localization.R as LR
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show

@StabilityInferred(parameters = 0)
class ChatPagerAdapter(
    private val context: Context,
    private val avatarHelper: AvatarHelper,
    itemClickAction: (String) -> Unit
) : PagerAdapter() {
    private val inflater = LayoutInflater.from(context)
    private var chatRoomNameView: TextView? = null
    private var closeButton: ImageView? = null
    /**
     * Built on first access, so Glide.with(context) is only called then; the same instance serves
     * every later page-0 inflation.
     */
    val chatListAdapter by lazy {
        ChatListAdapter(
            itemClickAction,
            Glide.with(context),
            avatarHelper
        )
    }


    /**
     * Shared with scrollToLatest, which needs the manager attached to the list to read visible
     * positions.
     */
    val linearLayoutManager by lazy { LinearLayoutManager(context) }
    var recyclerView: RecyclerView? = null
        private set
    override fun getCount(): Int = 2

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = when (position) {
            0 -> inflater.inflate(R.layout.chat_list_view, container, false)
            1 -> inflater.inflate(R.layout.chat_hidden_view, container, false)
            else -> inflater.inflate(R.layout.chat_hidden_view, container, false)
        }
        if (position == 0) {
            recyclerView = view.findViewById<View>(R.id.recycler_view) as RecyclerView
            chatRoomNameView = view.findViewById<View>(R.id.text_chat_room_name) as TextView
            closeButton = view.findViewById<View>(R.id.image_close_chat) as ImageView
            recyclerView?.apply {
                setHasFixedSize(true)
                layoutManager = linearLayoutManager
                // Stable ids must be enabled before the adapter is attached, because RecyclerView
                // rejects the change once the adapter has observers.
                this@ChatPagerAdapter.chatListAdapter.setHasStableIds(true)
                adapter = this@ChatPagerAdapter.chatListAdapter
            }
        }
        container.addView(view)
        return view
    }

    fun scrollToLatest(checkVisibleCount: Boolean) {
        recyclerView?.let {
            if (checkVisibleCount) {
                val lastVisibleItemPosition =
                    linearLayoutManager.findLastCompletelyVisibleItemPosition()
                val itemCount = chatListAdapter.getItems().size - 1
                val diff = itemCount - lastVisibleItemPosition
                // A last completely visible position of NO_POSITION counts as at the bottom, as
                // does being at most 4 rows from the last index. With 50 items (last index 49), a
                // visible position of 45 gives diff 4 and scrolls, while 44 gives diff 5 and
                // leaves the position alone.
                val atBottom = !(lastVisibleItemPosition != RecyclerView.NO_POSITION && diff > 4)
                if (atBottom) {
                    // Posting defers the scroll until queued layout work, such as a just-notified
                    // insert, has run. The size is checked again inside the post because the list
                    // may have changed, and an empty list would give index -1.
                    recyclerView?.post {
                        if (chatListAdapter.getItems().size > 0) {
                            recyclerView?.scrollToPosition(chatListAdapter.getItems().size - 1)
                        }
                    }
                }
            } else {
                recyclerView?.post {
                    if (chatListAdapter.getItems().size > 0) {
                        recyclerView?.scrollToPosition(chatListAdapter.getItems().size - 1)
                    }
                }
            }

        }
    }

    /**
     * instantiateItem returns the page view itself as its key, so identity with the view is the
     * match.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    fun setChatRoomName(chatRoomName: String) {
        // A blank name hides the label instead of showing an empty room tag.
        if (chatRoomName.isBlank()) {
            chatRoomNameView?.hide()
            return
        }
        chatRoomNameView?.show()
        chatRoomNameView?.text =
            context.getString(LR.string.chat_room_name, "#$chatRoomName")
    }

    fun setCloseButtonVisible(isVisible: Boolean) {
        if (isVisible) {
            closeButton?.show()
        } else {
            closeButton?.hide()
        }
    }

    /**
     * Each call replaces the previous listener; nothing is set if the close button has not been
     * captured yet.
     */
    fun setCloseButtonAction(action: () -> Unit) {
        closeButton?.setOnClickListener {
            action()
        }
    }
}
