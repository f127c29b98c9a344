/*
 * Shows hint and fact items from a flow in a horizontal carousel, with an "n/total" indicator,
 * previous and next arrows, and an ad trigger on every fifth page. Callers build it with the
 * three-argument constructor and then call start once with the flow. start creates a
 * main-dispatcher scope, sets up the adapter and pager, and collects the flow into the adapter.
 * Detaching cancels that scope, and a later attach builds a new scope and collects the stored flow
 * again.
 */
package trivia.flow.home.info_bar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.DiscreteScrollView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.flow.core.model.TriggerAd
import trivia.flow.home.databinding.HomeInfobarCardBinding
import trivia.library.ads.model.AdLocation
import trivia.library.core.RxBus
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.core.AdMemory
import trivia.ui_adapter.core.ScreenDimensions
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show
import trivia.ui_adapter.home.model.InfoUiItem

class InfoBarCardView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), KoinComponent {
    private var _binding: HomeInfobarCardBinding? = null
    private val binding: HomeInfobarCardBinding get() = _binding!!
    // Set only by the three-argument constructor and read only when an adapter item is clicked.
    private lateinit var openPlaynowContest: (String) -> Unit
    private lateinit var openSinglePlayerContest: (String) -> Unit
    private val screenDimensions: ScreenDimensions by inject()
    private val dispatchers: DispatcherProvider by inject()
    private val logger: OKLogger by inject()
    private lateinit var scope: CoroutineScope
    private var hintsAndFactsFlow: Flow<List<InfoUiItem>>? = null
    private var infoBarAdapter: InfoBarAdapter? = null

    init {
        _binding = HomeInfobarCardBinding.inflate(LayoutInflater.from(context), this)
        binding.viewPager.updateLayoutParams<ConstraintLayout.LayoutParams> {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            // Keeps a 21:9 shape from the screen width; a 1080-pixel-wide screen gives a height of
            // about 462.
            height = (screenDimensions.screenWidth.times(9)).div(21)
        }
    }

    // The index is zero-based and the indicator is one-based. A null holder skips the indicator
    // update, but the ad check still runs.
    private fun onPageChanged(itemViewHolder: RecyclerView.ViewHolder?, index: Int) {
        itemViewHolder?.let {
            binding.textPagerIndicator.text = "${index + 1}/${infoBarAdapter?.currentList?.size ?: 0}"
        }

        // Every fifth page triggers an ad, once per page position
        if (index.inc() % 5 == 0) {
            // The set stores one-based page numbers, so index 4 records 5, and each multiple of
            // five posts at most once while it stays in the set.
            if (index.inc() !in AdMemory.shownAds) {
                AdMemory.shownAds.add(index.inc())
                RxBus.post(TriggerAd(false, AdLocation.InfoBarScroll, null, false))
            }
        }
    }

    // currentItem is the position before scrolling, so it is already the one-based number of the
    // previous page. From index 3 it scrolls to 2 and shows "3/n". At index 0 or -1 nothing
    // happens.
    private fun onPreviousClick(view: View?) {
        val nextIndex = binding.viewPager.currentItem
        if (nextIndex == -1 || nextIndex == 0) { /* ignore value not set error */
        } else {
            binding.viewPager.smoothScrollToPosition(nextIndex - 1)
            binding.textPagerIndicator.text = "$nextIndex/${infoBarAdapter?.currentList?.size ?: 0}"
        }
    }

    // From index 3 it scrolls to 4 and shows "5/n"; at the last index nothing happens. The adapter
    // is dereferenced with !!, so start must have run first.
    private fun onNextClick(view: View?) {
        val nextIndex = binding.viewPager.currentItem
        if (nextIndex == -1 || nextIndex == infoBarAdapter!!.currentList.size - 1) { /* ignore value not set error */
        } else {
            binding.viewPager.smoothScrollToPosition(nextIndex + 1)
            binding.textPagerIndicator.text = "${nextIndex + 2}/${infoBarAdapter?.currentList?.size ?: 0}"
        }
    }

    private fun initInfoBarPager() {
        // The lambdas read the lateinit callbacks only when a click happens, not when the adapter
        // is built.
        infoBarAdapter = InfoBarAdapter(
            { key -> openPlaynowContest(key) },
            { key -> openSinglePlayerContest(key) }
        )
        binding.textPagerIndicator.text = "0/0"

        binding.viewPager.apply {
            // Keeps two pages on each side laid out beyond the visible one.
            setOffscreenItems(2)
            setOrientation(DSVOrientation.HORIZONTAL)
            isNestedScrollingEnabled = false
            adapter = infoBarAdapter
            addOnItemChangedListener(DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> { itemViewHolder, index -> onPageChanged(itemViewHolder, index) })
        }

        binding.imageInfoLeft.setOnClickListener { onPreviousClick(it) }
        binding.imageInfoRight.setOnClickListener { onNextClick(it) }
    }

    // Each emission replaces the adapter items and resets the indicator to the first page, or to
    // "0/0" with the group hidden when the list is empty. An upstream error is logged and ends
    // this collection. Cancelling the scope stops it.
    private fun observeHintsAndFacts(hintsAndFacts: Flow<List<InfoUiItem>>) {
        hintsAndFacts
            .onEach { items ->
                infoBarAdapter?.setItems(items)
                if (items.isNotEmpty()) {
                    binding.textPagerIndicator.text = "1/${items.size}"
                    binding.infobarGroup.show()
                } else {
                    binding.textPagerIndicator.text = "0/0"
                    binding.infobarGroup.hide()
                }
            }.catch {
                logger.logEventMessage("app", it.stackTraceToString(), OkLogLevel.ERROR)
                logger.logException(it)
            }.launchIn(scope)
    }

    fun start(hintsAndFacts: Flow<List<InfoUiItem>>) {
        // Later calls are ignored, even with a different flow, because scope stays initialized
        // after cancel.
        if (this::scope.isInitialized) return

        scope = CoroutineScope(
            dispatchers
                .main() + SupervisorJob()
        )

        hintsAndFactsFlow = hintsAndFacts
        initInfoBarPager()
        observeHintsAndFacts(hintsAndFacts)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val flow = hintsAndFactsFlow
        // Acts only after start, and only once detaching has cancelled the old scope. The first
        // attach before start does nothing.
        if (this::scope.isInitialized && !scope.isActive && flow != null) {
            scope = CoroutineScope(dispatchers.main() + SupervisorJob())
            observeHintsAndFacts(flow)
        }
    }

    override fun onDetachedFromWindow() {
        // Cancels the collection while detached, and onAttachedToWindow restarts it.
        if (this::scope.isInitialized) scope.cancel()
        super.onDetachedFromWindow()
    }

    constructor(
        context: Context,
        openPlaynowContest: (String) -> Unit,
        openSinglePlayerContest: (String) -> Unit
    ) : this(context, null) {
        this.openPlaynowContest = openPlaynowContest
        this.openSinglePlayerContest = openSinglePlayerContest
    }

}
