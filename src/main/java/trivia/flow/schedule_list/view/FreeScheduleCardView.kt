/*
 * Renders one free-schedule contest card and connects its action button to the ScheduleActions
 * callbacks. bind fills the static content through bindCardContent, sets the card and info-icon
 * click handlers from the info image URL, then calls updateActionState. updateActionState picks
 * one show* state from participation, slot counts and the current time taken from OffsetContainer.
 * Each show* method records the chosen ScheduleUIAction in uiAction, replaces the button listener
 * and restyles the button through setActionButton. Among them, only showJoin also takes over the
 * card click and starts the pulse animation, whose AnimatorSet is kept so a later state change can
 * cancel it and reset the scales.
 */
package trivia.flow.schedule_list.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import com.bumptech.glide.RequestManager
import com.google.android.material.card.MaterialCardView
import java.math.BigDecimal
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.feature.schedules.domain.model.ScheduleType
import trivia.flow.schedule_list.databinding.FreeScheduleCardViewBinding
import trivia.flow.schedule_list.model.ScheduleActions
import trivia.library.assets.R
import trivia.library.localization.R as RLocalization
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.providers.EnvironmentProvider
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.loadBitmapInto
import trivia.ui_adapter.core.show
import trivia.ui_adapter.schedule_list.model.ScheduleCardInfoUIModel
import trivia.ui_adapter.schedule_list.model.ScheduleCardUIModel
import trivia.ui_adapter.schedule_list.model.ScheduleTimeRetriever
import trivia.ui_adapter.schedule_list.model.toOpenSchedule
import trivia.ui_adapter.schedule_participation.model.ScheduleParticipationMetaData
import trivia.ui_adapter.schedule_participation.model.ScheduleUIAction

class FreeScheduleCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr), KoinComponent {

    /**
     * Injected lazily through Koin, and the only source of "now" for the registration and
     * start-time checks in updateActionState.
     */
    private val offsetContainer by inject<OffsetContainer>()
    /**
     * Read once in init, only for its sdkVersion to choose between the flat and the elevated card
     * style.
     */
    private val environment by inject<EnvironmentProvider>()

    /**
     * Holds the set built by the last startPulseAnimation call so cancelPulseAnimation can stop
     * it; it stays null until the first Join state.
     */
    private var pulseAnimatorSet: AnimatorSet? = null

    /**
     * Stays None until one of the show* methods runs. After that it always equals the state last
     * drawn on the button.
     */
    private var uiAction = ScheduleUIAction.None

    /**
     * Read-only view of uiAction for callers that need to know which action the card currently
     * offers.
     */
    val currentAction: ScheduleUIAction
        get() = uiAction

    /**
     * Inflated into this card at construction, so every child view exists before init and before
     * any bind call.
     */
    private val binding: FreeScheduleCardViewBinding =
        FreeScheduleCardViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        // The corner radius comes from a dimension resource in pixels, converted to the Float that
        // MaterialCardView expects.
        radius = context.resources.getDimensionPixelSize(R.dimen.schedule_card_corner_size).toFloat()
        // Keeps children from drawing outside their own bounds.
        clipChildren = true

        // Below API 20 the card is drawn flat, without elevation
        if (environment.sdkVersion < Build.VERSION_CODES.KITKAT_WATCH) {
            cardElevation = 0.0f
            setContentPadding(0, 0, 0, 0)
            // Only the flat branch turns off corner-overlap padding. The elevated branch keeps the
            // card's default.
            preventCornerOverlap = false
        } else {
            // Content padding is zeroed in both branches, so the inflated layout fills the card
            // edge to edge whichever style applies.
            cardElevation =
                context.resources.getDimensionPixelSize(R.dimen.schedule_card_elevation).toFloat()
            setContentPadding(0, 0, 0, 0)
        }
    }

    companion object {
        /**
         * The non-null assertion depends on bind, which attaches this handler only when
         * infoImageUrl is neither null nor blank.
         */
        private fun handleInfoClick(scheduleActions: ScheduleActions, contestInfo: ScheduleCardInfoUIModel, it: View) {
            scheduleActions.infoAction.invoke(contestInfo.infoImageUrl!!)
        }

        /**
         * Opens the same info action as the info icon, with the same non-null precondition on
         * infoImageUrl set by bind.
         */
        private fun handleCardClick(scheduleActions: ScheduleActions, contestInfo: ScheduleCardInfoUIModel, it: View) {
            scheduleActions.infoAction.invoke(contestInfo.infoImageUrl!!)
        }

        /**
         * Builds the participation metadata with isRegister = true and sends it to registerAction
         * together with the schedule produced by uiModel.toOpenSchedule().
         */
        private fun handleRegisterClick(
            scheduleActions: ScheduleActions,
            scheduleType: ScheduleType,
            adapterPosition: Int,
            contestInfo: ScheduleCardInfoUIModel,
            uiModel: ScheduleCardUIModel,
            it: View
        ) {
            scheduleActions.registerAction.invoke(
                scheduleType, ScheduleParticipationMetaData(
                    adapterPosition = adapterPosition,
                    guid = contestInfo.guid,
                    contestId = contestInfo.contestId,
                    contestTime = contestInfo.contestTime,
                    requiredVipTicket = contestInfo.vipInfo?.requiredTicket ?: BigDecimal.ZERO,
                    scheduleType = scheduleType,
                    isRegister = true
                ), uiModel.toOpenSchedule()
            )
        }

        /**
         * Card-level join, installed by showJoin. It passes the same four arguments as the button
         * handler below, so tapping the card or the button has the same effect.
         */
        private fun handleJoinCardClick(
            scheduleActions: ScheduleActions,
            contestInfo: ScheduleCardInfoUIModel,
            scheduleType: ScheduleType,
            entranceRequirement: EntranceRequirement,
            it: View
        ) {
            scheduleActions.joinAction.invoke(
                contestInfo.contestId,
                contestInfo.autoPilot,
                scheduleType,
                entranceRequirement
            )
        }

        private fun handleJoinButtonClick(
            scheduleActions: ScheduleActions,
            contestInfo: ScheduleCardInfoUIModel,
            scheduleType: ScheduleType,
            entranceRequirement: EntranceRequirement,
            it: View
        ) {
            scheduleActions.joinAction.invoke(
                contestInfo.contestId,
                contestInfo.autoPilot,
                scheduleType,
                entranceRequirement
            )
        }

        /**
         * Mirrors handleRegisterClick but calls registeredAction with isRegister = false, so the
         * receiver can tell a tap on an existing registration from a new registration.
         */
        private fun handleRegisteredClick(
            scheduleActions: ScheduleActions,
            scheduleType: ScheduleType,
            adapterPosition: Int,
            contestInfo: ScheduleCardInfoUIModel,
            uiModel: ScheduleCardUIModel,
            it: View
        ) {
            scheduleActions.registeredAction.invoke(
                scheduleType, ScheduleParticipationMetaData(
                    adapterPosition = adapterPosition,
                    guid = contestInfo.guid,
                    contestId = contestInfo.contestId,
                    contestTime = contestInfo.contestTime,
                    requiredVipTicket = contestInfo.vipInfo?.requiredTicket ?: BigDecimal.ZERO,
                    scheduleType = scheduleType,
                    isRegister = false
                ), uiModel.toOpenSchedule()
            )
        }

    }

    /**
     * Scales the button and its label from 1.0 to 1.2 and back, with no end. The repeat count of
     * -1 is ObjectAnimator.INFINITE, and REVERSE mode makes each 1500 ms half-cycle run backwards,
     * so one full pulse takes 3000 ms.
     */
    fun startPulseAnimation() {
        val pulseX =
            ObjectAnimator.ofFloat(binding.buttonAction, "scaleX", 1.0f, 1.2f).apply {
                repeatCount = -1
                repeatMode = ObjectAnimator.REVERSE
                duration = 1500
                interpolator = LinearInterpolator()
                // With auto-cancel on, starting this animator cancels any other ObjectAnimator
                // already running on the same view and property. A second call therefore doesn't
                // stack scale animations.
                setAutoCancel(true)
            }
        val pulseY =
            ObjectAnimator.ofFloat(binding.buttonAction, "scaleY", 1.0f, 1.2f).apply {
                repeatCount = -1
                repeatMode = ObjectAnimator.REVERSE
                duration = 1500
                interpolator = LinearInterpolator()
                setAutoCancel(true)
            }
        val pulseX2 =
            ObjectAnimator.ofFloat(binding.textAction, "scaleX", 1.0f, 1.2f).apply {
                repeatCount = -1
                repeatMode = ObjectAnimator.REVERSE
                duration = 1500
                interpolator = LinearInterpolator()
                setAutoCancel(true)
            }
        val pulseY2 =
            ObjectAnimator.ofFloat(binding.textAction, "scaleY", 1.0f, 1.2f).apply {
                repeatCount = -1
                repeatMode = ObjectAnimator.REVERSE
                duration = 1500
                interpolator = LinearInterpolator()
                setAutoCancel(true)
            }

        // The reference is replaced on every call. Only the newest set can be reached by
        // cancelPulseAnimation, which updateActionState runs before any showJoin.
        pulseAnimatorSet = AnimatorSet().apply {
            playTogether(pulseX, pulseY, pulseX2, pulseY2)
        }

        pulseAnimatorSet!!.start()
    }

    fun bind(
        scheduleTimeRetriever: ScheduleTimeRetriever,
        scheduleActions: ScheduleActions,
        model: ScheduleCardUIModel,
        glideRequests: RequestManager,
        adapterPosition: Int,
    ) {
        val contestInfo = model.contestInfo
        // Cards without vipInfo are left as they are. No content, listener or action state is
        // rebound for them.
        if (contestInfo.vipInfo == null) {
            return
        }
        bindCardContent(glideRequests, model, contestInfo, adapterPosition)
        // A null or blank info URL detaches both click listeners and hides the icon. A recycled
        // view then keeps no handler from a previous contest.
        if (contestInfo.infoImageUrl.isNullOrBlank()) {
            setOnClickListener(null)
            binding.imageInfo.setOnClickListener(null)
            binding.imageInfo.hide()
        } else {
            setOnClickListener {
                handleCardClick(
                    scheduleActions,
                    contestInfo,
                    it
                )
            }
            binding.imageInfo.setOnClickListener {
                handleInfoClick(
                    scheduleActions,
                    contestInfo,
                    it
                )
            }
            binding.imageInfo.show()
        }
        // Must run after the card listener above is set, because showJoin replaces that card-level
        // listener with the join action. In every other state the card click stays as bind left
        // it.
        updateActionState(
            model,
            model.scheduleType,
            scheduleTimeRetriever,
            scheduleActions,
            contestInfo,
            adapterPosition
        )
    }

    /**
     * Shown once registration has closed and the current time has reached contestTime. The button
     * gets no listener and the gray style, and the watch-ad icon is hidden.
     */
    fun showAlreadyStarted() {
        uiAction = ScheduleUIAction.AlreadyContestStarted
        binding.buttonAction.setOnClickListener(null)
        setActionButton(
            context.getColorFromResource(R.color.gray2),
            context.getColorFromResource(R.color.white),
            context.getString(RLocalization.string.contest_already_started).uppercase()
        )
        binding.imageWatchAd.hide()
    }

    /**
     * Chosen while registration is open but currentParticipant has reached totalParticipant. The
     * button becomes inert.
     */
    fun showFull() {
        uiAction = ScheduleUIAction.AlreadyFull
        binding.buttonAction.setOnClickListener(null)
        setActionButton(
            context.getColorFromResource(R.color.vip_full_room_home),
            context.getColorFromResource(R.color.white),
            context.getString(RLocalization.string.participation_full).uppercase()
        )
        binding.imageWatchAd.hide()
    }

    /**
     * Used for a participant whose contest isn't live yet. The button opens registeredAction, and
     * the card click is left unchanged.
     */
    fun showRegistered(
        scheduleType: ScheduleType,
        contestInfo: ScheduleCardInfoUIModel,
        scheduleActions: ScheduleActions,
        adapterPosition: Int,
        uiModel: ScheduleCardUIModel
    ) {
        uiAction = ScheduleUIAction.Registered
        binding.buttonAction.setOnClickListener {
            handleRegisteredClick(
                scheduleActions,
                scheduleType,
                adapterPosition,
                contestInfo,
                uiModel,
                it
            )
        }
        setActionButton(
            context.getColorFromResource(R.color.vip_already_joined),
            context.getColorFromResource(R.color.white),
            context.getString(RLocalization.string.already_registered).uppercase()
        )
        binding.imageWatchAd.hide()
    }


    /**
     * Used for a participant when isContestLive reports true. Both the button and the whole card
     * trigger joinAction, and the pulse starts last, after the button is styled and shown.
     */
    fun showJoin(
        scheduleType: ScheduleType,
        entranceRequirement: EntranceRequirement,
        contestInfo: ScheduleCardInfoUIModel,
        scheduleActions: ScheduleActions
    ) {
        uiAction = ScheduleUIAction.Join
        binding.buttonAction.setOnClickListener {
            handleJoinButtonClick(
                scheduleActions,
                contestInfo,
                scheduleType,
                entranceRequirement,
                it
            )
        }
        setOnClickListener {
            handleJoinCardClick(
                scheduleActions,
                contestInfo,
                scheduleType,
                entranceRequirement,
                it
            )
        }
        setActionButton(
            context.getColorFromResource(R.color.vip_join_button),
            context.getColorFromResource(R.color.vip_action_join_text),
            context.getString(RLocalization.string.join_now).uppercase()
        )
        binding.imageWatchAd.hide()
        startPulseAnimation()
    }

    /**
     * The only state that may show the watch-ad icon, and only when the model's rewardedAdEnabled
     * flag is set. Every other state hides it.
     */
    fun showRegister(
        uiModel: ScheduleCardUIModel,
        scheduleType: ScheduleType,
        contestInfo: ScheduleCardInfoUIModel,
        scheduleActions: ScheduleActions,
        adapterPosition: Int
    ) {
        uiAction = ScheduleUIAction.Register
        binding.buttonAction.setOnClickListener {
            handleRegisterClick(
                scheduleActions,
                scheduleType,
                adapterPosition,
                contestInfo,
                uiModel,
                it
            )
        }
        setActionButton(
            context.getColorFromResource(R.color.vip_register),
            context.getColorFromResource(R.color.vip_action_text),
            context.getString(RLocalization.string.register_now).uppercase()
        )
        if (uiModel.rewardedAdEnabled) {
            binding.imageWatchAd.show()
        } else {
            binding.imageWatchAd.hide()
        }
    }

    /**
     * Reached when the time is past participateUntil but still before contestTime. The button
     * becomes inert and shows the registration-ended text.
     */
    fun showRegistrationClosed() {
        uiAction = ScheduleUIAction.RegistrationClosed
        binding.buttonAction.setOnClickListener(null)
        setActionButton(
            context.getColorFromResource(R.color.gray2),
            context.getColorFromResource(R.color.white),
            context.getString(RLocalization.string.registration_ended).uppercase()
        )
        binding.imageWatchAd.hide()
    }

    /**
     * Colors go to two views: the background to buttonAction and the text color to textAction.
     * Both views are made visible on every call, so no state leaves the button hidden.
     */
    fun setActionButton(backgroundColor: Int, textColor: Int, text: String) {
        binding.buttonAction.setBackgroundColor(backgroundColor)
        binding.buttonAction.show()
        binding.textAction.setTextColor(textColor)
        binding.textAction.text = text
        binding.textAction.show()
    }

    fun bindCardContent(
        glideRequests: RequestManager,
        model: ScheduleCardUIModel,
        contestInfo: ScheduleCardInfoUIModel,
        adapterPosition: Int
    ) {
        // Gradient background from the model's colors
        if (model.backgroundColors.isNotEmpty()) {
            // Colors run from top-right to bottom-left in list order, so the first entry in
            // backgroundColors lands in the top-right corner.
            binding.contentLayout.background = GradientDrawable(
                GradientDrawable.Orientation.TR_BL,
                model.backgroundColors.toIntArray()
            )
        } else {
            // No colors: clear the background
            binding.contentLayout.background = null
        }

        // Blank or missing image URLs clear the drawable instead of skipping the view. Otherwise a
        // recycled card would keep the previous contest's image.
        if (!model.frontImage1.isNullOrBlank()) {
            binding.imageForeground.loadBitmapInto(
                glideRequests = glideRequests,
                url = model.frontImage1!!
            )
        } else {
            binding.imageForeground.setImageDrawable(null)
        }
        if (!model.frontImage2.isNullOrBlank()) {
            binding.imageForeground2.loadBitmapInto(
                glideRequests = glideRequests,
                url = model.frontImage2!!
            )
        } else {
            binding.imageForeground2.setImageDrawable(null)
        }
        // The text is cleared as well as hidden, so stale text can't reappear if the view is later
        // shown by another path.
        if (model.title.isNullOrBlank()) {
            binding.textContestTitle.text = ""
            binding.textContestTitle.hide()
        } else {
            binding.textContestTitle.text = model.title
            binding.textContestTitle.setTextColor(model.titleColor)
            binding.textContestTitle.show()
        }
        if (model.subtitle.isNullOrBlank()) {
            binding.textContestDesc.text = ""
            binding.textContestDesc.hide()
        } else {
            binding.textContestDesc.text = model.subtitle
            // The subtitle reuses titleColor. The model supplies no separate subtitle color here.
            binding.textContestDesc.setTextColor(model.titleColor)
            binding.textContestDesc.show()
        }

        // The date line above the time takes bottomLabelColor, the same color as the participant
        // label below.
        binding.textContestTimeTop.setTextColor(contestInfo.bottomLabelColor)
        binding.textContestTimeTop.text = contestInfo.contestDateFormatted

        binding.textContestTime.setTextColor(contestInfo.contestTimeColor)
        binding.textContestTime.text = contestInfo.contestTimeFormatted

        binding.textContestAward.setTextColor(contestInfo.prizeColor)
        binding.textContestAward.text = contestInfo.prize

        binding.labelParticipantCount.setTextColor(contestInfo.bottomLabelColor)
        // Inside bind this branch always runs, because bind returns early when vipInfo is null.
        // The else branch only matters for direct callers of bindCardContent.
        if (contestInfo.vipInfo != null) {
            // Renders the count as current over total, for example 12 of 50 seats shows as
            // "12/50".
            binding.textParticipantCount.text =
                "${contestInfo.vipInfo!!.currentParticipant}/${contestInfo.vipInfo!!.totalParticipant}"
            binding.textParticipantCount.setTextColor(contestInfo.vipInfo!!.participantCountColor)
            binding.labelParticipantCount.show()
            binding.textParticipantCount.show()
        } else {
            binding.labelParticipantCount.hide()
            binding.textParticipantCount.hide()
        }
    }

    fun updateActionState(
        uiModel: ScheduleCardUIModel,
        scheduleType: ScheduleType,
        scheduleTimeRetriever: ScheduleTimeRetriever,
        scheduleActions: ScheduleActions,
        contestInfo: ScheduleCardInfoUIModel,
        adapterPosition: Int
    ) {
        // Runs before the null check, so a card leaving the Join state always stops pulsing and
        // returns to scale 1.0, even when no new state is drawn.
        cancelPulseAnimation()
        val vipInfo = contestInfo.vipInfo ?: return

        // Participants never see the register or full states. While isContestLive reports true for
        // contestTime and canJoinAfter they get Join, otherwise Registered.
        if (vipInfo.amIParticipant) {
            if (scheduleTimeRetriever.isContestLive(
                    contestInfo.contestTime, contestInfo.canJoinAfter
                )
            ) {
                showJoin(
                    scheduleType,
                    uiModel.entranceRequirement,
                    contestInfo,
                    scheduleActions
                )
            } else {
                showRegistered(
                    scheduleType,
                    contestInfo,
                    scheduleActions,
                    adapterPosition,
                    uiModel
                )
            }
            return
        }
        // Times are compared in milliseconds. For example, with participateUntil at 10:00,
        // contestTime at 10:15 and 49/50 seats, a check at 9:59 shows Register. At 50/50 it shows
        // Full. At 10:05 it shows RegistrationClosed, and at 10:20 AlreadyStarted.
        val now = offsetContainer.currentTimeMillis()
        if (now < vipInfo.participateUntil) {
            // Participation is still open
            if (vipInfo.currentParticipant < vipInfo.totalParticipant) {
                // There are still empty slots, can register
                showRegister(
                    uiModel, scheduleType, contestInfo, scheduleActions, adapterPosition
                )
            } else {
                // No more slots available
                showFull()
            }
        } else {
            // Registration ended, check if contest already started
            val isAlreadyStarted = offsetContainer.currentTimeMillis() >= contestInfo.contestTime
            if (isAlreadyStarted) {
                showAlreadyStarted()
            } else {
                showRegistrationClosed()
            }
        }
    }

    /**
     * Cancelling the set leaves the views at whatever scale they had reached, so all four scales
     * are reset to 1.0 explicitly.
     */
    fun cancelPulseAnimation() {
        pulseAnimatorSet?.cancel()
        binding.buttonAction.scaleX = 1.0f
        binding.buttonAction.scaleY = 1.0f
        binding.textAction.scaleX = 1.0f
        binding.textAction.scaleY = 1.0f
    }

    /**
     * Public entry point with the same effect as cancelPulseAnimation. It leaves uiAction and the
     * listeners unchanged.
     */
    fun stopAnimations() {
        cancelPulseAnimation()
    }
}
