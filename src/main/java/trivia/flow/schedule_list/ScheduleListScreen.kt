/*
 * Hosts two SchedulePage views in a ViewPager, both backed by the same ScheduleListViewModel. The
 * pages are built in onViewCreated, each wired to callbacks on this screen. Those callbacks open
 * the not-enough-requirement popup or the award image popup, add a contest to the calendar, and
 * show snackbars on the page that is in view. While the view lives, every emission of open-now
 * schedules is handed to both pages. Both popups are created lazily on first use, and
 * onDestroyView dismisses any that exist before it drops the pages.
 */
package trivia.flow.schedule_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import trivia.feature.schedules.domain.ContestReminderHelper
import trivia.feature.schedules.domain.enter_schedule.ScheduleEnterGatekeeper
import trivia.flow.core.screen.BaseScreen
import trivia.flow.schedule_list.databinding.ScheduleListScreenBinding
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.logger.tracking.OKTracker
import trivia.ui_adapter.core.ScreenDimensions
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.schedule_list.ScheduleListViewModel
import trivia.ui_adapter.schedule_list.model.ScheduleTimeRetriever
import trivia.ui_adapter.schedule_participation.popup.NotEnoughEntranceReqPopup
import trivia.ui_adapter.schedule_participation.popup.ScheduleInfoPopup

/**
 * The contest schedules, the first screen of the schedule list container: a VIP tab and a free
 * tab, each a [SchedulePage] over the same view model. A card that can be entered now opens the
 * contest; too few tickets open the not-enough popup, which leads to the shop or the earnings.
 */
class ScheduleListScreen : BaseScreen() {

    lateinit var binding: ScheduleListScreenBinding

    private val viewModel: ScheduleListViewModel by viewModel()
    val contestReminderHelper: ContestReminderHelper by inject()
    private val scheduleEnterGatekeeper: ScheduleEnterGatekeeper by inject()
    private val screenTracker: OKScreenTracker by inject()
    private val tracker: OKTracker by inject()
    private val logger: OKLogger by inject()
    private val environment: EnvironmentProvider by inject()
    private val sessionConfigs: SessionConfigs by inject()
    private val screenDimensions: ScreenDimensions by inject()
    private val tutorialOverlay: ScheduleListTutorialOverlay by inject()

    /**
     * The page views live here and not in the pager adapter, because getCount and instantiateItem
     * read this list; it is empty before onViewCreated and after onDestroyView.
     */
    private var pages: List<SchedulePage> = emptyList()

    /**
     * Kept as a Lazy object and not a delegate, so hideOverlays can check isInitialized and skip
     * creating a popup just to dismiss it.
     */
    private val notEnoughReqPopupLazy = lazy {
        NotEnoughEntranceReqPopup(
            context = requireContext(),
            tracker = tracker,
            environment = environment,
            sessionConfigs = sessionConfigs,
            goToShop = NotEnoughReqShopAction(this),
            goToDeposit = NotEnoughReqEarningsAction(this),
            goToHome = NotEnoughReqCloseAction(this)
        )
    }
    private val scheduleInfoPopupLazy = lazy {
        ScheduleInfoPopup(requireContext(), screenDimensions, logger, screenTracker, ScheduleInfoTrackScreenAction(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ScheduleListScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null canJoinAfter is passed to the view model as 0.
        val scheduleTimeRetriever = ScheduleTimeRetriever { contestTime, canJoinAfter ->
            viewModel.canEnterSchedule(contestTime, canJoinAfter ?: 0L)
        }
        val awardInfoClick = AwardInfoClickListener(this)
        // Index 0 is the VIP page and index 1 is the free page, in line with getPageTitle.
        pages = List(PAGE_COUNT) { index ->
            SchedulePage(
                context = requireContext(),
                lifecycleOwner = viewLifecycleOwner,
                viewModel = viewModel,
                pageIndex = index,
                openLessTicketPopup = { owned, requirement -> notEnoughReqPopupLazy.value.showRequirement(requirement, owned) },
                awardInfoClick = { awardInfoClick(it.toString()) },
                addToCalendar = AddToCalendarListener(this),
                scheduleTimeRetriever = scheduleTimeRetriever,
                showSnackbarMessage = ShowSnackbarListener(this)
            )
        }
        binding.pager.adapter = SchedulePagerAdapter()
        // When the view model says the daily games tab comes first, the pager opens on the free
        // page at index 1; otherwise it opens on the VIP page at index 0.
        binding.pager.currentItem = if (viewModel.isDailyGamesInitialTab()) 1 else 0
        binding.tabLayout.setViewPager(binding.pager)
        binding.imageBack.setOnClickListener { navigateBack() }

        // The cards of the schedules that open now are rebound, so their button turns to join.
        viewLifecycleOwner.lifecycleScope.launch {
            ObserveOpenNowSchedulesFlow(scheduleEnterGatekeeper.openNowSchedules).collect { openNow ->
                pages.forEach { it.refreshVisibleSchedules(openNow) }
            }
        }
        showTutorialOnce()
    }

    /** The schedule list's tutorial, over its tabs, the first time the screen shows. */
    private fun showTutorialOnce() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The check is a suspend call, so it runs in the coroutine, and the tutorial starts
            // only once the check has returned false.
            if (tutorialOverlay.isTutorialShown()) return@launch
            // The tutorial's completion callback is empty, because nothing on this screen waits
            // for the tutorial to end.
            tutorialOverlay.showTutorial(requireActivity(), binding.tabLayout) { }
        }
    }

    override fun onScreenShown() {
        trackScreen()
    }

    override fun onDestroyView() {
        hideOverlays()
        // Clearing the list drops the page views, which are bound to the destroyed view's
        // lifecycle owner; callers such as showSnackbarMessage then find no page and return.
        pages = emptyList()
        super.onDestroyView()
    }

    fun hideOverlays() {
        if (notEnoughReqPopupLazy.isInitialized()) notEnoughReqPopupLazy.value.dismiss()
        if (scheduleInfoPopupLazy.isInitialized()) scheduleInfoPopupLazy.value.dismiss()
        // hideOverlays may run before onCreateView, so the lateinit binding is checked first.
        if (::binding.isInitialized) binding.screenOverlay.hide()
    }

    fun trackScreen() {
        screenTracker.trackScreen("schedule_list")
    }

    fun awardInfoClickListener(imageUrl: String) {
        scheduleInfoPopupLazy.value.showImage(imageUrl)
    }

    fun addToCalendar(contestId: String, contestTime: Long) {
        viewLifecycleOwner.lifecycleScope.launch { addToCalendarInBackground(contestId, contestTime) }
    }

    fun showSnackbarMessage(model: SnackbarMessageModel) {
        // The snackbar goes to the page at the pager's current index; when no page exists there,
        // nothing is shown.
        val page = pages.getOrNull(binding.pager.currentItem) ?: return
        page.showSnackbar(requireContext(), binding.root, model)
    }

    private inner class SchedulePagerAdapter : PagerAdapter() {
        override fun getCount() = pages.size

        /**
         * Each page object is the view itself, so a page matches its view by identity.
         */
        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            pages[position].also { container.addView(it) }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        override fun getPageTitle(position: Int): CharSequence = getString(
            if (position == 0) trivia.library.localization.R.string.schedule_tab_vip
            else trivia.library.localization.R.string.schedule_tab_free
        )
    }

    companion object {
        /** The VIP page first, then the free page. */
        private const val PAGE_COUNT = 2
    }
}
