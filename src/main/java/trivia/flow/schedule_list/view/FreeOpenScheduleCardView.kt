/*
 * A card view for a free schedule that is open to all. Each call to bind resets every part of the
 * card from a ScheduleCardUIModel: background gradient, the two foreground images, texts and
 * colours, the info icon and the card's click listener. Because these views are recycled by
 * ScheduleListAdapter, each part is set or cleared on every bind so nothing from a previous
 * schedule stays. The card's tap asks the ScheduleTimeRetriever at tap time whether the contest is
 * live, and only then joins it.
 */
package trivia.flow.schedule_list.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import com.bumptech.glide.RequestManager
import com.google.android.material.card.MaterialCardView
import trivia.flow.schedule_list.databinding.FreeOpenScheduleCardViewBinding
import trivia.flow.schedule_list.model.ScheduleActions
import trivia.library.assets.R
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.loadBitmapInto
import trivia.ui_adapter.core.show
import trivia.ui_adapter.schedule_list.model.ScheduleCardUIModel
import trivia.ui_adapter.schedule_list.model.ScheduleTimeRetriever

/**
 * The "open now" card: a free schedule that is open to all, with no registration (no vipInfo, so
 * no participants and no action button). It shows the schedule's pictures, title, date, time and
 * prize; once the contest is live a tap on the card joins it, before that a tap shows its info.
 */
class FreeOpenScheduleCardView(context: Context) : MaterialCardView(context) {

    private val binding: FreeOpenScheduleCardViewBinding =
        FreeOpenScheduleCardViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        // The corner radius comes from a dimension resource, and clipChildren keeps the card's
        // children drawn inside its own bounds.
        radius = context.resources.getDimensionPixelSize(R.dimen.schedule_card_corner_size).toFloat()
        clipChildren = true
    }

    fun bind(
        scheduleTimeRetriever: ScheduleTimeRetriever,
        scheduleActions: ScheduleActions,
        model: ScheduleCardUIModel,
        glideRequests: RequestManager,
    ) {
        val contestInfo = model.contestInfo
        // The listed colours are drawn as a gradient from top-right to bottom-left; with no
        // colours the background is removed.
        binding.contentLayout.background = if (model.backgroundColors.isNotEmpty()) {
            GradientDrawable(GradientDrawable.Orientation.TR_BL, model.backgroundColors.toIntArray())
        } else null
        // A missing or blank URL clears the image, so a recycled card does not keep the previous
        // schedule's picture.
        model.frontImage1?.takeIf { it.isNotBlank() }?.let { binding.imageForeground.loadBitmapInto(glideRequests = glideRequests, url = it) }
            ?: binding.imageForeground.setImageDrawable(null)
        model.frontImage2?.takeIf { it.isNotBlank() }?.let { binding.imageForeground2.loadBitmapInto(glideRequests = glideRequests, url = it) }
            ?: binding.imageForeground2.setImageDrawable(null)

        binding.textContestTitle.text = model.title
        binding.textContestTitle.setTextColor(model.titleColor)
        // A blank subtitle hides its view; a present one uses the title's colour.
        if (model.subtitle.isNullOrBlank()) {
            binding.textContestDesc.hide()
        } else {
            binding.textContestDesc.text = model.subtitle
            binding.textContestDesc.setTextColor(model.titleColor)
            binding.textContestDesc.show()
        }
        binding.textContestTimeTop.setTextColor(contestInfo.bottomLabelColor)
        binding.textContestTimeTop.text = contestInfo.contestDateFormatted
        binding.textContestTime.setTextColor(contestInfo.contestTimeColor)
        binding.textContestTime.text = contestInfo.contestTimeFormatted
        binding.textContestAward.setTextColor(contestInfo.prizeColor)
        binding.textContestAward.text = contestInfo.prize

        // Blank URLs count as missing, so the info icon is hidden and its listener removed.
        val infoImageUrl = contestInfo.infoImageUrl?.takeIf { it.isNotBlank() }
        if (infoImageUrl == null) {
            binding.imageInfo.setOnClickListener(null)
            binding.imageInfo.hide()
        } else {
            binding.imageInfo.setOnClickListener { scheduleActions.infoAction(infoImageUrl) }
            binding.imageInfo.show()
        }
        // Whether the contest is live is checked at tap time, not at bind time, so a card bound
        // before the contest opens joins once it is live. Before that, a tap shows the info image,
        // or does nothing when there is none.
        setOnClickListener {
            if (scheduleTimeRetriever.isContestLive(contestInfo.contestTime, contestInfo.canJoinAfter)) {
                scheduleActions.joinAction(contestInfo.contestId, contestInfo.autoPilot, model.scheduleType, model.entranceRequirement)
            } else {
                infoImageUrl?.let { scheduleActions.infoAction(it) }
            }
        }
    }
}
