/*
 * Builds a cancellable, title-less end-of-contest dialog once, then fills its shared binding again
 * on every show() from an EliminatedPlayerPopupModel: texts, an optional image, the main button's
 * label and action, and a play-again cost badge chosen by the entrance requirement. Any dismissal
 * of the dialog, whether by back press or by a button, runs onDismissAction through the dismiss
 * listener, and each button adds its own tracking event and callback. Views and listeners persist
 * between calls, so show() sets each click listener again and applies the play-again flag last.
 */
package trivia.flow.contest.popup

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.RequestManager
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.flow.contest.databinding.EliminatedPopupBinding
import trivia.library.localization.R
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.logger.tracking.OKTracker
import trivia.library.navigation.NavActions
import trivia.ui_adapter.contest.model.EliminatedPlayerPopupModel
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.loadBitmapInto
import trivia.ui_adapter.core.setTintColor
import trivia.ui_adapter.core.setTintResource
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.toPx

/**
 * onDismissAction and onCloseAction are used only in init, while buyPowerups and playAgain are
 * kept as fields for the listeners installed in show().
 */
class EliminatedPopup(
    context: Context,
    private val logger: OKLogger,
    private val tracker: OKTracker,
    private val screenTracker: OKScreenTracker,
    private val isTutorialContest: Boolean,
    onDismissAction: () -> Unit,
    onCloseAction: () -> Unit,
    private val buyPowerups: () -> Unit,
    private val playAgain: () -> Unit,
) {
    private val binding: EliminatedPopupBinding = EliminatedPopupBinding.inflate(
        LayoutInflater.from(context)
    )
    private var dialog: Dialog

    init {
        // Cancellable, so a back press closes the dialog and still fires onDismissAction.
        dialog = AlertDialog.Builder(context).setCancelable(true).setView(binding.root).create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.decorView?.setBackgroundResource(android.R.color.transparent)
        dialog.setOnDismissListener {
            onDismissAction.invoke()
        }

        // Because this dismisses the dialog, onDismissAction runs here as well as onCloseAction.
        binding.continueToWatch.setOnClickListener {
            tracker.trackEvent("close_button_contest_end")
            dialog.dismiss()
            onCloseAction.invoke()
        }
    }

    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun show(
        activity: AppCompatActivity,
        glideRequests: RequestManager,
        model: EliminatedPlayerPopupModel,
        playAgainAction: Boolean,
    ) {
        // The screen name depends on the tutorial flag fixed at construction.
        screenTracker.trackScreen(if (isTutorialContest) "onboard_eliminated" else "contest_eliminated")
        logger.logEventMessage("show_popup", "EliminatedPlayerPopup", OkLogLevel.INFO)

        binding.subtitle.setText(model.subtitle)
        binding.textCorrectAnsweredQCount.setText(model.mainText)

        if (model.imageUrl != null)
            binding.imageEmoji.loadBitmapInto(glideRequests, model.imageUrl!!)

        // A custom buttonText also strips the button's compound drawables and padding; the default
        // label leaves them as they are.
        if (model.buttonText != null) {
            binding.getPowerups.setText(model.buttonText!!)
            binding.getPowerups.setCompoundDrawables(null, null, null, null)
            binding.getPowerups.setPadding(0, 0, 0, 0)
        } else {
            binding.getPowerups.setText(activity.getString(R.string.buy_wildcard_after_eliminated))
        }

        // Each requirement shows the three badge views and sets an icon and a text: Diamond,
        // VipTicket and Coin show their count (Diamond with count 5 shows the diamond icon and
        // "5"), AdOnly shows the ad icon with the localized watch string, and None hides the
        // badge. Diamond and VipTicket are tinted accentColor, while AdOnly and Coin have their
        // tint cleared.
        when (model.entranceRequirement) {
            EntranceRequirement.None -> {
                binding.viewPlayAgainReqBg.hide()
                binding.imagePlayAgainRequirement.hide()
                binding.playAgainRequirement.hide()
            }

            is EntranceRequirement.Diamond -> {
                binding.viewPlayAgainReqBg.show()
                binding.imagePlayAgainRequirement.show()
                binding.playAgainRequirement.show()

                binding.imagePlayAgainRequirement.setImageResource(trivia.library.assets.R.drawable.vector_diamond)
                binding.imagePlayAgainRequirement.setTintResource(
                    activity,
                    trivia.library.assets.R.color.accentColor
                )
                binding.playAgainRequirement
                    .setText((model.entranceRequirement as EntranceRequirement.Diamond).count.toString())
            }

            is EntranceRequirement.VipTicket -> {
                binding.viewPlayAgainReqBg.show()
                binding.imagePlayAgainRequirement.show()
                binding.playAgainRequirement.show()

                binding.imagePlayAgainRequirement.setImageResource(trivia.library.assets.R.drawable.vector_vip_purple)
                binding.imagePlayAgainRequirement.setTintResource(
                    activity,
                    trivia.library.assets.R.color.accentColor
                )
                binding.playAgainRequirement
                    .setText((model.entranceRequirement as EntranceRequirement.VipTicket).count.toString())
            }

            EntranceRequirement.AdOnly -> {
                binding.viewPlayAgainReqBg.show()
                binding.imagePlayAgainRequirement.show()
                binding.playAgainRequirement.show()

                binding.imagePlayAgainRequirement.setImageResource(trivia.library.assets.R.drawable.vector_watch_ad_small)
                binding.imagePlayAgainRequirement.setTintColor(null)
                binding.playAgainRequirement.setText(activity.getString(R.string.watch))
            }

            is EntranceRequirement.Coin -> {
                binding.viewPlayAgainReqBg.show()
                binding.imagePlayAgainRequirement.show()
                binding.playAgainRequirement.show()

                binding.imagePlayAgainRequirement.setImageResource(trivia.library.assets.R.drawable.coin_colorful)
                binding.imagePlayAgainRequirement.setTintColor(null)
                binding.playAgainRequirement
                    .setText((model.entranceRequirement as EntranceRequirement.Coin).count.toString())
            }

            else -> {}
        }

        // With a clickUrl, the main button opens that URL instead of buying powerups; the dialog
        // is dismissed before the launch, and any exception from starting the activity is
        // swallowed.
        if (model.clickUrl != null) {
            binding.getPowerups.setOnClickListener {
                dialog.dismiss()
                tracker.trackEvent("sponsored_popup_click", null)
                try {
                    activity.startActivity(NavActions.createUrlIntent(model.clickUrl!!))
                } catch (ignore: Exception) {
                }
            }
        } else {
            binding.getPowerups.setOnClickListener {
                tracker.trackEvent("get_powerup_contest_end")
                dialog.dismiss()
                buyPowerups.invoke()
            }
        }

        // Runs after the requirement switch, so without play-again the badge is hidden even if a
        // requirement branch made it visible.
        if (playAgainAction) {
            binding.playAgain.show()
            // Width 0 replaces the fixed width that the other branch may have set on an earlier
            // show().
            binding.getPowerups.width = 0
            binding.playAgain.setOnClickListener {
                tracker.trackEvent("play_again")
                dialog.dismiss()
                playAgain.invoke()
            }
        } else {
            binding.playAgain.hide()
            binding.viewPlayAgainReqBg.hide()
            binding.imagePlayAgainRequirement.hide()
            binding.playAgainRequirement.hide()
            binding.getPowerups.width = 200.toPx()
            // Clears a listener left from an earlier show(), so the hidden button keeps no old
            // action.
            binding.playAgain.setOnClickListener(null)
        }

        dialog.show()
    }
}
