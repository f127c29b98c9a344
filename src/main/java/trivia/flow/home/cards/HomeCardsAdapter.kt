/*
 * Feeds the home screen RecyclerView from a list of HomeCard models and turns each one into a card
 * view. Callers pass a list to submitItems, and ListAdapter diffs it against the previous list
 * using itemCallback. For each position, getItemViewType takes the model's cardType,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder casts the model to that
 * holder's type and binds it. Holders keep no data of their own: every tap goes to one of the
 * constructor lambdas, and the daily card reads its timer from sessionConfigs.
 */
package trivia.flow.home.cards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.size.Scale
import kotlinx.coroutines.flow.Flow
import java.math.BigDecimal
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.home.daily_login.DailyLoginHomeView
import trivia.flow.home.daily_spin.DailySpinHomeTimer
import trivia.flow.home.databinding.HomeBottomButtonsCardBinding
import trivia.flow.home.databinding.HomeDailyCardBinding
import trivia.flow.home.databinding.HomePlaynowCardBinding
import trivia.flow.home.databinding.HomeSchedulelistCardBinding
import trivia.flow.home.databinding.HomeSplayerCardBinding
import trivia.feature.schedules.domain.model.EntranceFeeType
import trivia.flow.home.info_bar.InfoBarCardView
import trivia.library.core.app_session.SessionConfigs
import trivia.ui_adapter.core.ScreenDimensions
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.setVisible
import trivia.ui_adapter.core.show
import trivia.ui_adapter.home.model.HomeAllSchedulesCard
import trivia.ui_adapter.home.model.HomeBottomButtons
import trivia.ui_adapter.home.model.HomeCard
import trivia.ui_adapter.home.model.HomeDailyCard
import trivia.ui_adapter.home.model.HomeInfoBarCard
import trivia.ui_adapter.home.model.HomePlaynowCard
import trivia.ui_adapter.home.model.HomeSplayerCard
import trivia.ui_adapter.home.model.InfoUiItem

/**
 * Navigation and actions live outside the adapter. Each card interaction calls one of these
 * lambdas, passing the contest key, entrance amount or info image URL that the bound model
 * supplies.
 */
class HomeCardsAdapter(
    private val sessionConfigs: SessionConfigs,
    private val screenDimensions: ScreenDimensions,
    private val getHintsAndFactsFlow: () -> Flow<List<InfoUiItem>>,
    private val infoPopup: (String) -> Unit,
    private val dailySpinAction: () -> Unit,
    private val dailyLoginAction: () -> Unit,
    private val openPlaynowContest: (String) -> Unit,
    private val openSinglePlayerContest: (String) -> Unit,
    private val playNowAction: (String, BigDecimal, EntranceFeeType) -> Unit,
    private val singlePlayerAction: (String) -> Unit,
    private val scheduleListAction: () -> Unit,
    private val howToPlayAction: () -> Unit,
    private val inviteAction: () -> Unit,
    private val feedbackAction: () -> Unit
) : ListAdapter<HomeCard, RecyclerView.ViewHolder>(itemCallback) {

    companion object {
        /**
         * The info bar, daily, all-schedules and bottom-button cards count as the same item
         * whenever old and new are the same class, so the diff expects at most one of each.
         * Contest cards are matched by their instantContestKey instead.
         */
        private val itemCallback = object : DiffUtil.ItemCallback<HomeCard>() {
            override fun areItemsTheSame(oldItem: HomeCard, newItem: HomeCard): Boolean = when {
                oldItem is HomeInfoBarCard && newItem is HomeInfoBarCard -> true
                oldItem is HomeDailyCard && newItem is HomeDailyCard -> true
                oldItem is HomeAllSchedulesCard && newItem is HomeAllSchedulesCard -> true
                oldItem is HomeBottomButtons && newItem is HomeBottomButtons -> true
                // Keys are compared ignoring case, so "abc" and "ABC" count as the same card and
                // are updated in place rather than removed and inserted.
                oldItem is HomePlaynowCard && newItem is HomePlaynowCard ->
                    oldItem.instantContestKey.equals(newItem.instantContestKey, true)
                oldItem is HomeSplayerCard && newItem is HomeSplayerCard ->
                    oldItem.instantContestKey.equals(newItem.instantContestKey, true)
                else -> false
            }

            // The info bar and bottom buttons always report unchanged contents, so list updates
            // never rebind them. The info bar gets its data from the flow it was given when it was
            // bound. Changes to any property not compared here do not trigger a rebind.
            override fun areContentsTheSame(oldItem: HomeCard, newItem: HomeCard): Boolean = when {
                oldItem is HomeInfoBarCard && newItem is HomeInfoBarCard -> true
                oldItem is HomeBottomButtons && newItem is HomeBottomButtons -> true
                // Only the two flags matter, because DailyCardVH.bind reads nothing else from the
                // model.
                oldItem is HomeDailyCard && newItem is HomeDailyCard ->
                    oldItem.isSpinEnabled == newItem.isSpinEnabled
                        && oldItem.isLoginEnabled == newItem.isLoginEnabled
                // A changed version forces a rebind even when the image URL stays the same. URLs
                // are compared ignoring case.
                oldItem is HomeAllSchedulesCard && newItem is HomeAllSchedulesCard ->
                    oldItem.isEnabled == newItem.isEnabled
                        && oldItem.imageUrl.equals(newItem.imageUrl, true)
                        && oldItem.version == newItem.version
                // Every field that PlayNowVH.bind or its click handlers read is compared here. The
                // key is left out because areItemsTheSame already matched it.
                oldItem is HomePlaynowCard && newItem is HomePlaynowCard ->
                    oldItem.enabled == newItem.enabled
                        && oldItem.type == newItem.type
                        && oldItem.imageUrl.equals(newItem.imageUrl, true)
                        && oldItem.infoImageUrl.equals(newItem.infoImageUrl, true)
                        && oldItem.entrance == newItem.entrance
                        && oldItem.entranceFeeType == newItem.entranceFeeType
                        && oldItem.rewardedAdEnabled == newItem.rewardedAdEnabled
                // Same fields as for play-now cards, including entrance and fee type, even though
                // the single-player click passes only the key.
                oldItem is HomeSplayerCard && newItem is HomeSplayerCard ->
                    oldItem.enabled == newItem.enabled
                        && oldItem.type == newItem.type
                        && oldItem.imageUrl.equals(newItem.imageUrl, true)
                        && oldItem.infoImageUrl.equals(newItem.infoImageUrl, true)
                        && oldItem.entrance == newItem.entrance
                        && oldItem.entranceFeeType == newItem.entranceFeeType
                        && oldItem.rewardedAdEnabled == newItem.rewardedAdEnabled
                else -> false
            }
        }
    }

    /**
     * cardType must be one of the cases 0–5 in onCreateViewHolder. Any other value falls through
     * to a play-now holder.
     */
    override fun getItemViewType(position: Int): Int = currentList[position].cardType

    /**
     * ListAdapter computes the diff off the main thread, so currentList holds the new items only
     * after that diff is applied, not as soon as this call returns.
     */
    fun submitItems(items: List<HomeCard>) = submitList(items)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast below succeeds only when the model's cardType picked the holder built for that
        // model's class in onCreateViewHolder.
        val item = currentList[position]

        when (holder) {
            is InfoBarVH -> holder.bind(item as HomeInfoBarCard)
            is DailyCardVH -> holder.bind(item as HomeDailyCard)
            is ScheduleListVH -> holder.bind(item as HomeAllSchedulesCard)
            is PlayNowVH -> holder.bind(item as HomePlaynowCard)
            is SinglePlayerVH -> holder.bind(item as HomeSplayerCard)
            is BottomButtonsVH -> holder.bind(item as HomeBottomButtons)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val infoBarCard = InfoBarCardView(
                    parent.context, openPlaynowContest, openSinglePlayerContest
                ).apply {
                    // Info bar keeps a 21:9 ratio to the screen width
                    val screenHeight = screenDimensions.screenWidth * 9 / 21
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight)
                }
                return InfoBarVH(infoBarCard)
            }
            1 -> {
                val binding = HomeDailyCardBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                return DailyCardVH(binding)
            }
            2 -> {
                val binding = HomeSchedulelistCardBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                return ScheduleListVH(binding)
            }
            3 -> {
                val binding = HomePlaynowCardBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                return PlayNowVH(binding)
            }
            4 -> {
                val binding = HomeSplayerCardBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                return SinglePlayerVH(binding)
            }
            5 -> {
                val binding = HomeBottomButtonsCardBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                return BottomButtonsVH(binding)
            }
        }

        // Reached for any view type outside 0–5, which gives that card the play-now layout.
        val binding = HomePlaynowCardBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return PlayNowVH(binding)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
    }

    inner class BottomButtonsVH(private val binding: HomeBottomButtonsCardBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The model is unused. The listeners are set again on every bind so that a reused holder
         * always points at this adapter's callbacks.
         */
        fun bind(model: HomeBottomButtons) = with(binding) {
            buttonHowToPlay.setOnClickListener { howToPlayAction() }
            buttonInvite.setOnClickListener { inviteAction() }
            buttonFeedback.setOnClickListener { feedbackAction() }
        }

    }

    inner class SinglePlayerVH(private val binding: HomeSplayerCardBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(model: HomeSplayerCard) = with(binding) {
            // The progress wheel shows while the image loads and hides on every end state: cancel,
            // error or success. Without all three it could keep spinning on a reused card whose
            // request was replaced.
            imageCardBg.load(model.imageUrl) {
                scale(Scale.FIT)
                listener(
                    onStart = { progressWheel.show() },
                    onCancel = { progressWheel.hide() },
                    onError = { _, _ -> progressWheel.hide() },
                    onSuccess = { _, _ -> progressWheel.hide() }
                )
            }

            val infoUrl = model.infoImageUrl

            // Holders are reused, so the info icon has to be hidden and its listener cleared here.
            // Otherwise it would keep the previous card's popup. The listener is attached only
            // when the URL is non-blank, and that is what the non-null assertion in onInfoClick
            // relies on.
            if (infoUrl.isNullOrBlank()) {
                imageInfo.hide()
                imageInfo.setOnClickListener(null)
            } else {
                imageInfo.show()
                imageInfo.setOnClickListener { onInfoClick(model) }
            }

            // The watch-ad badge is shown or hidden on every bind, so a reused holder never keeps
            // the previous card's state.
            imageWatchAd.setVisible(model.rewardedAdEnabled)

            // Tapping anywhere on the card starts the single-player contest identified by this
            // card's key.
            root.setOnClickListener { onPlayClick(model) }
        }

        private fun onInfoClick(card: HomeSplayerCard) = infoPopup(card.infoImageUrl!!)

        private fun onPlayClick(card: HomeSplayerCard) = singlePlayerAction(card.instantContestKey)
    }

    inner class ScheduleListVH(private val binding: HomeSchedulelistCardBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(model: HomeAllSchedulesCard) = with(binding) {
            imageCardBg.load(model.imageUrl) {
                scale(Scale.FIT)
                listener(
                    onStart = { progressWheel.show() },
                    onCancel = { progressWheel.hide() },
                    onError = { _, _ -> progressWheel.hide() },
                    onSuccess = { _, _ -> progressWheel.hide() }
                )
            }

            // The schedule card carries no contest data. A tap only opens the full schedule list.
            root.setOnClickListener { onScheduleClick() }
        }

        private fun onScheduleClick() = scheduleListAction()
    }

    inner class PlayNowVH(private val binding: HomePlaynowCardBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(model: HomePlaynowCard) = with(binding) {
            imageCardBg.load(model.imageUrl) {
                scale(Scale.FIT)
                listener(
                    onStart = { progressWheel.show() },
                    onCancel = { progressWheel.hide() },
                    onError = { _, _ -> progressWheel.hide() },
                    onSuccess = { _, _ -> progressWheel.hide() }
                )
            }

            val infoUrl = model.infoImageUrl

            // The same reuse rule applies here as in SinglePlayerVH: clear the listener when there
            // is no info image, so the non-null assertion in onInfoClick can only run for a
            // non-blank URL.
            if (infoUrl.isNullOrBlank()) {
                imageInfo.hide()
                imageInfo.setOnClickListener(null)
            } else {
                imageInfo.show()
                imageInfo.setOnClickListener { onInfoClick(model) }
            }

            // The watch-ad badge follows rewardedAdEnabled on every bind.
            imageWatchAd.setVisible(model.rewardedAdEnabled)

            root.setOnClickListener { onPlayNowClick(model) }
        }

        private fun onInfoClick(card: HomePlaynowCard) = infoPopup(card.infoImageUrl!!)

        /**
         * Passes the entrance amount and fee type along with the key, so the caller can handle the
         * entry cost before opening the contest.
         */
        private fun onPlayNowClick(card: HomePlaynowCard) =
            playNowAction(card.instantContestKey, card.entrance, card.entranceFeeType)
    }

    inner class InfoBarVH(private val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The cast holds because InfoBarVH is created only in case 0, with an InfoBarCardView.
         * Each bind asks getHintsAndFactsFlow for a new flow and passes it to start. Since the
         * diff never reports changed contents for this card, that happens only when the holder is
         * bound to a position.
         */
        fun bind(model: HomeInfoBarCard) {
            (view as InfoBarCardView).start(getHintsAndFactsFlow())
        }
    }

    inner class DailyCardVH(private val binding: HomeDailyCardBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Each bind replaces the Compose content of both slots. A disabled slot gets empty content
         * instead of just being hidden, so a reused holder does not keep running the previous
         * composition.
         */
        fun bind(model: HomeDailyCard) {
            if (model.isSpinEnabled) {
                binding.composeDailySpin.show()
                binding.composeDailySpin.setContent {
                    TriviaTheme {
                        // collectAsState() with no initial value requires wildcardFlow to be a
                        // StateFlow. It starts from the flow's current value and recomposes the
                        // timer whenever a new target time is emitted.
                        val wildcardTime by sessionConfigs.wildcardFlow.collectAsState()

                        // The target time comes from the session rather than the card model. That
                        // is why areContentsTheSame can ignore it and the timer still updates.
                        DailySpinHomeTimer(
                            modifier = Modifier.size(60.dp),
                            targetTimeMillis = wildcardTime,
                            onClick = { dailySpinAction() }
                        )
                    }
                }
            } else {
                binding.composeDailySpin.hide()
                binding.composeDailySpin.setContent { }
            }

            if (model.isLoginEnabled) {
                binding.composeDailyLogin.show()
                binding.composeDailyLogin.setContent {
                    TriviaTheme {
                        // Unlike the spin timer, the login view reads no session state. It only
                        // forwards taps to dailyLoginAction.
                        DailyLoginHomeView(
                            modifier = Modifier.size(60.dp),
                            onClick = { dailyLoginAction() }
                        )
                    }
                }
            } else {
                binding.composeDailyLogin.hide()
                binding.composeDailyLogin.setContent { }
            }
        }
    }
}
