package trivia.flow.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import java.math.BigDecimal
import java.util.TimeZone
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import trivia.feature.in_app_purchase.domain.InAppBilling
import trivia.feature.schedules.domain.model.EntranceFeeType
import trivia.feature.schedules.domain.model.ScheduleType
import trivia.flow.core.screen.BaseScreen
import trivia.flow.home.cards.HomeCardsAdapter
import trivia.flow.home.databinding.HomeScreenBinding
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.formatDateWithPattern
import trivia.ui_adapter.core.ScreenDimensions
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.home.HomeViewModel
import trivia.ui_adapter.home.model.HomeSplayerCard

/**
 * The home feed, the first screen of the home container: the app bar with the user's balances and
 * wildcards, the list of home cards (info bar, daily spin and login, instant contests, bottom
 * buttons) loaded from the home data, and the sticky offer bar.
 */
class HomeScreen : BaseScreen() {

    lateinit var binding: HomeScreenBinding

    /** Shared with the host, which keeps it in its view model store. */
    val viewModel: HomeViewModel by activityViewModel()
    private val sessionConfigs: SessionConfigs by inject()
    private val screenDimensions: ScreenDimensions by inject()
    private lateinit var cardsAdapter: HomeCardsAdapter
    private val inAppBilling: InAppBilling by lazy(HomeScreenInAppBillingProvider(this, null, null))

    /** The store billing starts with the home screen: it follows sign-ins, and the home data picks its backend. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inAppBilling.initialize()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HomeScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sticky offer shows only once an offer is running.
        HomeScreenViewCreatedHideStickyOffer(this).invoke()

        cardsAdapter = HomeCardsAdapter(
            sessionConfigs = sessionConfigs,
            screenDimensions = screenDimensions,
            getHintsAndFactsFlow = { viewModel.cardsState },
            infoPopup = { },
            dailySpinAction = { openScreen(DailySpinScreenInfo().tag, HomeScreenHost.SCHEDULE_LIST_CONTAINER) },
            dailyLoginAction = { openScreen(DailyLoginScreenInfo().tag, HomeScreenHost.SCHEDULE_LIST_CONTAINER) },
            openPlaynowContest = { key -> startCardContest(key) },
            openSinglePlayerContest = { key -> startCardContest(key) },
            playNowAction = { key, entrance, feeType -> host()?.startInstantContest(ScheduleType.PlaynowMode, key, entrance, feeType) },
            singlePlayerAction = { key -> startCardContest(key) },
            scheduleListAction = { host()?.selectContainer(HomeScreenHost.SCHEDULE_LIST_CONTAINER) },
            howToPlayAction = { openScreen("how_to_play_screen", HomeScreenHost.ABOUT_CONTAINER) },
            inviteAction = { },
            feedbackAction = { openScreen("feedback_screen", HomeScreenHost.ABOUT_CONTAINER) }
        )
        binding.instantContestList.layoutManager = LinearLayoutManager(requireContext())
        binding.instantContestList.adapter = cardsAdapter
        viewModel.cardsLiveData.observe(viewLifecycleOwner) { cards -> cardsAdapter.submitItems(cards.filter { it.isDisplayable() }) }
    }

    override fun onResume() {
        super.onResume()
        loadHome()
    }

    /** Loads the home data; the cards follow from it. At most once in five seconds. */
    fun loadHome(ignoreThrottle: Boolean = false) {
        viewModel.getHome(HomeScreenStartContestDateHour(this), ignoreThrottle, null, HomeScreenStartTagLabel(this))
    }

    /** The day and the hour of a contest's start, in the device's time zone; blank without a time. */
    fun contestDateHour(timestamp: Long?): Pair<String, String> {
        timestamp ?: return "" to ""
        return formatDateWithPattern(timestamp, TimeZone.getDefault(), "dd MMMM") to
            formatDateWithPattern(timestamp, TimeZone.getDefault(), "HH:mm")
    }

    private fun host(): HomeScreenHost? = activity as? HomeScreenHost

    /** Starts the instant contest of a card: its type, entrance and fee as the home data gave them. */
    private fun startCardContest(instantContestKey: String) {
        val card = viewModel.cardsLiveData.value.orEmpty().firstNotNullOfOrNull { card ->
            when (card) {
                is HomeSplayerCard -> card.takeIf { it.instantContestKey == instantContestKey }?.let { Triple(ScheduleType.SinglePlayerMode, it.entrance, it.entranceFeeType) }
                is trivia.ui_adapter.home.model.HomePlaynowCard -> card.takeIf { it.instantContestKey == instantContestKey }?.let { Triple(ScheduleType.PlaynowMode, it.entrance, it.entranceFeeType) }
                else -> null
            }
        }
        val (type, entrance, feeType) = card ?: Triple(ScheduleType.PlaynowMode, BigDecimal.ZERO, EntranceFeeType.Coin)
        host()?.startInstantContest(type, instantContestKey, entrance, feeType)
    }

    fun hideStickyOffer() {
        binding.stickyOfferView.hide()
    }
}
