/*
 * Shows one tab of a leaderboard: a swipe-to-refresh list of ranked profiles plus a pinned row for
 * the current user. The view inflates its binding at construction, builds a fresh coroutine scope,
 * layout manager and list adapter each time it is attached, and cancels the scope and detaches the
 * adapter when it leaves the window. bindData must therefore run only while attached, since it
 * uses the adapter and layout manager set up on attach. When the user's order parses as a number,
 * a scroll listener shows the pinned row only while that list position is off screen.
 */
package trivia.flow.leaderboard

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.flow.core.recycler_view.MarginItemDecorator
import trivia.flow.leaderboard.databinding.LeaderboardPageBinding
import trivia.library.assets.R as AssetsR
import trivia.library.core.app_session.AvatarHelper
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.providers.DispatcherProvider
import trivia.library.localization.R as LocalizationR
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.loadImageSized
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.toPx
import trivia.ui_adapter.leaderboard.model.ProfileUIModel
import trivia.ui_adapter.leaderboard.model.getDisplayName

/**
 * pageIndex is passed back through refresh so the owner knows which tab the user pulled to
 * refresh.
 */
internal class LeaderboardPage(
    context: Context,
    private val refresh: (Int) -> Unit,
    private val pageIndex: Int,
) : ConstraintLayout(context), KoinComponent {

    /**
     * The dependencies are resolved lazily through Koin on first access, not at construction.
     */
    private val dispatcherProviderLazy = inject<DispatcherProvider>()
    private val dispatcherProvider get() = dispatcherProviderLazy.value

    private val avatarHelperLazy = inject<AvatarHelper>()
    private val avatarHelper get() = avatarHelperLazy.value

    private val sessionConfigsLazy = inject<SessionConfigs>()
    private val sessionConfigs get() = sessionConfigsLazy.value

    private var _binding: LeaderboardPageBinding? = null
    /**
     * Non-null from the init block onward, because _binding is never reset to null here.
     */
    private val binding get() = _binding!!

    /**
     * Recreated on every attach because a cancelled scope cannot run new work.
     */
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var listAdapter: LeaderboardListAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    private var scrollListener: RecyclerView.OnScrollListener? = null

    init {
        _binding = LeaderboardPageBinding.inflate(LayoutInflater.from(context), this)
    }

    fun setLoading(show: Boolean) = with(binding) {
        // The fade skips the list itself, so only the spinner change animates.
        TransitionManager.beginDelayedTransition(recyclerView, Fade().apply { excludeTarget(R.id.recyclerView, true) })
        swipeRefreshLayout.isRefreshing = show
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // SupervisorJob keeps one failed child job from cancelling the adapter's other jobs, and
        // the io dispatcher runs them off the main thread.
        coroutineScope = CoroutineScope(SupervisorJob() + dispatcherProvider.io())
        // Each attach builds a new adapter bound to the new scope, so data must be bound again
        // afterwards.
        setupListAdapter()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops any adapter work still running on the scope.
        coroutineScope.cancel()
        scrollListener?.let { binding.recyclerView.removeOnScrollListener(it) }
        binding.recyclerView.adapter = null
    }

    fun bindData(data: List<ProfileUIModel>, me: ProfileUIModel?) {
        // An empty list clears the rows, hides the pinned row and drops the scroll listener, so
        // nothing from earlier data stays on screen.
        if (data.isEmpty()) {
            binding.layoutMe.hide()
            scrollListener?.let { binding.recyclerView.removeOnScrollListener(it) }
            listAdapter.submitList(emptyList())
            showEmptyState()
            return
        }

        binding.textEmpty.hide()

        // With no current user, there is no pinned row and no listener to track it.
        if (me == null) {
            binding.layoutMe.hide()
            scrollListener?.let { binding.recyclerView.removeOnScrollListener(it) }
        } else {
            with(binding) {
                textName.text = me.getDisplayName(context)
                textOrder.text = me.order
                imageAvatar.loadImageSized(
                    glideRequests = Glide.with(this@LeaderboardPage),
                    url = me.image,
                    errorRes = AssetsR.drawable.empty_avatar,
                    cacheSignature = avatarHelper.updatedAt.toString(),
                )
                if (me.isCoin) {
                    groupWisdom.hide()
                    textAmount.text = me.amount
                    groupCoin.show()
                } else {
                    groupCoin.hide()
                    textWp.text = me.amount
                    // A null level shows "-" and a null league falls back to league 0 for the
                    // badge image.
                    textLeague.text = me.level?.toString() ?: "-"
                    val wisdomPointConfig = sessionConfigs.wisdomPointConfig
                    imageLeague.setImageResource(wisdomPointConfig.getPointsForLeague(me.league ?: 0))
                    groupWisdom.show()
                }
            }
            // order is text; anything that does not parse, or a negative number, counts as -1 and
            // keeps the pinned row always visible.
            val intOrder = me.order.toIntOrNull() ?: -1
            if (intOrder < 0) {
                scrollListener?.let { binding.recyclerView.removeOnScrollListener(it) }
                binding.layoutMe.show()
            } else {
                // The pinned "me" row is hidden while the user's own row is visible in the list
                val firstPosition = linearLayoutManager.findFirstVisibleItemPosition()
                val lastPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                // For example, order 5 with rows 2 through 9 on screen hides the pinned row; order
                // 12 shows it. The last row must be fully visible to count.
                if (firstPosition <= intOrder && intOrder <= lastPosition) {
                    binding.layoutMe.hide()
                } else {
                    binding.layoutMe.show()
                }
                // The old listener is removed first so only one listener, holding the current
                // intOrder, stays active.
                scrollListener?.let { binding.recyclerView.removeOnScrollListener(it) }
                scrollListener = object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        val fPos = linearLayoutManager.findFirstVisibleItemPosition()
                        val lPos = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                        if (fPos <= intOrder && intOrder <= lPos) {
                            binding.layoutMe.hide()
                        } else {
                            binding.layoutMe.show()
                        }
                    }
                }
                binding.recyclerView.addOnScrollListener(scrollListener!!)
            }
        }

        // The list is submitted after the first visibility check, so that check uses the positions
        // of the rows already shown.
        listAdapter.submitList(data)
    }

    fun showEmptyState() = with(binding) {
        textEmpty.text = context.getString(LocalizationR.string.leaderboard_empty_text)
        textEmpty.show()
    }

    fun setupListAdapter() = with(binding) {
        recyclerView.setHasFixedSize(true)
        // The check keeps the 8 px bottom margin from being added again on each reattach.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(MarginItemDecorator(0.toPx(), 0.toPx(), 0.toPx(), 8.toPx()))
        }
        val dataContext = recyclerView.context
        linearLayoutManager = LinearLayoutManager(dataContext)
        recyclerView.layoutManager = linearLayoutManager
        listAdapter = LeaderboardListAdapter(
            context = dataContext,
            avatarHelper = avatarHelper,
            scope = coroutineScope,
            dispatcherProvider = dispatcherProvider,
            requestManager = Glide.with(recyclerView),
            hasAvatar = avatarHelper::hasAvatar,
            getPointsForLeague = { league -> sessionConfigs.wisdomPointConfig.getPointsForLeague(league) }
        )
        recyclerView.adapter = listAdapter
        binding.swipeRefreshLayout.setOnRefreshListener {
            refresh.invoke(pageIndex)
        }
    }
}
