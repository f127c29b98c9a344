/*
 * Renders one VIP scheduled contest as a rounded Material card. bind fills the static content
 * through bindContent, wires the info clicks and then calls bindState. bindState picks exactly one
 * action state from participation, seat count and the clock. Each show* method records that state
 * in currentAction, replaces the action button's click listener and paints the button through
 * setActionButton. Only the Join state starts the pulse, and bindState cancels any pulse before
 * choosing a state, so a card bound again does not keep scaling. Button and card clicks go through
 * companion helpers that forward to the ScheduleActions callbacks.
 */
package trivia.flow.schedule_list.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import com.bumptech.glide.RequestManager
import com.google.android.material.card.MaterialCardView
import java.math.BigDecimal
import java.util.Locale
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.feature.schedules.domain.model.ScheduleType
import trivia.flow.schedule_list.databinding.VipScheduleCardViewBinding
import trivia.flow.schedule_list.model.ScheduleActions
import trivia.library.assets.R
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.EnvironmentProvider
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.loadBitmapInto
import trivia.ui_adapter.core.setTintColor
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.model.DecimalFraction
import trivia.ui_adapter.schedule_list.model.ScheduleCardInfoUIModel
import trivia.ui_adapter.schedule_list.model.ScheduleCardUIModel
import trivia.ui_adapter.schedule_list.model.ScheduleTimeRetriever
import trivia.ui_adapter.schedule_list.model.toOpenSchedule
import trivia.ui_adapter.schedule_participation.model.ScheduleParticipationMetaData
import trivia.ui_adapter.schedule_participation.model.ScheduleUIAction

class VipScheduleCardView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : MaterialCardView(context, attrs, defStyleAttr), KoinComponent {


  /**
   * Koin resolves these lazily on first access; offsetContainer is the clock that bindState
   * compares with participateUntil and contestTime.
   */
  private val offsetContainer: OffsetContainer by inject()
  /**
   * Supplies the SDK level checked in init and the product flavor that decides the ticket icon
   * tint in bindContent.
   */
  private val environment: EnvironmentProvider by inject()
  private val sessionConfigs: SessionConfigs by inject()


  /**
   * The state last chosen by a show* method; it stays None until bindState runs with non-null
   * vipInfo, and only this class can change it.
   */
  var currentAction: ScheduleUIAction = ScheduleUIAction.None
    private set

  /**
   * Ticket amounts are formatted with zero decimal places.
   */
  private val decimalFraction = DecimalFraction(
    min = 0, max = 0
  )

  /**
   * The layout is inflated with this card as parent, so the binding's views become the card's
   * content.
   */
  private val binding = VipScheduleCardViewBinding.inflate(
    LayoutInflater.from(context), this
  )

  /**
   * The set built by the last startPulseAnimation, kept so cancelPulseAnimation can stop it; null
   * until the Join state is first shown.
   */
  private var pulseAnimator: AnimatorSet? = null

  /**
   * Corner radius comes from a dimension resource, and elevation and padding depend on the SDK
   * level read from environment.
   */
  init {
    radius = context.resources.getDimensionPixelSize(
      R.dimen.schedule_card_corner_size
    ).toFloat()
    clipChildren = true

    // Below API level 20 the card is drawn flat, without elevation
    if (environment.sdkVersion < 20) {
      cardElevation = 0f
      setContentPadding(0, 0, 0, 0)

      // Turns off the extra inset CardView adds on old platforms to keep content off the rounded
      // corners, so the content reaches the card edges.
      preventCornerOverlap = false
    } else {
      cardElevation = context.resources.getDimensionPixelSize(
        R.dimen.schedule_card_elevation
      ).toFloat()
      // Content padding is zero in both branches, so the inflated layout fills the card right up
      // to its edges.
      setContentPadding(0, 0, 0, 0)
    }
  }

  /**
   * Four infinite animators scale the action button and its label from 1.0 to 1.2 and back, taking
   * 1500 ms each way with linear timing. Because they never end on their own, they run until
   * cancelPulseAnimation is called.
   */
  fun startPulseAnimation() {
    val scaleX = ObjectAnimator.ofFloat(binding.buttonAction, "scaleX", 1f, 1.2f).apply {
      repeatCount = ObjectAnimator.INFINITE
      repeatMode = ObjectAnimator.REVERSE
      duration = 1500
      interpolator = LinearInterpolator()
      // With auto-cancel, starting another animator on the same target and property cancels this
      // one, so repeated Join binds do not stack pulses on the button.
      setAutoCancel(true)
    }

    val scaleY = ObjectAnimator.ofFloat(binding.buttonAction, "scaleY", 1f, 1.2f).apply {
      repeatCount = ObjectAnimator.INFINITE
      repeatMode = ObjectAnimator.REVERSE
      duration = 1500
      interpolator = LinearInterpolator()
      setAutoCancel(true)
    }

    val scaleXText = ObjectAnimator.ofFloat(binding.textAction, "scaleX", 1f, 1.2f).apply {
      repeatCount = ObjectAnimator.INFINITE
      repeatMode = ObjectAnimator.REVERSE
      duration = 1500
      interpolator = LinearInterpolator()
      setAutoCancel(true)
    }

    val scaleYText = ObjectAnimator.ofFloat(binding.textAction, "scaleY", 1f, 1.2f).apply {
      repeatCount = ObjectAnimator.INFINITE
      repeatMode = ObjectAnimator.REVERSE
      duration = 1500
      interpolator = LinearInterpolator()
      setAutoCancel(true)
    }

    // playTogether starts all four at once with equal timing, so the button background and its
    // text stay the same size through every cycle.
    pulseAnimator = AnimatorSet().apply {
      playTogether(scaleX, scaleY, scaleXText, scaleYText)
    }

    pulseAnimator?.start()
  }


  /**
   * Static click helpers that take every value as an argument, so a listener only holds the data
   * captured when its state was bound.
   */
  companion object {
    private fun onInfoClick(
      scheduleActions: ScheduleActions, contestInfo: ScheduleCardInfoUIModel, view: View
    ) {
      // The !! holds because bind sets this listener only after checking that infoImageUrl is not
      // null or blank.
      scheduleActions.infoAction(contestInfo.infoImageUrl!!)
    }

    private fun onInfoButtonClick(
      scheduleActions: ScheduleActions, contestInfo: ScheduleCardInfoUIModel, view: View
    ) {
      scheduleActions.infoAction(contestInfo.infoImageUrl!!)
    }

    /**
     * Fired by a tap on the whole card in the Join state; it sends the same arguments as the
     * button handler below.
     */
    private fun onEntranceCardClick(
      scheduleActions: ScheduleActions,
      contestInfo: ScheduleCardInfoUIModel,
      scheduleType: ScheduleType,
      entranceRequirement: EntranceRequirement,
      view: View
    ) {
      scheduleActions.entranceAction(
        contestInfo.contestId, contestInfo.autoPilot, scheduleType, entranceRequirement
      )
    }

    private fun onEntranceClick(
      scheduleActions: ScheduleActions,
      contestInfo: ScheduleCardInfoUIModel,
      scheduleType: ScheduleType,
      entranceRequirement: EntranceRequirement,
      view: View
    ) {
      scheduleActions.entranceAction(
        contestInfo.contestId, contestInfo.autoPilot, scheduleType, entranceRequirement
      )
    }

    /**
     * Used by the Registered state: sends the metadata with isRegister false. If vipInfo is null,
     * the required ticket count falls back to zero.
     */
    private fun onParticipationClick(
      scheduleActions: ScheduleActions,
      listContestType: ScheduleType,
      adapterPosition: Int,
      contestInfo: ScheduleCardInfoUIModel,
      cardData: ScheduleCardUIModel,
      view: View
    ) {
      scheduleActions.participationAction(
        listContestType, ScheduleParticipationMetaData(
          adapterPosition = adapterPosition,
          guid = contestInfo.guid,
          contestId = contestInfo.contestId,
          contestTime = contestInfo.contestTime,
          requiredVipTicket = contestInfo.vipInfo?.requiredTicket ?: BigDecimal.ZERO,
          scheduleType = listContestType,
          isRegister = false
        ), cardData.toOpenSchedule()
      )
    }

    /**
     * Used by the Register state: sends the same metadata as above, but with isRegister true and
     * through vipParticipationAction.
     */
    private fun onVipParticipationClick(
      scheduleActions: ScheduleActions,
      listContestType: ScheduleType,
      adapterPosition: Int,
      contestInfo: ScheduleCardInfoUIModel,
      cardData: ScheduleCardUIModel,
      view: View
    ) {
      scheduleActions.vipParticipationAction(
        listContestType, ScheduleParticipationMetaData(
          adapterPosition = adapterPosition,
          guid = contestInfo.guid,
          contestId = contestInfo.contestId,
          contestTime = contestInfo.contestTime,
          requiredVipTicket = contestInfo.vipInfo?.requiredTicket ?: BigDecimal.ZERO,
          scheduleType = listContestType,
          isRegister = true
        ), cardData.toOpenSchedule()
      )
    }
  }

  /**
   * Returns before touching any view when vipInfo is null. Otherwise it binds content, then the
   * info clicks, then the state, in that order.
   */
  fun bind(
    scheduleTimeRetriever: ScheduleTimeRetriever,
    scheduleActions: ScheduleActions,
    cardData: ScheduleCardUIModel,
    glideRequests: RequestManager,
    adapterPosition: Int,
  ) {
    val contestInfo = cardData.contestInfo
    if (cardData.contestInfo.vipInfo == null) return

    bindContent(
      glideRequests = glideRequests,
      cardData = cardData,
      contestInfo = contestInfo,
      adapterPosition = adapterPosition,
    )

    // With no info URL the card and the icon drop their click listeners and the icon is hidden.
    // This is what keeps the !! in the info handlers from seeing null.
    if (contestInfo.infoImageUrl.isNullOrBlank()) {
      setOnClickListener(null)
      binding.imageInfo.setOnClickListener(null)
      binding.imageInfo.hide()
    } else {
      setOnClickListener { view ->
        onInfoClick(
          scheduleActions = scheduleActions,
          contestInfo = contestInfo,
          view = view
        )
      }
      binding.imageInfo.setOnClickListener { view ->
        onInfoButtonClick(
          scheduleActions = scheduleActions,
          contestInfo = contestInfo,
          view = view
        )
      }
      binding.imageInfo.show()
    }


    // This runs after the info listener is set; in the Join state showJoin replaces the card's
    // click listener with the entrance handler.
    bindState(
      uiModel = cardData,
      scheduleType = cardData.scheduleType,
      scheduleTimeRetriever = scheduleTimeRetriever,
      scheduleActions = scheduleActions,
      contestInfo = contestInfo,
      adapterPosition = adapterPosition
    )
  }

  /**
   * Example with participateUntil 1000 and contestTime 2000: a participant gets Join while the
   * contest is live and Registered otherwise. A non-participant at time 500 gets Register with
   * 48/50 seats taken and Full with 50/50. At time 1500 it gets RegistrationClosed, and at 2500
   * AlreadyStarted.
   */
  fun bindState(
    uiModel: ScheduleCardUIModel,
    scheduleType: ScheduleType,
    scheduleTimeRetriever: ScheduleTimeRetriever,
    scheduleActions: ScheduleActions,
    contestInfo: ScheduleCardInfoUIModel,
    adapterPosition: Int
  ) {
    val vipInfo = contestInfo.vipInfo

    // The pulse is cancelled before the null check, so it stops even when no new state is drawn.
    cancelPulseAnimation()

    if (vipInfo == null) return

    if (vipInfo.amIParticipant) {
      if (scheduleTimeRetriever.isContestLive(
          contestInfo.contestTime, contestInfo.canJoinAfter
        )
      ) {
        showJoin(
          scheduleType = scheduleType,
          entranceRequirement = uiModel.entranceRequirement,
          contestInfo = contestInfo,
          scheduleActions = scheduleActions
        )
      } else {
        showRegistered(
          scheduleType = scheduleType,
          contestInfo = contestInfo,
          scheduleActions = scheduleActions,
          adapterPosition = adapterPosition,
          uiModel = uiModel
        )
      }
      return
    }

    // Registration stays open only while the clock is strictly before participateUntil; at exactly
    // that time the contestTime branch below decides.
    val currentTime = offsetContainer.currentTimeMillis()


    if (currentTime < vipInfo.participateUntil) {
      if (vipInfo.currentParticipant < vipInfo.totalParticipant) {
        showRegister(
          uiModel = uiModel,
          scheduleType = scheduleType,
          contestInfo = contestInfo,
          scheduleActions = scheduleActions,
          adapterPosition = adapterPosition
        )
      } else {
        showFull()
      }
    } else {
      // The clock is read again here rather than reusing currentTime; strictly before contestTime
      // means closed, otherwise already started.
      if (offsetContainer.currentTimeMillis() < contestInfo.contestTime) {
        showRegistrationClosed()
      } else {
        showAlreadyStarted()
      }
    }
  }

  /**
   * Cancelling leaves the views at whatever scale the animation had reached, so all four scales
   * are set back to 1 explicitly.
   */
  fun cancelPulseAnimation() {
    pulseAnimator?.cancel()
    binding.buttonAction.scaleX = 1f
    binding.buttonAction.scaleY = 1f
    binding.textAction.scaleX = 1f
    binding.textAction.scaleY = 1f
  }

  /**
   * The only state that can show the watch-ad icon, and only when the model has rewardedAdEnabled
   * set.
   */
  fun showRegister(
    uiModel: ScheduleCardUIModel,
    scheduleType: ScheduleType,
    contestInfo: ScheduleCardInfoUIModel,
    scheduleActions: ScheduleActions,
    adapterPosition: Int
  ) {
    currentAction = ScheduleUIAction.Register
    binding.buttonAction.setOnClickListener { view ->
      onVipParticipationClick(
        scheduleActions = scheduleActions,
        listContestType = scheduleType,
        adapterPosition = adapterPosition,
        contestInfo = contestInfo,
        cardData = uiModel,
        view = view
      )
    }

    val background = context.getColorFromResource(R.color.vip_register)
    val foreground = context.getColorFromResource(R.color.vip_action_text)
    val verb = context.getString(trivia.library.localization.R.string.register_now)
      .uppercase(Locale.getDefault())

    setActionButton(
      backgroundColor = background, textColor = foreground, text = verb
    )

    if (uiModel.rewardedAdEnabled) {
      binding.imageWatchAd.show()
    } else {
      binding.imageWatchAd.hide()
    }
  }

  /**
   * Both the button and the whole card open the entrance; this is the only state that pulses and
   * always hides the watch-ad icon.
   */
  fun showJoin(
    scheduleType: ScheduleType,
    entranceRequirement: EntranceRequirement,
    contestInfo: ScheduleCardInfoUIModel,
    scheduleActions: ScheduleActions
  ) {
    currentAction = ScheduleUIAction.Join
    binding.buttonAction.setOnClickListener { view ->
      onEntranceClick(
        scheduleActions = scheduleActions,
        contestInfo = contestInfo,
        scheduleType = scheduleType,
        entranceRequirement = entranceRequirement,
        view = view
      )
    }
    setOnClickListener { view ->
      onEntranceCardClick(
        scheduleActions = scheduleActions,
        contestInfo = contestInfo,
        scheduleType = scheduleType,
        entranceRequirement = entranceRequirement,
        view = view
      )
    }

    val background = context.getColorFromResource(R.color.vip_join_button)
    val foreground = context.getColorFromResource(R.color.vip_action_join_text)
    val verb = context.getString(trivia.library.localization.R.string.join_now)
      .uppercase(Locale.getDefault())

    setActionButton(
      backgroundColor = background, textColor = foreground, text = verb
    )

    binding.imageWatchAd.hide()
    startPulseAnimation()
  }

  /**
   * The button stays clickable here, sending participation metadata with isRegister false rather
   * than registering again.
   */
  fun showRegistered(
    scheduleType: ScheduleType,
    contestInfo: ScheduleCardInfoUIModel,
    scheduleActions: ScheduleActions,
    adapterPosition: Int,
    uiModel: ScheduleCardUIModel
  ) {
    currentAction = ScheduleUIAction.Registered
    binding.buttonAction.setOnClickListener { view ->
      onParticipationClick(
        scheduleActions = scheduleActions,
        listContestType = scheduleType,
        adapterPosition = adapterPosition,
        contestInfo = contestInfo,
        cardData = uiModel,
        view = view
      )
    }
    val background = context.getColorFromResource(R.color.vip_already_joined)
    val foreground = context.getColorFromResource(R.color.white)
    val verb = context.getString(trivia.library.localization.R.string.already_registered)
      .uppercase(Locale.getDefault())

    setActionButton(
      backgroundColor = background, textColor = foreground, text = verb
    )

    binding.imageWatchAd.hide()
  }

  /**
   * A null listener makes the button inert; taps on it do nothing in this state.
   */
  fun showFull() {
    currentAction = ScheduleUIAction.AlreadyFull
    binding.buttonAction.setOnClickListener(null)

    val background = context.getColorFromResource(R.color.vip_full_room_home)
    val foreground = context.getColorFromResource(R.color.white)
    val verb = context.getString(trivia.library.localization.R.string.participation_full)
      .uppercase(Locale.getDefault())

    setActionButton(
      backgroundColor = background, textColor = foreground, text = verb
    )

    binding.imageWatchAd.hide()
  }

  /**
   * Shares gray2 and an inert button with showRegistrationClosed; the two differ only in text and
   * currentAction.
   */
  fun showAlreadyStarted() {
    currentAction = ScheduleUIAction.AlreadyContestStarted
    binding.buttonAction.setOnClickListener(null)

    val background = context.getColorFromResource(R.color.gray2)
    val foreground = context.getColorFromResource(R.color.white)
    val verb = context.getString(trivia.library.localization.R.string.contest_already_started)
      .uppercase(Locale.getDefault())

    setActionButton(
      backgroundColor = background,
      textColor = foreground,
      text = verb
    )

    binding.imageWatchAd.hide()
  }

  fun showRegistrationClosed() {
    currentAction = ScheduleUIAction.RegistrationClosed
    binding.buttonAction.setOnClickListener(null)

    val background = context.getColorFromResource(R.color.gray2)
    val foreground = context.getColorFromResource(R.color.white)
    val verb = context.getString(trivia.library.localization.R.string.registration_ended)
      .uppercase(Locale.getDefault())

    setActionButton(
      backgroundColor = background, textColor = foreground, text = verb
    )

    binding.imageWatchAd.hide()
  }

  /**
   * The colour goes on the button view and the text on the separate label view, and both are shown
   * again on every state change.
   */
  fun setActionButton(backgroundColor: Int, textColor: Int, text: String) {
    binding.buttonAction.setBackgroundColor(backgroundColor)
    binding.buttonAction.show()
    binding.textAction.setTextColor(textColor)
    binding.textAction.setText(text)
    binding.textAction.show()
  }


  /**
   * Every optional field has an else branch that clears or hides its view, so a card bound again
   * shows nothing left from the previous contest.
   */
  fun bindContent(
    glideRequests: RequestManager,
    cardData: ScheduleCardUIModel,
    contestInfo: ScheduleCardInfoUIModel,
    adapterPosition: Int
  ) {

    // The background colours become a gradient running from the top-right corner to the
    // bottom-left, in list order.
    if (cardData.backgroundColors.isNotEmpty()) {
      binding.contentLayout.background = GradientDrawable(
        GradientDrawable.Orientation.TR_BL, cardData.backgroundColors.toIntArray()
      )
    } else {
      binding.contentLayout.background = null
    }


    if (!cardData.frontImage1.isNullOrBlank()) {
      val url = cardData.frontImage1!!

      binding.imageForeground.loadBitmapInto(
        glideRequests,
        url
      )
    } else {
      binding.imageForeground.setImageDrawable(null)
    }

    if (!cardData.frontImage2.isNullOrBlank()) {
      val url = cardData.frontImage2!!

      binding.imageForeground2.loadBitmapInto(
        glideRequests,
        url
      )
    } else {
      binding.imageForeground2.setImageDrawable(null)
    }

    // A blank or null title empties and hides the text view; the subtitle below follows the same
    // rule and is also drawn in titleColor.
    if (cardData.title.isNullOrBlank()) {
      binding.textContestTitle.text = ""
      binding.textContestTitle.hide()
    } else {
      binding.textContestTitle.text = cardData.title
      binding.textContestTitle.setTextColor(cardData.titleColor)
      binding.textContestTitle.show()
    }
    if (cardData.subtitle.isNullOrBlank()) {
      binding.textContestDesc.text = ""
      binding.textContestDesc.hide()
    } else {
      binding.textContestDesc.text = cardData.subtitle
      binding.textContestDesc.setTextColor(cardData.titleColor)
      binding.textContestDesc.show()
    }

    // The date line uses bottomLabelColor, the same colour as the participant label set below.
    binding.textContestTimeTop.setTextColor(contestInfo.bottomLabelColor)
    binding.textContestTimeTop.text = contestInfo.contestDateFormatted

    binding.textContestTime.setTextColor(contestInfo.contestTimeColor)
    binding.textContestTime.text = contestInfo.contestTimeFormatted

    binding.textContestAward.setTextColor(contestInfo.prizeColor)
    binding.textContestAward.text = contestInfo.prize

    binding.labelParticipantCount.setTextColor(contestInfo.bottomLabelColor)

    if (contestInfo.vipInfo != null) {
      val vipInfo = contestInfo.vipInfo!!

      // Shown as current over total, for example "48/50".
      binding.textParticipantCount.text = "${vipInfo.currentParticipant}/${vipInfo.totalParticipant}"
      binding.textParticipantCount.setTextColor(vipInfo.participantCountColor)

      // Example: total 500, current 460 gives 40, so the plural "last seats" text is shown; 0 left
      // or more than 50 left hides it.
      val left =
        vipInfo.totalParticipant - vipInfo.currentParticipant

      if (left <= 50 && left >= 1) {
        binding.textLastSeats.text = context.resources.getQuantityString(
          trivia.library.localization.R.plurals.last_seats_left, left.toInt(), left.toString()
        )
        binding.textLastSeats.setTextColor(vipInfo.participantCountColor)
        binding.textLastSeats.show()
      } else {
        binding.textLastSeats.hide()
      }

      // For a coin requirement the tint is cleared so the colourful coin keeps its own colours.
      // Otherwise the VIP icon is tinted with the participant colour only in the Fun flavor.
      if (cardData.entranceRequirement.isCoin) {
        binding.imageVipTicket.setTintColor(null)
        binding.imageVipTicket.setImageResource(R.drawable.coin_colorful)
      } else {
        if (environment.getProductFlavor() == ProductFlavor.Fun) {
          binding.imageVipTicket.setTintColor(vipInfo.participantCountColor)
        }
        binding.imageVipTicket.setImageResource(R.drawable.vector_vip_purple)
      }

      binding.textVipTicketCount.setTextColor(vipInfo.participantCountColor)
      // The ticket count uses decimalFraction, so it is printed with no decimal places.
      binding.textVipTicketCount.text = formatAmount(vipInfo.requiredTicket, decimalFraction, false)

      binding.groupEntranceRequirement.show()
      binding.labelParticipantCount.show()
      binding.textParticipantCount.show()
    } else {
      // Without vipInfo the entrance requirement group, the participant count and the last-seats
      // text are all hidden.
      binding.groupEntranceRequirement.hide()
      binding.labelParticipantCount.hide()
      binding.textParticipantCount.hide()
      binding.textLastSeats.hide()
    }
  }

  /**
   * Cancels the animation and restores the normal scale. It has the same effect as cancelPulseAnimation.
   */
  fun resetPulseAnimation() {
    // This only delegates to cancelPulseAnimation, so the pulse is stopped and all four scales
    // return to 1.
    cancelPulseAnimation()
  }
}
