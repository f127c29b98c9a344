/*
 * Drives a three-page leaderboard pager from LeaderboardViewModel. fetch asks for whichever board
 * the switch shows. Both boards' results are observed, but render ignores the board that is
 * hidden, toggles the pager's loading state and, on success, gives each page its rows and a single
 * profile. The success data is read from view model properties, not from the state object.
 */
package trivia.flow.leaderboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import trivia.flow.core.screen.BaseScreen
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.flow.leaderboard.databinding.LeaderboardScreenBinding
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.leaderboard.LeaderboardViewModel
import trivia.ui_adapter.leaderboard.model.ProfileUIModel

/**
 * The coin and wisdom leaderboards: a daily, weekly and all-time page each, with the user's own
 * row; the switch picks coins (on) or wisdom points (off), pulling a page down fetches again.
 */
class LeaderboardScreen : BaseScreen() {

    private val viewModel: LeaderboardViewModel by activityViewModel()

    private var _binding: LeaderboardScreenBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private lateinit var pagerAdapter: LeaderboardPagerAdapter

    /**
     * Labels are looked up at call time, so requireContext throws if the screen is detached by
     * then.
     */
    private val getTextOfTag = { tag: trivia.library.core.validation.ValidationTag -> requireContext().getTagLabel(tag) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LeaderboardScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pagerAdapter = LeaderboardPagerAdapter(requireContext()) { fetch() }
        binding.pager.adapter = pagerAdapter
        // With three pages, a limit of 2 keeps every page alive while switching tabs.
        binding.pager.offscreenPageLimit = 2
        binding.tabLayout.setViewPager(binding.pager)
        binding.switchCoin.isChecked = true
        binding.switchCoin.addSwitchObserver { _, _ -> fetch() }
        // Both streams are observed at all times; render decides which results reach the pager.
        viewModel.coinResultState.observe(viewLifecycleOwner) { render(it, coin = true) }
        viewModel.wisdomResultState.observe(viewLifecycleOwner) { render(it, coin = false) }
        fetch()
    }

    /** The board the switch shows. */
    private val showsCoins get() = binding.switchCoin.isChecked

    private fun fetch() {
        if (showsCoins) viewModel.fetchCoinLeaderboard(getTextOfTag) else viewModel.fetchWisdomLeaderboard(getTextOfTag)
    }

    private fun render(state: UIResultState<*>?, coin: Boolean) {
        // A result that arrives after the view is destroyed, or for the board not shown, is
        // dropped. After a switch only the new board's states render.
        if (_binding == null || coin != showsCoins) return
        // Loading shows the indicator; any other state, null included, clears it.
        pagerAdapter.setLoading(state is UIResultState.Loading)
        when (state) {
            is UIResultState.Success -> with(viewModel) {
                if (coin) {
                    bindPages(coinFirstList, coinSummaryProfile, coinSecondList, coinPeriodProfile, coinThirdList, coinAllTimeProfile)
                } else {
                    bindPages(wisdomFirstList, wisdomSummaryProfile, wisdomSecondList, wisdomPeriodProfile, wisdomThirdList, wisdomAllTimeProfile)
                }
            }
            is UIResultState.Error -> renderError(RenderOptionParams(state.renderOption))
            else -> Unit
        }
    }

    /**
     * Arguments come in pairs per page: a list, then a profile. For example, page 1 reads lists[2]
     * and lists[3]. The list must not be null, and entries that are not ProfileUIModel are
     * dropped.
     */
    private fun bindPages(vararg lists: Any?) {
        for (page in 0..2) {
            @Suppress("UNCHECKED_CAST")
            val rows = (lists[page * 2] as List<Any?>).filterIsInstance<ProfileUIModel>()
            pagerAdapter.bindPage(page, rows, lists[page * 2 + 1] as ProfileUIModel?)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here is what lets render skip results that arrive once the view is
        // gone.
        _binding = null
    }
}
