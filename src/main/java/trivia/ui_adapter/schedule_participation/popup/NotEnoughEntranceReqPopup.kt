/*
 * Shows a dialog telling the user they lack what a schedule's entrance requires, and sends them
 * onward through navigation callbacks the caller supplies. The binding and dialog are built once
 * in the constructor, and init wires each button to dismiss the dialog before running its
 * callback. showRequirement rewrites the title, description and action label, and shows or hides
 * the buttons. It chooses these by requirement type and, for VIP tickets and coins, by product
 * flavor, then shows the dialog. Because one binding is reused across calls, each branch that
 * writes the views sets the visibility of all four toggled views.
 */
package trivia.ui_adapter.schedule_participation.popup

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import androidx.appcompat.app.AlertDialog
import java.math.BigDecimal
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.localization.R
import trivia.library.logger.tracking.OKTracker
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.setVisible
import trivia.ui_adapter.core.show
import trivia.ui_adapter.schedule_participation.databinding.EmptyVipTicketPopupBinding

class NotEnoughEntranceReqPopup(
    private val context: Context,
    private val tracker: OKTracker,
    private val environment: EnvironmentProvider,
    private val sessionConfigs: SessionConfigs,
    private val goToShop: () -> Unit,
    private val goToDeposit: () -> Unit,
    private val goToHome: () -> Unit
) {
    private val binding: EmptyVipTicketPopupBinding =
        EmptyVipTicketPopupBinding.inflate(LayoutInflater.from(context))
    private val dialog: Dialog = AlertDialog.Builder(context)
        .setCancelable(true)
        .setView(binding.root)
        .create()

    /**
     * Requested before the first show, so the no-title feature is in place when AlertDialog
     * installs its content; the transparent decor background lets the inflated layout draw its own
     * frame.
     */
    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.decorView?.setBackgroundResource(android.R.color.transparent)

        binding.imageClose.setOnClickListener {
            dialog.dismiss()
        }
        // Each button dismisses first and then navigates, so the popup does not stay over the
        // screen that the callback opens.
        binding.buttonAction.setOnClickListener {
            dialog.dismiss()
            goToShop()
        }
        binding.buttonDepositToken.setOnClickListener {
            dialog.dismiss()
            goToDeposit()
        }
        binding.buttonWinToken.setOnClickListener {
            dialog.dismiss()
            goToHome()
        }
    }

    /**
     * Guarded so that calling it while the dialog is closed, or was never shown, does nothing.
     */
    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun showRequirement(entranceRequirement: EntranceRequirement, owned: BigDecimal) {
        when (entranceRequirement) {
            is EntranceRequirement.VipTicket -> {
                // A flavor other than Fun or Blockchain falls into the empty branch, which leaves
                // the views as the previous call or the inflated layout left them, yet the dialog
                // is still shown at the end.
                when (environment.getProductFlavor()) {
                    ProductFlavor.Fun -> {
                        // The first title is picked only when owned equals BigDecimal.ZERO; for
                        // example, owned 0 gives no_vip_ticket_title and owned 2 gives
                        // no_vip_ticket_title_2.
                        binding.textTitle.text = if (owned == BigDecimal.ZERO) context.getText(R.string.no_vip_ticket_title)
                        else context.getText(R.string.no_vip_ticket_title_2)
                        binding.textDescription.text = context.getString(R.string.go_to_market_desc)
                        binding.buttonAction.text = context.getString(R.string.go_to_shop)
                        binding.buttonAction.show()
                        binding.imagePrize.hide()
                        binding.buttonDepositToken.hide()
                        binding.buttonWinToken.hide()
                    }
                    ProductFlavor.Blockchain -> {
                        binding.textTitle.text = if (owned == BigDecimal.ZERO) context.getText(R.string.no_vip_ticket_title)
                        else context.getText(R.string.no_vip_ticket_title_2)
                        binding.textDescription.text = context.getString(R.string.go_to_market_desc)
                        binding.buttonAction.text = context.getString(R.string.go_to_shop)
                        binding.buttonAction.show()
                        binding.imagePrize.hide()
                        // The deposit button's visibility follows the session's notifications
                        // setting, while this branch always shows the win-token button.
                        binding.buttonDepositToken.setVisible(sessionConfigs.isNotificationsEnabled)
                        binding.buttonWinToken.show()
                    }
                    else -> {}
                }
            }
            is EntranceRequirement.Coin -> {
                when (environment.getProductFlavor()) {
                    ProductFlavor.Fun -> {
                        binding.textTitle.text = context.getText(R.string.no_coin_title)
                        binding.textDescription.text = context.getString(R.string.go_to_market_desc_coin)
                        binding.buttonAction.text = context.getString(R.string.buy_coin)
                        binding.buttonAction.show()
                        binding.imagePrize.hide()
                        binding.buttonDepositToken.hide()
                        binding.buttonWinToken.hide()
                    }
                    ProductFlavor.Blockchain -> {
                        binding.textTitle.text = context.getText(R.string.no_coin_title)
                        binding.textDescription.text = context.getString(R.string.go_to_market_desc_coin)
                        // Unlike the Fun coin branch, which uses buy_coin, this label is
                        // go_to_shop.
                        binding.buttonAction.text = context.getString(R.string.go_to_shop)
                        binding.buttonAction.show()
                        binding.imagePrize.hide()
                        binding.buttonDepositToken.setVisible(sessionConfigs.isNotificationsEnabled)
                        binding.buttonWinToken.show()
                    }
                    else -> {}
                }
            }
            is EntranceRequirement.Diamond -> {
                // Diamond ignores both the flavor and the owned amount and offers only the shop
                // action.
                binding.textTitle.text = context.getText(R.string.no_diamond_title)
                binding.textDescription.text = context.getString(R.string.go_to_market_desc)
                binding.buttonAction.text = context.getString(R.string.go_to_shop)
                binding.buttonAction.show()
                binding.imagePrize.hide()
                binding.buttonDepositToken.hide()
                binding.buttonWinToken.hide()
            }
            else -> {
                // Any other requirement type gets the plain shop view with every extra button
                // hidden.
                binding.textTitle.text = ""
                binding.textDescription.text = context.getString(R.string.go_to_market_desc_coin)
                binding.buttonAction.text = context.getString(R.string.go_to_shop)
                binding.buttonAction.show()
                binding.imagePrize.hide()
                binding.buttonDepositToken.hide()
                binding.buttonWinToken.hide()
            }
        }
        // Reached from every branch, so the dialog is shown even when a branch changed nothing.
        dialog.show()
    }
}
