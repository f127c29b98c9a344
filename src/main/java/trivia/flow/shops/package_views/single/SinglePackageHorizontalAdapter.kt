/*
 * Feeds a horizontal RecyclerView of package cards, each item pairing a SinglePackageUIModel with
 * its optional SubscriptionInfo list. submitItems hands new lists to AsyncDiffUtil, which is built
 * from this adapter, the given coroutine scope and dispatchers, and the diff callback. Item count
 * and binding both read its readOnlyList. Every item is a fixed-width ShopSinglePackageView, and
 * clicks on its buy button reach actionCallback through the view holder.
 */
package trivia.flow.shops.package_views.single

import trivia.feature.purchase_packages.domain.model.StartPurchaseModel
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import kotlinx.coroutines.CoroutineScope
import trivia.flow.core.recycler_view.AsyncDiffUtil
import trivia.library.core.providers.DispatcherProvider
import trivia.library.in_app_purchase_models.SubscriptionInfo
import trivia.ui_adapter.core.toPx
import trivia.ui_adapter.purchase_packages.model.SinglePackageUIModel

/**
 * actionCallback is passed unchanged to every bound card, so one handler serves all packages.
 */
class SinglePackageHorizontalAdapter(
    coroutineScope: CoroutineScope,
    dispatcherProvider: DispatcherProvider,
    private val actionCallback: (StartPurchaseModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val diffCallback =
        object : DiffUtil.ItemCallback<Pair<SinglePackageUIModel, List<SubscriptionInfo>?>>() {
            // Identity is the package id, compared case-sensitively because ignoreCase is false.
            override fun areItemsTheSame(
                oldItem: Pair<SinglePackageUIModel, List<SubscriptionInfo>?>,
                newItem: Pair<SinglePackageUIModel, List<SubscriptionInfo>?>
            ): Boolean {
                return oldItem.first.packageId
                    .equals(newItem.first.packageId, false)
            }

            override fun areContentsTheSame(
                oldItem: Pair<SinglePackageUIModel, List<SubscriptionInfo>?>,
                newItem: Pair<SinglePackageUIModel, List<SubscriptionInfo>?>
            ): Boolean {
                // Decides whether a matched item needs rebinding. Subscription lists are compared
                // only by size, and null differs from empty: an old null against a new empty list
                // gives null == 0, which is false, so the card rebinds.
                return oldItem.first.price == newItem.first.price
                    && oldItem.first.currency.equals(newItem.first.currency, false)
                    && oldItem.first.wildcardCount == newItem.first.wildcardCount
                    && oldItem.first.wildcardType == newItem.first.wildcardType
                    && oldItem.first.title.equals(newItem.first.title, false)
                    && oldItem.second?.size == newItem.second?.size
            }
        }

    private val asyncDiffUtil = AsyncDiffUtil(
        this,
        coroutineScope,
        dispatcherProvider,
        diffCallback
    )

    fun submitItems(items: List<Pair<SinglePackageUIModel, List<SubscriptionInfo>?>>) {
        asyncDiffUtil.submitList(items)
    }

    /**
     * Returns a fresh ArrayList copy, so a caller changing it doesn't touch the adapter's list,
     * and later submits don't change the copy.
     */
    fun getCurrentItems(): List<Pair<SinglePackageUIModel, List<SubscriptionInfo>?>> =
        ArrayList<Pair<SinglePackageUIModel, List<SubscriptionInfo>?>>().apply {
            addAll(asyncDiffUtil.readOnlyList)
        }

    override fun getItemCount() = asyncDiffUtil.readOnlyList.size

    /**
     * The cast holds because onCreateViewHolder only ever creates SinglePackageViewHolder.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        (holder as SinglePackageViewHolder).bindModel(
            asyncDiffUtil.readOnlyList[position],
            actionCallback
        )
    }

    /**
     * viewType is ignored because there is one kind of card. Every card gets the fixed width
     * 216.toPx(), whatever the parent's width.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val childLayoutParams = ViewPager.LayoutParams()
        childLayoutParams.width = 216.toPx()

        return SinglePackageViewHolder(
            ShopSinglePackageView(parent.context).apply {
                layoutParams = childLayoutParams
            })
    }

    class SinglePackageViewHolder(val containerView: View) :
        RecyclerView.ViewHolder(containerView) {

        /**
         * Unpacks the pair into the card's bindPackage. The cast relies on onCreateViewHolder
         * always wrapping a ShopSinglePackageView.
         */
        fun bindModel(
            model: Pair<SinglePackageUIModel, List<SubscriptionInfo>?>,
            action: (StartPurchaseModel) -> Unit
        ) {
            (containerView as ShopSinglePackageView).bindPackage(
                model.first,
                model.second,
                action
            )
        }


    }
}
