/*
 * Tells DiffUtil how to compare balance activity rows. Two items are the same row when id, type
 * and currency match, with currency compared ignoring case. Their contents are unchanged when all
 * the listed fields match.
 */
package trivia.flow.earning.account_activities

import androidx.recyclerview.widget.DiffUtil
import trivia.ui_adapter.earning.model.BalanceActivityUIModel

class AccountActivitiesDiffCallback : DiffUtil.ItemCallback<BalanceActivityUIModel>() {
    override fun areItemsTheSame(
        oldItem: BalanceActivityUIModel,
        newItem: BalanceActivityUIModel
    ): Boolean {
        return oldItem.id.equals(newItem.id) &&
                oldItem.type == newItem.type && oldItem.currency
            .equals(newItem.currency, ignoreCase = true)
    }

    override fun areContentsTheSame(
        oldItem: BalanceActivityUIModel,
        newItem: BalanceActivityUIModel
    ): Boolean {
        // amountText, balanceText and label are compared by their string form, so two different
        // text objects with the same characters count as equal. A null amountText or balanceText
        // on both sides also counts as equal.
        return oldItem.status == newItem.status &&
                oldItem.title == newItem.title &&
                oldItem.subtitle == newItem.subtitle &&
                oldItem.date == newItem.date &&
                oldItem.time == newItem.time &&
                oldItem.amount == newItem.amount &&
                oldItem.iconUrl == newItem.iconUrl &&
                oldItem.note == newItem.note &&
                oldItem.reference == newItem.reference &&
                oldItem.category == newItem.category &&
                oldItem.balance == newItem.balance &&
                oldItem.amountText?.toString() == newItem.amountText?.toString() &&
                oldItem.balanceText?.toString() == newItem.balanceText?.toString() &&
                oldItem.label.toString() == newItem.label.toString()
    }
}
