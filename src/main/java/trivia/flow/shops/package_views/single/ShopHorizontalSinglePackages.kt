/*
 * Shows single purchase packages in a horizontal snapping carousel with a page indicator kept in
 * sync with the centred item. The adapter is built on the first attach, so submitItems, packageIds
 * and updatePrices depend on the view having been attached once. submitItems seeds the models
 * without subscription info. updatePrices rebuilds the same items with prices and subscription
 * info on a background dispatcher, then resubmits them on the main dispatcher. Coroutines run in a
 * scope whose job is created on attach and cancelled on detach.
 */
package trivia.flow.shops.package_views.single

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.DiscreteScrollView
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.feature.purchase_packages.domain.model.StartPurchaseModel
import trivia.flow.shops.databinding.ShopHorizontalSinglePackagesViewBinding
import trivia.library.core.providers.DispatcherProvider
import trivia.library.in_app_purchase_models.Price
import trivia.library.in_app_purchase_models.SubscriptionInfo
import trivia.ui_adapter.purchase_packages.model.SinglePackageUIModel

class ShopHorizontalSinglePackages
    : LinearLayout, KoinComponent, CoroutineScope {

    private var binding: ShopHorizontalSinglePackagesViewBinding? = null

    private val dispatcherProviderLazy: Lazy<DispatcherProvider> = inject()
    private val dispatcherProvider: DispatcherProvider
        get() = dispatcherProviderLazy.value

    private var updateJob: Job? = null

    private lateinit var parentJob: Job
    // The scope is the main dispatcher plus parentJob, so cancelling parentJob stops every
    // coroutine launched from this view, including updateJob.
    override val coroutineContext: CoroutineContext
        get() = dispatcherProvider.main() + parentJob

    private lateinit var horizontalAdapter: SinglePackageHorizontalAdapter
    // Only the two-argument constructor assigns this; the adapter's purchase callback forwards to
    // it.
    private lateinit var action: (StartPurchaseModel) -> Unit

    constructor(context: Context) : this(context, null as AttributeSet?)
    constructor(context: Context, action: (StartPurchaseModel) -> Unit) : this(context) {
        this.action = action
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ShopHorizontalSinglePackagesViewBinding.inflate(LayoutInflater.from(context), this)
        orientation = LinearLayout.VERTICAL

        binding!!.viewPager.apply {
            setOverScrollMode(View.OVER_SCROLL_NEVER)
            // Keeping two items on each side laid out lets neighbours stay visible in their
            // shrunk, faded state.
            setOffscreenItems(2)
            setOrientation(DSVOrientation.HORIZONTAL)

            setItemTransformer(
                ScaleAlphaTransformer().apply {
                    // A neighbour one slot away renders at 82% size and 0.65 alpha.
                    setMinScale(0.82f)
                    setMinAlpha(0.65f)
                }
            )

            // Keep the page indicator in sync with the centered item
            addOnItemChangedListener(DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> { currentHolder, position ->
                if(currentHolder != null) {
                    binding!!.pageIndicator?.setSelected(position)
                }
            })
        }
    }

    // Ids come from the adapter's current items in display order, so they reflect the last
    // submitItems or updatePrices.
    val packageIds: List<String>
        get() {
            return horizontalAdapter.getCurrentItems().map { pair ->
                pair.first.packageId
            }.toList()
        }

    fun submitItems(packages: List<SinglePackageUIModel>) {
        // Subscription info stays null until updatePrices supplies it from its table.
        val items: List<Pair<SinglePackageUIModel, List<SubscriptionInfo>?>> = buildList {
            packages.forEach { item ->
                add(item to null)
            }
        }
        horizontalAdapter.submitItems(items)

        binding!!.pageIndicator?.setCount(packages.size)
        // An empty list sets the count to 0 and leaves no page selected.
        if (packages.isNotEmpty()) {
            binding!!.pageIndicator?.setSelected(0)
        }
    }

    fun updatePrices(
        prices: Map<String, Price>,
        subInfoTable: Map<String, List<SubscriptionInfo>?>
    ) {
        // Cancelling the previous run stops an older price result from overwriting a newer one.
        updateJob?.cancel()
        updateJob = launch {
            val items = withContext(dispatcherProvider.default())  {
                return@withContext horizontalAdapter.getCurrentItems().map { pair ->
                    val item = pair.first
                    // A package with no entry in prices gets a zero-amount Price instead of being
                    // dropped, so the item count is unchanged.
                    val price = prices[item.packageId] ?: Price(
                        BigDecimal.ZERO, ""
                    )
                    item.copy(
                        price = price.amount,
                        currency = price.currency
                    ) to subInfoTable[item.packageId]
                }.toList()
            }

            // If this update was cancelled while the items were being built, the stale list is not
            // submitted.
            if (!isActive) { return@launch }
            horizontalAdapter.submitItems(items)
            binding!!.pageIndicator.setCount(items.size)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // A fresh job is needed on each attach because the previous one was cancelled on detach
        // and cannot launch new work.
        parentJob = SupervisorJob()

        // The adapter is created only once and kept across detach/reattach, so the submitted items
        // survive.
        if (!::horizontalAdapter.isInitialized) {
            horizontalAdapter = SinglePackageHorizontalAdapter(this, dispatcherProvider) { model ->
                action(model)
            }
            binding!!.viewPager.setAdapter(horizontalAdapter)
            binding!!.pageIndicator?.setCount(0)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the scope's job, which is parentJob, ending any pending price update.
        cancel()
    }
}
