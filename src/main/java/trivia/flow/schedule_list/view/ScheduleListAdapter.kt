/*
 * A RecyclerView adapter that shows a page's ScheduleCardUIModel list as VIP, open-now or free
 * cards, chosen by schedule type. Lists are set through an AsyncDiffUtil, and every read of the
 * items, including item count and binding, goes through the differ's read-only list. updateItem
 * swaps in a new list and also rebinds one shown card directly. The viewHolderFinder callback
 * finds shown holders by position, for rebinding and for stopping pulse animations in release.
 */
package trivia.flow.schedule_list.view

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import kotlinx.coroutines.CoroutineScope
import trivia.feature.schedules.domain.model.ScheduleType
import trivia.flow.core.recycler_view.AsyncDiffUtil
import trivia.flow.schedule_list.model.ScheduleActions
import trivia.library.core.providers.DispatcherProvider
import trivia.ui_adapter.schedule_list.model.ScheduleCardUIModel
import trivia.ui_adapter.schedule_list.model.ScheduleTimeRetriever
import trivia.ui_adapter.schedule_list.model.isSameLabelAndType
import trivia.ui_adapter.schedule_list.model.isSameSchedule

/**
 * The cards of one schedule page: VIP schedules as VIP cards, free ones open to all as "open now"
 * cards, the other free ones as free cards. New lists
 * are diffed off the main thread; a single changed card is rebound in place.
 */
class ScheduleListAdapter(
    private val context: Context,
    coroutineScope: CoroutineScope,
    dispatcherProvider: DispatcherProvider,
    private val scheduleTimeRetriever: ScheduleTimeRetriever,
    private val scheduleActions: ScheduleActions,
    private val requestManager: RequestManager,
    private val viewHolderFinder: (Int) -> RecyclerView.ViewHolder?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val differ = AsyncDiffUtil(this, coroutineScope, dispatcherProvider, object : DiffUtil.ItemCallback<ScheduleCardUIModel>() {
        // A card keeps its identity while both contest id and schedule type stay the same, so the
        // same contest id under another type counts as a different item.
        override fun areItemsTheSame(oldItem: ScheduleCardUIModel, newItem: ScheduleCardUIModel) =
            oldItem.contestInfo.contestId == newItem.contestInfo.contestId && oldItem.scheduleType == newItem.scheduleType
        override fun areContentsTheSame(oldItem: ScheduleCardUIModel, newItem: ScheduleCardUIModel) =
            oldItem.isSameSchedule(newItem) && oldItem.isSameLabelAndType(newItem)
    })

    fun currentItems(): List<ScheduleCardUIModel> = differ.getReadOnlyList()

    fun setItems(items: List<ScheduleCardUIModel>) = differ.submitList(items)

    /** Takes [items] as the new list and rebinds the card at [position] where it shows. */
    fun updateItem(items: List<ScheduleCardUIModel>, position: Int) {
        // When the size changes, a single-card rebind cannot reflect it, so the whole list goes
        // through the differ.
        if (items.size != currentItems().size) return setItems(items)
        differ.submitList(items)
        val model = items.getOrNull(position) ?: return
        // The card is rebound directly, whatever the diff finds, so a change to a field that
        // areContentsTheSame does not compare still shows; a position with no shown holder is
        // skipped and gets bound when it scrolls into view.
        when (val holder = viewHolderFinder(position)) {
            is VipScheduleViewHolder -> holder.bind(model, position)
            is FreeScheduleViewHolder -> holder.bind(model, position)
            is FreeOpenScheduleViewHolder -> holder.card.bind(scheduleTimeRetriever, scheduleActions, model, requestManager)
        }
    }

    /** The position of each contest in the list, by contest id. */
    fun positionsByContestId(): Map<String, Int> =
        currentItems().withIndex().associate { it.value.contestInfo.contestId to it.index }

    /** Stops the cards' animations; the page calls it when it leaves the window. */
    fun release() {
        // Walks every position, but only holders that viewHolderFinder returns are touched;
        // open-now cards are skipped because they have no pulse animation.
        for (position in 0 until itemCount) {
            when (val holder = viewHolderFinder(position)) {
                is VipScheduleViewHolder -> holder.card.cancelPulseAnimation()
                is FreeScheduleViewHolder -> holder.card.cancelPulseAnimation()
            }
        }
    }

    override fun getItemCount() = currentItems().size

    /**
     * VIP maps to TYPE_VIP and FreeOpen maps to TYPE_FREE_OPEN; every other schedule type is drawn
     * as a plain free card.
     */
    override fun getItemViewType(position: Int) = when (currentItems()[position].scheduleType) {
        ScheduleType.VIP -> TYPE_VIP
        ScheduleType.FreeOpen -> TYPE_FREE_OPEN
        else -> TYPE_FREE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Cards are created in code, so they get layout params that fill the list's width and wrap
        // their height.
        val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return when (viewType) {
            TYPE_VIP -> VipScheduleViewHolder(VipScheduleCardView(context).apply { layoutParams = params })
            TYPE_FREE_OPEN -> FreeOpenScheduleViewHolder(FreeOpenScheduleCardView(context).apply { layoutParams = params })
            else -> FreeScheduleViewHolder(FreeScheduleCardView(context).apply { layoutParams = params })
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = currentItems()[position]
        when (holder) {
            is VipScheduleViewHolder -> holder.bind(model, position)
            is FreeScheduleViewHolder -> holder.bind(model, position)
            is FreeOpenScheduleViewHolder -> holder.card.bind(scheduleTimeRetriever, scheduleActions, model, requestManager)
        }
    }

    /** The card of a free schedule open to all (no registration): the "open now" card. */
    inner class FreeOpenScheduleViewHolder(val card: FreeOpenScheduleCardView) : RecyclerView.ViewHolder(card)

    inner class VipScheduleViewHolder(val card: VipScheduleCardView) : RecyclerView.ViewHolder(card) {
        fun bind(model: ScheduleCardUIModel, position: Int) =
            card.bind(scheduleTimeRetriever, scheduleActions, model, requestManager, position)
    }

    inner class FreeScheduleViewHolder(val card: FreeScheduleCardView) : RecyclerView.ViewHolder(card) {
        fun bind(model: ScheduleCardUIModel, position: Int) =
            card.bind(scheduleTimeRetriever, scheduleActions, model, requestManager, position)
    }

    companion object {
        private const val TYPE_VIP = 0
        private const val TYPE_FREE = 1
        private const val TYPE_FREE_OPEN = 2
    }
}
