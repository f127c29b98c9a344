/*
 * Shows ProfileUIModel rows in one of two layouts, chosen by isCoin. onCreateViewHolder inflates
 * the layout and keeps only its root in a plain Holder. onBindViewHolder binds the layout's views
 * again from itemView on every call, fills the texts, and sets the visibility and selected flags.
 * loadAvatar then either sets the bundled empty avatar or starts a sized image load.
 */
package trivia.flow.leaderboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import kotlinx.coroutines.CoroutineScope
import trivia.flow.leaderboard.databinding.CoinProfileItemBinding
import trivia.flow.leaderboard.databinding.WisdomProfileItemBinding
import trivia.library.assets.R as AssetsR
import trivia.library.core.app_session.AvatarHelper
import trivia.library.core.providers.DispatcherProvider
import trivia.ui_adapter.core.loadImageSized
import trivia.ui_adapter.leaderboard.model.ProfileUIModel
import trivia.ui_adapter.leaderboard.model.getDisplayName

/**
 * The rows of one leaderboard page: coin rows (name, order, earning) or wisdom rows (name, order,
 * points, level and league icon); an empty placeholder row shows nothing. The user's own row is
 * marked as selected.
 */
internal class LeaderboardListAdapter(
    private val context: Context,
    private val avatarHelper: AvatarHelper,
    private val scope: CoroutineScope,
    private val dispatcherProvider: DispatcherProvider,
    private val requestManager: RequestManager,
    private val hasAvatar: (String) -> Boolean,
    private val getPointsForLeague: (Int) -> Int,
) : ListAdapter<ProfileUIModel, RecyclerView.ViewHolder>(DIFF) {

    /**
     * Holds only the root view; each bind builds the view binding from it again.
     */
    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Both this and onBindViewHolder choose the layout from isCoin, so the binding always matches
     * the inflated row.
     */
    override fun getItemViewType(position: Int): Int = if (getItem(position).isCoin) COIN else WISDOM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return Holder(
            if (viewType == COIN) CoinProfileItemBinding.inflate(inflater, parent, false).root
            else WisdomProfileItemBinding.inflate(inflater, parent, false).root
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // INVISIBLE rather than GONE, so a placeholder row keeps its height and the rows below
        // stay where they are.
        holder.itemView.visibility = if (item.isEmpty) View.INVISIBLE else View.VISIBLE
        // Set on every bind so a recycled row does not keep the previous user's mark.
        holder.itemView.isSelected = item.isMe
        if (item.isCoin) {
            val binding = CoinProfileItemBinding.bind(holder.itemView)
            binding.textName.text = item.getDisplayName(context)
            binding.textOrder.text = item.order
            binding.textAmount.text = item.amount
            loadAvatar(binding.imageAvatar, item)
        } else {
            val binding = WisdomProfileItemBinding.bind(holder.itemView)
            binding.textName.text = item.getDisplayName(context)
            binding.textOrder.text = item.order
            binding.textAmount.text = item.amount
            // A row with no level shows "-".
            binding.textLeague.text = item.level?.toString() ?: "-"
            // A missing league is treated as 0; the callback's result is used as a drawable
            // resource id.
            binding.imageLeague.setImageResource(getPointsForLeague(item.league ?: 0))
            loadAvatar(binding.imageAvatar, item)
        }
    }

    private fun loadAvatar(view: android.widget.ImageView, item: ProfileUIModel) {
        // Empty rows and names for which hasAvatar returns false get the empty avatar without a
        // load. Other rows load item.image with the same drawable as placeholder and pass
        // avatarHelper.updatedAt as the cache signature.
        if (item.isEmpty || !hasAvatar(item.name)) view.setImageResource(AssetsR.drawable.empty_avatar)
        else view.loadImageSized(requestManager, item.image, AssetsR.drawable.empty_avatar, cacheSignature = avatarHelper.updatedAt)
    }

    private companion object {
        /**
         * COIN and WISDOM are the only two values getItemViewType returns.
         */
        const val COIN = 0
        const val WISDOM = 1
        val DIFF = object : DiffUtil.ItemCallback<ProfileUIModel>() {
            // Rows match on order and board type, so two rows with the same order on one board
            // count as one item.
            override fun areItemsTheSame(oldItem: ProfileUIModel, newItem: ProfileUIModel) = oldItem.order == newItem.order && oldItem.isCoin == newItem.isCoin
            override fun areContentsTheSame(oldItem: ProfileUIModel, newItem: ProfileUIModel) = oldItem == newItem
        }
    }
}
