/*
 * Renders a list of balance activity records in a RecyclerView, with a row layout and binder
 * chosen by each record's operation type. The rows live in asyncDiffUtil: setItems or updateItems
 * submit a new list, and getItemCount, getItemViewType and onBindViewHolder all read the same
 * read-only list by position. getItemViewType turns a record's operationType into its id.
 * onCreateViewHolder maps that id back to a holder class and an inflated binding, and
 * onBindViewHolder casts the holder to that class before calling its bind. Every holder shares the
 * adapter's icons, labels and colors, which are resolved once, and the isUnconfirmedTransaction
 * flag switches the prize label and the status icon group.
 */
package trivia.flow.earning.account_activities

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import trivia.feature.balance_activity.domain.model.BalanceOperationStatus
import trivia.feature.balance_activity.domain.model.BalanceOperationType
import trivia.flow.core.getDrawableCompat
import trivia.flow.core.helper.copyToClipboard
import trivia.flow.core.recycler_view.AsyncDiffUtil
import trivia.flow.earning.databinding.AwardActivityItemBinding
import trivia.flow.earning.databinding.BankActivityItemBinding
import trivia.flow.earning.databinding.BonusActivityItemBinding
import trivia.flow.earning.databinding.CardActivityItemBinding
import trivia.flow.earning.databinding.CashoutActivityItemBinding
import trivia.flow.earning.databinding.ContestFeeActivityItemBinding
import trivia.flow.earning.databinding.PapercheckActivityItemBinding
import trivia.flow.earning.databinding.PaypalActivityItemBinding
import trivia.flow.earning.databinding.PurchaseActivityItemBinding
import trivia.flow.earning.databinding.SystemActivityItemBinding
import trivia.flow.earning.databinding.TicketConvActivityItemBinding
import trivia.flow.earning.databinding.ToslaActivityItemBinding
import trivia.flow.earning.databinding.VenmoActivityItemBinding
import trivia.library.assets.R
import trivia.library.core.providers.DispatcherProvider
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.show
import trivia.ui_adapter.earning.model.AmountState
import trivia.ui_adapter.earning.model.BalanceActivityUIModel

/**
 * context is a plain constructor parameter, not a property. Only the initializers below read it,
 * so the adapter keeps the resolved drawables, strings and colors and not the Context.
 * isUnconfirmedTransaction is fixed for the adapter's lifetime, and the holders read it on every
 * bind instead of from the row model.
 */
class AccountActivitiesAdapter(
    context: Context,
    coroutineScope: CoroutineScope,
    dispatcherProvider: DispatcherProvider,
    private val isUnconfirmedTransaction: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The three status icons are resolved once and the same Drawable objects are handed to every
     * bound row. A COMPLETED status shows checkIcon, PENDING shows sandTimerIcon and FAILED shows
     * closeIcon.
     */
    private val checkIcon = context.getDrawableCompat(R.drawable.vector_check)
    private val closeIcon = context.getDrawableCompat(R.drawable.vector_close_red)
    /**
     * sandTimerIcon is the only drawable used for PENDING rows, in every holder that shows a
     * status.
     */
    private val sandTimerIcon = context.getDrawableCompat(R.drawable.vector_sand_timer)

    /**
     * Labels are read from resources once, at construction. The holders assign these strings on
     * each bind instead of looking them up. The exceptions are daily_spin, daily_login and
     * tag_coin, which the reward holders fetch from the row's own context every time.
     */
    private val transactionAmountLabel =
        context.getString(trivia.library.localization.R.string.transaction_amount)
    /**
     * When isUnconfirmedTransaction is set, most holders use prizeLabel as the amount caption in
     * place of transactionAmountLabel.
     */
    private val prizeLabel = context.getString(trivia.library.localization.R.string.prize)

    /**
     * depositLabel and cashoutLabel become the titles of TOKEN_DEPOSIT and TOKEN_CASHOUT rows.
     * Those two holders overwrite the layout's title text on every bind.
     */
    private val depositLabel = context.getString(trivia.library.localization.R.string.trivia_deposit)
    private val cashoutLabel = context.getString(trivia.library.localization.R.string.trivia_cashout)

    /**
     * The three staking labels are read only by SystemActivityViewHolder. stakingAwardLabel titles
     * STAKE_REWARD rows. stakingAddLabel or stakingCancelLabel titles STAKE_ADD_OR_CANCEL rows,
     * depending on the amount state.
     */
    private val stakingAddLabel =
        context.getString(trivia.library.localization.R.string.staking_transaction_add)
    private val stakingCancelLabel =
        context.getString(trivia.library.localization.R.string.staking_transaction_cancel)
    private val stakingAwardLabel =
        context.getString(trivia.library.localization.R.string.staking_transaction_award)

    /**
     * These colors back amountColor, one per AmountState value. A row's amount, its caption and,
     * in most layouts, its title are tinted with the same one of these three.
     */
    private val positiveColor = context.getColorFromResource(R.color.correct_answer_three)
    private val negativeColor = context.getColorFromResource(R.color.incorrect_answer_three)
    /**
     * neutralColor is what amountColor returns for AmountState.NEUTRAL.
     */
    private val neutralColor = context.getColorFromResource(R.color.selected_image_answer_border)

    /**
     * Both callbacks use plain equality. Because item identity is full equality, a record with any
     * changed field does not count as the same item, and the diff reports it as a removal plus an
     * insertion. areContentsTheSame is therefore only reached for pairs that are already equal,
     * where it returns true.
     */
    private val diffUtilItemCallback = object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Property initializers run in declaration order, so diffUtilItemCallback has to stay above
     * this field, which reads it. Every read of rows in this class goes through getReadOnlyList
     * here. That makes setItems and updateItems the only two ways the displayed rows change.
     */
    private val asyncDiffUtil: AsyncDiffUtil<Any> = AsyncDiffUtil(
        adapter = this,
        coroutineScope = coroutineScope,
        dispatcherProvider = dispatcherProvider,
        itemCallback = diffUtilItemCallback
    )

    /** Shows [list] in place of the current rows (diffed off the main thread). */
    fun setItems(list: List<BalanceActivityUIModel>) = asyncDiffUtil.submitList(list)

    /**
     * The cast is unchecked because generics are erased at runtime. No element is inspected here,
     * so a non-model item passed in through updateItems fails only when a caller reads that
     * element as a BalanceActivityUIModel.
     */
    @Suppress("UNCHECKED_CAST")
    fun getItems(): List<BalanceActivityUIModel> = asyncDiffUtil.getReadOnlyList() as List<BalanceActivityUIModel>

    /**
     * Reads the size of the current list on every call. An empty list gives 0 rows, and
     * RecyclerView then asks for no view types or bindings.
     */
    override fun getItemCount(): Int {
        return asyncDiffUtil.getReadOnlyList().size
    }

    /**
     * Every element must be a BalanceActivityUIModel, because this cast throws ClassCastException
     * for anything else that reaches the list through updateItems.
     */
    override fun getItemViewType(position: Int): Int {
        val balanceDepositActivityUIModel =
            asyncDiffUtil.getReadOnlyList()[position] as BalanceActivityUIModel
        val operationType = balanceDepositActivityUIModel.operationType
        // The returned id is the key that onCreateViewHolder matches against each operation type's
        // id. The two must stay consistent.
        return operationType.id
    }

    /**
     * Each branch casts holder to the class that onCreateViewHolder builds for the same type, so
     * the two mappings must be edited together. A mismatch throws ClassCastException at bind time.
     * SYSTEM, STAKE_REWARD and STAKE_ADD_OR_CANCEL all go to SystemActivityViewHolder, which tells
     * them apart by operationType.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val balanceDepositActivityUIModel =
            asyncDiffUtil.getReadOnlyList()[position] as BalanceActivityUIModel
        val operationType = balanceDepositActivityUIModel.operationType
        when (operationType) {
            BalanceOperationType.SYSTEM -> {
                // The cast is a smart-cast statement: after it, holder is treated as
                // SystemActivityViewHolder in this branch, and the call below needs no explicit
                // conversion.
                holder as SystemActivityViewHolder
                holder.bind(balanceDepositActivityUIModel)
            }
            BalanceOperationType.TOSLA -> {
                holder as ToslaActivityViewHolder
                holder.bind(balanceDepositActivityUIModel)
            }
            BalanceOperationType.PRIZE -> {
                holder as AwardActivityViewHolder
                holder.bind(balanceDepositActivityUIModel)
            }
            BalanceOperationType.PURCHASE -> {
                holder as PurchaseActivityViewHolder
                holder.bind(balanceDepositActivityUIModel)
            }
            BalanceOperationType.PAYPAL -> {
                holder as PaypalActivityViewHolder
                holder.bind(balanceDepositActivityUIModel)
            }
            BalanceOperationType.VENMO -> {
                holder as VenmoActivityViewHolder
                holder.bind(balanceDepositActivityUIModel)
            }
            BalanceOperationType.CARD -> {
                holder as CardActivityViewHolder
                holder.bind(balanceDepositActivityUIModel)
            }
            BalanceOperationType.PAPER_CHECK -> {
                holder as PaperCheckActivityViewHolder
                holder.bind(balanceDepositActivityUIModel)
            }
            BalanceOperationType.CONTEST_FEE -> {
                holder as ContestFeeActivityViewHolder
                holder.bind(balanceDepositActivityUIModel)
            }
            BalanceOperationType.TICKET_CONVERSATION -> {
                holder as TicketConvActivityViewHolder
                holder.bind(balanceDepositActivityUIModel)
            }
            BalanceOperationType.BONUS -> {
                holder as BonusActivityViewHolder
                holder.bind(balanceDepositActivityUIModel)
            }
            BalanceOperationType.IBAN -> {
                holder as BankActivityViewHolder
                holder.bind(balanceDepositActivityUIModel)
            }
            BalanceOperationType.TOKEN_DEPOSIT -> {
                // TOKEN_DEPOSIT binds DepositActivityViewHolder, whose binding is the bonus row
                // layout rather than a layout of its own.
                holder as DepositActivityViewHolder
                holder.bind(balanceDepositActivityUIModel)
            }
            BalanceOperationType.TOKEN_CASHOUT -> {
                holder as CashoutActivityViewHolder
                holder.bind(balanceDepositActivityUIModel)
            }
            BalanceOperationType.DAILY_SPIN_REWARD -> {
                // Both daily reward types bind holders that are built on the purchase row layout
                // but read dailySpinInfo or dailyLoginInfo instead of purchaseInfo.
                holder as DailySpinRewardViewHolder
                holder.bind(balanceDepositActivityUIModel)
            }
            BalanceOperationType.DAILY_LOGIN_REWARD -> {
                holder as DailyLoginRewardViewHolder
                holder.bind(balanceDepositActivityUIModel)
            }
            BalanceOperationType.STAKE_REWARD -> {
                holder as SystemActivityViewHolder
                holder.bind(balanceDepositActivityUIModel)
            }
            BalanceOperationType.STAKE_ADD_OR_CANCEL -> {
                holder as SystemActivityViewHolder
                holder.bind(balanceDepositActivityUIModel)
            }
        }
    }

    /**
     * Conditions are tested top to bottom and the first matching id wins, so if two operation
     * types ever shared an id, the later branch would never run. Every binding is inflated with
     * attachToParent false because RecyclerView attaches the holder's view itself. An unmatched id
     * throws a bare Throwable, which a catch of Exception would not intercept.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == BalanceOperationType.SYSTEM.id -> {
                SystemActivityViewHolder(
                    itemBinding = SystemActivityItemBinding.inflate(
                        /* inflater = */ LayoutInflater.from(parent.context),
                        /* parent = */ parent,
                        /* attachToParent = */ false
                    )
                )
            }
            viewType == BalanceOperationType.TOSLA.id -> {
                ToslaActivityViewHolder(
                    itemBinding = ToslaActivityItemBinding.inflate(
                        /* inflater = */ LayoutInflater.from(parent.context),
                        /* parent = */ parent,
                        /* attachToParent = */ false
                    )
                )
            }
            viewType == BalanceOperationType.PRIZE.id -> {
                AwardActivityViewHolder(
                    itemBinding = AwardActivityItemBinding.inflate(
                        /* inflater = */ LayoutInflater.from(parent.context),
                        /* parent = */ parent,
                        /* attachToParent = */ false
                    )
                )
            }
            viewType == BalanceOperationType.PURCHASE.id -> {
                PurchaseActivityViewHolder(
                    itemBinding = PurchaseActivityItemBinding.inflate(
                        /* inflater = */ LayoutInflater.from(parent.context),
                        /* parent = */ parent,
                        /* attachToParent = */ false
                    )
                )
            }
            viewType == BalanceOperationType.PAYPAL.id -> {
                PaypalActivityViewHolder(
                    itemBinding = PaypalActivityItemBinding.inflate(
                        /* inflater = */ LayoutInflater.from(parent.context),
                        /* parent = */ parent,
                        /* attachToParent = */ false
                    )
                )
            }
            viewType == BalanceOperationType.VENMO.id -> {
                VenmoActivityViewHolder(
                    itemBinding = VenmoActivityItemBinding.inflate(
                        /* inflater = */ LayoutInflater.from(parent.context),
                        /* parent = */ parent,
                        /* attachToParent = */ false
                    )
                )
            }
            viewType == BalanceOperationType.CARD.id -> {
                CardActivityViewHolder(
                    itemBinding = CardActivityItemBinding.inflate(
                        /* inflater = */ LayoutInflater.from(parent.context),
                        /* parent = */ parent,
                        /* attachToParent = */ false
                    )
                )
            }
            viewType == BalanceOperationType.PAPER_CHECK.id -> {
                PaperCheckActivityViewHolder(
                    itemBinding = PapercheckActivityItemBinding.inflate(
                        /* inflater = */ LayoutInflater.from(parent.context),
                        /* parent = */ parent,
                        /* attachToParent = */ false
                    )
                )
            }
            viewType == BalanceOperationType.CONTEST_FEE.id -> {
                ContestFeeActivityViewHolder(
                    itemBinding = ContestFeeActivityItemBinding.inflate(
                        /* inflater = */ LayoutInflater.from(parent.context),
                        /* parent = */ parent,
                        /* attachToParent = */ false
                    )
                )
            }
            viewType == BalanceOperationType.TICKET_CONVERSATION.id -> {
                TicketConvActivityViewHolder(
                    itemBinding = TicketConvActivityItemBinding.inflate(
                        /* inflater = */ LayoutInflater.from(parent.context),
                        /* parent = */ parent,
                        /* attachToParent = */ false
                    )
                )
            }
            viewType == BalanceOperationType.BONUS.id -> {
                BonusActivityViewHolder(
                    itemBinding = BonusActivityItemBinding.inflate(
                        /* inflater = */ LayoutInflater.from(parent.context),
                        /* parent = */ parent,
                        /* attachToParent = */ false
                    )
                )
            }
            viewType == BalanceOperationType.IBAN.id -> {
                BankActivityViewHolder(
                    itemBinding = BankActivityItemBinding.inflate(
                        /* inflater = */ LayoutInflater.from(parent.context),
                        /* parent = */ parent,
                        /* attachToParent = */ false
                    )
                )
            }
            viewType == BalanceOperationType.TOKEN_DEPOSIT.id -> {
                // TOKEN_DEPOSIT inflates BonusActivityItemBinding. DepositActivityViewHolder then
                // overwrites that layout's title with depositLabel.
                DepositActivityViewHolder(
                    itemBinding = BonusActivityItemBinding.inflate(
                        /* inflater = */ LayoutInflater.from(parent.context),
                        /* parent = */ parent,
                        /* attachToParent = */ false
                    )
                )
            }
            viewType == BalanceOperationType.TOKEN_CASHOUT.id -> {
                CashoutActivityViewHolder(
                    itemBinding = CashoutActivityItemBinding.inflate(
                        /* inflater = */ LayoutInflater.from(parent.context),
                        /* parent = */ parent,
                        /* attachToParent = */ false
                    )
                )
            }
            viewType == BalanceOperationType.DAILY_SPIN_REWARD.id -> {
                // DAILY_SPIN_REWARD and DAILY_LOGIN_REWARD both inflate the purchase layout. Each
                // still gets its own holder class, and those holders set the title and amount
                // caption text that a purchase row leaves untouched.
                DailySpinRewardViewHolder(
                    itemBinding = PurchaseActivityItemBinding.inflate(
                        /* inflater = */ LayoutInflater.from(parent.context),
                        /* parent = */ parent,
                        /* attachToParent = */ false
                    )
                )
            }
            viewType == BalanceOperationType.DAILY_LOGIN_REWARD.id -> {
                DailyLoginRewardViewHolder(
                    itemBinding = PurchaseActivityItemBinding.inflate(
                        /* inflater = */ LayoutInflater.from(parent.context),
                        /* parent = */ parent,
                        /* attachToParent = */ false
                    )
                )
            }
            viewType == BalanceOperationType.STAKE_REWARD.id -> {
                // Both staking types build the same holder and layout as SYSTEM. RecyclerView
                // pools holders by view type, so they are recycled separately from SYSTEM rows
                // whenever their ids differ.
                SystemActivityViewHolder(
                    itemBinding = SystemActivityItemBinding.inflate(
                        /* inflater = */ LayoutInflater.from(parent.context),
                        /* parent = */ parent,
                        /* attachToParent = */ false
                    )
                )
            }
            viewType == BalanceOperationType.STAKE_ADD_OR_CANCEL.id -> {
                SystemActivityViewHolder(
                    itemBinding = SystemActivityItemBinding.inflate(
                        /* inflater = */ LayoutInflater.from(parent.context),
                        /* parent = */ parent,
                        /* attachToParent = */ false
                    )
                )
            }
            else -> throw Throwable("unknown view type")
        }
    }

    /**
     * One holder serves three operation types. STAKE_REWARD and STAKE_ADD_OR_CANCEL get fixed
     * titles, always show the balance views and hide the status group whatever
     * isUnconfirmedTransaction says. SYSTEM, the only other type onBindViewHolder routes here,
     * uses the model's description and the flag-driven caption and status.
     */
    inner class SystemActivityViewHolder(private val itemBinding: SystemActivityItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(balanceDepositActivityUIModel: BalanceActivityUIModel) {
            // The staking branches always caption the amount with transactionAmountLabel, even
            // when isUnconfirmedTransaction is set.
            if (balanceDepositActivityUIModel.operationType == BalanceOperationType.STAKE_REWARD) {
                itemBinding.labelPaidA.text = transactionAmountLabel

                itemBinding.labelPaidA.setTextColor(
                    amountColor(balanceDepositActivityUIModel.amountState)
                )

                // The date is shown as the model gives it, with no formatting in the adapter.
                itemBinding.textDateA.text = balanceDepositActivityUIModel.date

                // Balance views are shown unconditionally in this branch. A null balance leaves
                // them visible with empty text instead of hiding them as the SYSTEM branch does.
                itemBinding.labelBalanceA.show()
                itemBinding.textBalanceA.show()
                itemBinding.textBalanceA.text = balanceDepositActivityUIModel.balance

                itemBinding.textPaidA.setTextColor(
                    amountColor(balanceDepositActivityUIModel.amountState)
                )

                // amount is displayed as provided. Its sign is not re-derived here, and only its
                // color depends on amountState.
                itemBinding.textPaidA.text = balanceDepositActivityUIModel.amount

                // The title is the fixed staking award label, not model.description.
                itemBinding.textContestTypeA.text = stakingAwardLabel

                // Status is never shown for stake reward rows, regardless of
                // isUnconfirmedTransaction.
                itemBinding.groupStatusA.hide()
            } else if (balanceDepositActivityUIModel.operationType == BalanceOperationType.STAKE_ADD_OR_CANCEL) {
                itemBinding.labelPaidA.text = transactionAmountLabel

                itemBinding.labelPaidA.setTextColor(
                    amountColor(balanceDepositActivityUIModel.amountState)
                )

                // This branch repeats the reward branch's caption, date, balance and amount steps.
                // Only the title choice below differs.
                itemBinding.textDateA.text = balanceDepositActivityUIModel.date

                itemBinding.labelBalanceA.show()
                itemBinding.textBalanceA.show()
                itemBinding.textBalanceA.text = balanceDepositActivityUIModel.balance

                itemBinding.textPaidA.setTextColor(
                    amountColor(balanceDepositActivityUIModel.amountState)
                )

                itemBinding.textPaidA.text = balanceDepositActivityUIModel.amount

                // The amount state picks the title. NEGATIVE shows stakingAddLabel, while POSITIVE
                // and NEUTRAL both show stakingCancelLabel. For example, a NEUTRAL amountState
                // gets the cancel label.
                if (balanceDepositActivityUIModel.amountState == AmountState.NEGATIVE) {
                    itemBinding.textContestTypeA.text = stakingAddLabel
                } else {
                    itemBinding.textContestTypeA.text = stakingCancelLabel
                }

                // As with stake rewards, the status group is hidden for add or cancel rows even in
                // unconfirmed mode.
                itemBinding.groupStatusA.hide()
            } else {
                // With isUnconfirmedTransaction the amount is captioned prizeLabel, otherwise
                // transactionAmountLabel. The same choice recurs in most holders below.
                itemBinding.labelPaidA.text = if (isUnconfirmedTransaction) {
                    prizeLabel
                } else {
                    transactionAmountLabel
                }

                itemBinding.textDateA.text = balanceDepositActivityUIModel.date

                // Both balance views are switched on every bind, not only shown. A recycled holder
                // may still display the balance of the row it held before, and hiding them here
                // clears that when balance is null.
                if (balanceDepositActivityUIModel.balance != null) {
                    itemBinding.labelBalanceA.show()
                    itemBinding.textBalanceA.show()
                    itemBinding.textBalanceA.text = balanceDepositActivityUIModel.balance
                } else {
                    itemBinding.labelBalanceA.hide()
                    itemBinding.textBalanceA.hide()
                }

                // Unlike the staking branches, which color labelPaidA first, this branch sets the
                // caption's color after the balance step. The end state is the same.
                itemBinding.labelPaidA.setTextColor(
                    amountColor(balanceDepositActivityUIModel.amountState)
                )

                itemBinding.textPaidA.setTextColor(
                    amountColor(balanceDepositActivityUIModel.amountState)
                )

                itemBinding.textPaidA.text = balanceDepositActivityUIModel.amount

                // A null description becomes an empty string, so a reused holder never keeps the
                // previous row's text.
                itemBinding.textContestTypeA.text = balanceDepositActivityUIModel.description ?: ""

                // The icon is chosen only in unconfirmed mode. The when expression covers
                // COMPLETED, PENDING and FAILED and yields one of the shared drawables. Otherwise
                // the group is hidden and imageStatusA is left unchanged.
                if (isUnconfirmedTransaction) {
                    itemBinding.imageStatusA.setImageDrawable(
                        when (balanceDepositActivityUIModel.status) {
                            BalanceOperationStatus.COMPLETED -> checkIcon
                            BalanceOperationStatus.PENDING -> sandTimerIcon
                            BalanceOperationStatus.FAILED -> closeIcon
                        }
                    )

                    itemBinding.groupStatusA.show()
                } else {
                    itemBinding.groupStatusA.hide()
                }
            }
        }
    }

    /**
     * Bank transfer row. It shows ibanInfo's iban and fullName and tints the title, caption and
     * amount with the amount color. Caption, balance and status follow the flag-driven pattern of
     * the other holders.
     */
    inner class BankActivityViewHolder(private val itemBinding: BankActivityItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(balanceDepositActivityUIModel: BalanceActivityUIModel) {
            itemBinding.labelPaid.text = if (isUnconfirmedTransaction) {
                prizeLabel
            } else {
                transactionAmountLabel
            }

            itemBinding.textDate.text = balanceDepositActivityUIModel.date

            // A missing ibanInfo yields empty strings for both iban and name, which clears any
            // text left by a previous row.
            itemBinding.textIban.text = balanceDepositActivityUIModel.ibanInfo?.iban ?: ""

            itemBinding.textName.text = balanceDepositActivityUIModel.ibanInfo?.fullName ?: ""

            // A null balance hides both the label and the value. A present one shows both and
            // fills in the value.
            if (balanceDepositActivityUIModel.balance != null) {
                itemBinding.labelBalance.show()
                itemBinding.textBalance.show()
                itemBinding.textBalance.text = balanceDepositActivityUIModel.balance
            } else {
                itemBinding.labelBalance.hide()
                itemBinding.textBalance.hide()
            }

            // The title's text comes from the layout. Only its color changes with amountState.
            itemBinding.textTitle.setTextColor(
                amountColor(balanceDepositActivityUIModel.amountState)
            )

            itemBinding.labelPaid.setTextColor(
                amountColor(balanceDepositActivityUIModel.amountState)
            )

            itemBinding.textPaid.setTextColor(
                amountColor(balanceDepositActivityUIModel.amountState)
            )

            itemBinding.textPaid.text = balanceDepositActivityUIModel.amount

            // textPayDate receives description, not a date field from the model.
            itemBinding.textPayDate.text = balanceDepositActivityUIModel.description ?: ""

            // When unconfirmed, the icon follows status and the status group becomes visible.
            // Otherwise the whole group is hidden.
            if (isUnconfirmedTransaction) {
                itemBinding.imageStatus.setImageDrawable(
                    when (balanceDepositActivityUIModel.status) {
                        BalanceOperationStatus.COMPLETED -> checkIcon
                        BalanceOperationStatus.PENDING -> sandTimerIcon
                        BalanceOperationStatus.FAILED -> closeIcon
                    }
                )

                itemBinding.groupStatus.show()
            } else {
                itemBinding.groupStatus.hide()
            }
        }
    }

    /**
     * PayPal row. The same steps as the bank row apply, with paypalInfo's email placed in
     * textEmailVm, or blank when paypalInfo is absent. This holder does not recolor a title.
     */
    inner class PaypalActivityViewHolder(private val itemBinding: PaypalActivityItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(balanceDepositActivityUIModel: BalanceActivityUIModel) {
            itemBinding.labelPaidPp.text = if (isUnconfirmedTransaction) {
                prizeLabel
            } else {
                transactionAmountLabel
            }
            itemBinding.textDatePp.text = balanceDepositActivityUIModel.date
            itemBinding.textEmailVm.text = balanceDepositActivityUIModel.paypalInfo?.email ?: ""
            // The balance views are toggled both ways for the same recycling reason as in the
            // other holders.
            if (balanceDepositActivityUIModel.balance != null) {
                itemBinding.labelBalancePp.show()
                itemBinding.textBalancePp.show()
                itemBinding.textBalancePp.text = balanceDepositActivityUIModel.balance
            } else {
                itemBinding.labelBalancePp.hide()
                itemBinding.textBalancePp.hide()
            }

            itemBinding.labelPaidPp.setTextColor(
                amountColor(balanceDepositActivityUIModel.amountState)
            )

            itemBinding.textPaidPp.setTextColor(
                amountColor(balanceDepositActivityUIModel.amountState)
            )

            itemBinding.textPaidPp.text = balanceDepositActivityUIModel.amount

            // description, or an empty string when null, fills textPayDatePp.
            itemBinding.textPayDatePp.text = balanceDepositActivityUIModel.description ?: ""

            if (isUnconfirmedTransaction) {
                // The icon is assigned branch by branch. The result matches the expression form
                // other holders use: check, sand timer or close for COMPLETED, PENDING or FAILED.
                when (balanceDepositActivityUIModel.status) {
                    BalanceOperationStatus.COMPLETED -> {
                        itemBinding.imageStatusPp.setImageDrawable(checkIcon)
                    }
                    BalanceOperationStatus.PENDING -> {
                        itemBinding.imageStatusPp.setImageDrawable(sandTimerIcon)
                    }
                    BalanceOperationStatus.FAILED -> {
                        itemBinding.imageStatusPp.setImageDrawable(closeIcon)
                    }
                }

                // The group is shown only after the icon has been set, so no stale icon from a
                // reused holder appears with it.
                itemBinding.groupStatusPp.show()
            } else {
                itemBinding.groupStatusPp.hide()
            }
        }
    }

    /**
     * Tosla row. toslaInfo's phone number, or blank when absent, fills phoneText. Caption,
     * balance, color, amount, description and status follow the shared pattern.
     */
    inner class ToslaActivityViewHolder(private val itemBinding: ToslaActivityItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(model: BalanceActivityUIModel) {
            itemBinding.paidLabel.text = if (isUnconfirmedTransaction) {
                prizeLabel
            } else {
                transactionAmountLabel
            }
            itemBinding.dateText.text = model.date
            itemBinding.phoneText.text = model.toslaInfo?.phoneNumber ?: ""
            // A null balance hides both balance views.
            if (model.balance != null) {
                itemBinding.balanceLabel.show()
                itemBinding.balanceText.show()
                itemBinding.balanceText.text = model.balance
            } else {
                itemBinding.balanceLabel.hide()
                itemBinding.balanceText.hide()
            }

            // The caption and the amount share one color from amountState. This layout recolors no
            // title.
            itemBinding.paidLabel.setTextColor(amountColor(model.amountState))
            itemBinding.paidText.setTextColor(amountColor(model.amountState))
            itemBinding.paidText.text = model.amount
            itemBinding.payDateText.text = model.description ?: ""

            // Status handling is identical to the PayPal row: an icon per status in unconfirmed
            // mode, otherwise the group is hidden.
            if (isUnconfirmedTransaction) {
                when (model.status) {
                    BalanceOperationStatus.COMPLETED -> {
                        itemBinding.statusImage.setImageDrawable(checkIcon)
                    }
                    BalanceOperationStatus.PENDING -> {
                        itemBinding.statusImage.setImageDrawable(sandTimerIcon)
                    }
                    BalanceOperationStatus.FAILED -> {
                        itemBinding.statusImage.setImageDrawable(closeIcon)
                    }
                }

                itemBinding.statusGroup.show()
            } else {
                itemBinding.statusGroup.hide()
            }
        }
    }

    /**
     * Venmo row. venmoInfo's accountId, or blank when absent, fills accountIdText. The rest
     * mirrors the Tosla row field for field.
     */
    inner class VenmoActivityViewHolder(private val itemBinding: VenmoActivityItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(model: BalanceActivityUIModel) {
            itemBinding.paidLabel.text = if (isUnconfirmedTransaction) {
                prizeLabel
            } else {
                transactionAmountLabel
            }
            itemBinding.dateText.text = model.date
            // A missing venmoInfo clears the account id text instead of leaving the previous row's
            // value.
            itemBinding.accountIdText.text = model.venmoInfo?.accountId ?: ""
            if (model.balance != null) {
                itemBinding.balanceLabel.show()
                itemBinding.balanceText.show()
                itemBinding.balanceText.text = model.balance
            } else {
                itemBinding.balanceLabel.hide()
                itemBinding.balanceText.hide()
            }

            itemBinding.paidLabel.setTextColor(amountColor(model.amountState))
            itemBinding.paidText.setTextColor(amountColor(model.amountState))
            itemBinding.paidText.text = model.amount
            itemBinding.payDateText.text = model.description ?: ""

            // In unconfirmed mode each status maps to its shared icon before statusGroup is shown.
            if (isUnconfirmedTransaction) {
                when (model.status) {
                    BalanceOperationStatus.COMPLETED -> {
                        itemBinding.statusImage.setImageDrawable(checkIcon)
                    }
                    BalanceOperationStatus.PENDING -> {
                        itemBinding.statusImage.setImageDrawable(sandTimerIcon)
                    }
                    BalanceOperationStatus.FAILED -> {
                        itemBinding.statusImage.setImageDrawable(closeIcon)
                    }
                }

                itemBinding.statusGroup.show()
            } else {
                itemBinding.statusGroup.hide()
            }
        }
    }

    /**
     * Prize row. Title, caption and amount are tinted by amountState. The date, contest type and
     * name slots are fed from prizeInfo as described below.
     */
    inner class AwardActivityViewHolder(private val itemBinding: AwardActivityItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(balanceDepositActivityUIModel: BalanceActivityUIModel) {
            itemBinding.labelPaidA.text = if (isUnconfirmedTransaction) {
                prizeLabel
            } else {
                transactionAmountLabel
            }
            // With isUnconfirmedTransaction set and prizeInfo present, the date slot shows
            // prizeInfo.contestTime instead of the model's date. For example, unconfirmed mode
            // with a null prizeInfo, or any prizeInfo in confirmed mode, shows date.
            itemBinding.textDateA.text = if (isUnconfirmedTransaction &&
                balanceDepositActivityUIModel.prizeInfo != null
            ) {
                balanceDepositActivityUIModel.prizeInfo!!.contestTime
            } else {
                balanceDepositActivityUIModel.date
            }
            // prizeInfo.title goes into textContestTypeA, or an empty string when prizeInfo or its
            // title is absent.
            itemBinding.textContestTypeA.text = balanceDepositActivityUIModel.prizeInfo?.title ?: ""
            // textNameA also receives contestTime. In unconfirmed mode with prizeInfo present, the
            // contest time therefore appears in both textDateA and textNameA.
            itemBinding.textNameA.text = balanceDepositActivityUIModel.prizeInfo?.contestTime ?: ""
            if (balanceDepositActivityUIModel.balance != null) {
                itemBinding.labelBalanceA.show()
                itemBinding.textBalanceA.show()
                itemBinding.textBalanceA.text = balanceDepositActivityUIModel.balance
            } else {
                itemBinding.labelBalanceA.hide()
                itemBinding.textBalanceA.hide()
            }

            itemBinding.textTitleA.setTextColor(
                amountColor(balanceDepositActivityUIModel.amountState)
            )

            itemBinding.labelPaidA.setTextColor(
                amountColor(balanceDepositActivityUIModel.amountState)
            )

            itemBinding.textPaidA.setTextColor(
                amountColor(balanceDepositActivityUIModel.amountState)
            )

            itemBinding.textPaidA.text = balanceDepositActivityUIModel.amount

            itemBinding.textPayDateA.text = balanceDepositActivityUIModel.description ?: ""

            // Status icon and group follow the same unconfirmed-only rule as the other holders.
            if (isUnconfirmedTransaction) {
                itemBinding.imageStatusA.setImageDrawable(
                    when (balanceDepositActivityUIModel.status) {
                        BalanceOperationStatus.COMPLETED -> checkIcon
                        BalanceOperationStatus.PENDING -> sandTimerIcon
                        BalanceOperationStatus.FAILED -> closeIcon
                    }
                )

                itemBinding.groupStatusA.show()
            } else {
                itemBinding.groupStatusA.hide()
            }
        }
    }

    /**
     * Card row. It shows a brand logo and cardInfo's card number, plus the shared caption,
     * balance, amount color, description and status steps.
     */
    inner class CardActivityViewHolder(private val itemBinding: CardActivityItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(model: BalanceActivityUIModel) {
            itemBinding.labelPaid.text = if (isUnconfirmedTransaction) {
                prizeLabel
            } else {
                transactionAmountLabel
            }
            itemBinding.textDate.text = model.date

            // A blank or absent brand clears imageLogo. Matching is a case-insensitive
            // substring test, and VISA is tested first. Any other non-blank brand falls back to
            // the Visa logo. For example, "MasterCard Debit" gets the Mastercard logo and "Amex"
            // gets the Visa logo.
            val cardBrand = model.cardInfo?.cardBrand
                ?: ""

            if (cardBrand.isNotBlank()) {
                if (cardBrand.contains("VISA", ignoreCase = true)) {
                    itemBinding.imageLogo.setImageResource(R.drawable.visa_logo)
                } else if (cardBrand.contains("MASTERCARD", ignoreCase = true)) {
                    itemBinding.imageLogo.setImageResource(R.drawable.mastercard_logo)
                } else {
                    itemBinding.imageLogo.setImageResource(R.drawable.visa_logo)
                }
            } else {
                // Clearing the image matters because holders are reused. Without it, a row with no
                // brand would keep the logo of the row it last displayed.
                itemBinding.imageLogo.setImageDrawable(null)
            }

            // The card number is shown exactly as cardInfo gives it, and left blank when cardInfo
            // or the number is absent.
            itemBinding.textCardNumber.text = model.cardInfo?.cardNumber
                ?: ""

            if (model.balance != null) {
                itemBinding.labelBalance.show()
                itemBinding.textBalance.show()
                itemBinding.textBalance.text = model.balance
            } else {
                itemBinding.labelBalance.hide()
                itemBinding.textBalance.hide()
            }

            // Only the caption and the amount are tinted here. The card layout has no title
            // recolored.
            itemBinding.labelPaid.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.textPaid.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.textPaid.text = model.amount

            itemBinding.textPayDate.text = model.description ?: ""

            // Status icons are set per branch, and the group is shown only in unconfirmed mode.
            if (isUnconfirmedTransaction) {
                when (model.status) {
                    BalanceOperationStatus.COMPLETED -> {
                        itemBinding.imageStatus.setImageDrawable(checkIcon)
                    }
                    BalanceOperationStatus.PENDING -> {
                        itemBinding.imageStatus.setImageDrawable(sandTimerIcon)
                    }
                    BalanceOperationStatus.FAILED -> {
                        itemBinding.imageStatus.setImageDrawable(closeIcon)
                    }
                }

                itemBinding.groupStatus.show()
            } else {
                itemBinding.groupStatus.hide()
            }
        }
    }

    /**
     * Purchase row. It shows purchaseInfo's title and up to five wildcard counters, each in its
     * own group. It never sets textTitlePr or labelPaidPr text, so those keep the layout's text,
     * unlike the daily reward holders that reuse this layout.
     */
    inner class PurchaseActivityViewHolder(private val itemBinding: PurchaseActivityItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(balanceDepositActivityUIModel: BalanceActivityUIModel) {
            itemBinding.textDatePr.text = balanceDepositActivityUIModel.date
            itemBinding.textNamePr.text = balanceDepositActivityUIModel.purchaseInfo?.title ?: ""
            // A missing purchaseInfo or missing wildcards hides all five counter groups. The else
            // branch reads both with !! only after this check has passed.
            if (balanceDepositActivityUIModel.purchaseInfo == null ||
                balanceDepositActivityUIModel.purchaseInfo?.wildcards == null
            ) {
                itemBinding.groupPlaynow.hide()
                itemBinding.groupDoubleAnswer.hide()
                itemBinding.groupExtraHealth.hide()
                itemBinding.groupPass.hide()
                itemBinding.groupVip.hide()
            } else {
                // A counter is shown only when it is positive. diamond feeds groupPlaynow,
                // multipleChoice feeds groupDoubleAnswer, extraHealth feeds groupExtraHealth,
                // choiceElimination feeds groupPass and ticket feeds groupVip. For example,
                // diamond 3 and ticket 0 show "3" in textPlaynowCount and hide groupVip.
                if (balanceDepositActivityUIModel.purchaseInfo!!.wildcards!!.diamond <= 0) {
                    itemBinding.groupPlaynow.hide()
                } else {
                    itemBinding.groupPlaynow.show()
                    itemBinding.textPlaynowCount.text = balanceDepositActivityUIModel
                        .purchaseInfo!!
                        .wildcards!!
                        .diamond
                        .toString()
                }

                // A multipleChoice count of zero or below hides groupDoubleAnswer. Otherwise its
                // decimal string fills textDoubleAnswerCount.
                if (balanceDepositActivityUIModel.purchaseInfo!!.wildcards!!.multipleChoice <= 0) {
                    itemBinding.groupDoubleAnswer.hide()
                } else {
                    itemBinding.groupDoubleAnswer.show()
                    itemBinding.textDoubleAnswerCount.text = balanceDepositActivityUIModel
                        .purchaseInfo!!
                        .wildcards!!
                        .multipleChoice
                        .toString()
                }

                // extraHealth follows the same rule, driving groupExtraHealth and
                // textExtraHealthCount.
                if (balanceDepositActivityUIModel.purchaseInfo!!.wildcards!!.extraHealth <= 0) {
                    itemBinding.groupExtraHealth.hide()
                } else {
                    itemBinding.groupExtraHealth.show()
                    itemBinding.textExtraHealthCount.text = balanceDepositActivityUIModel
                        .purchaseInfo!!
                        .wildcards!!
                        .extraHealth
                        .toString()
                }

                // choiceElimination drives groupPass and textPassCount under the same
                // positive-only rule.
                if (balanceDepositActivityUIModel.purchaseInfo!!.wildcards!!.choiceElimination <= 0) {
                    itemBinding.groupPass.hide()
                } else {
                    itemBinding.groupPass.show()
                    itemBinding.textPassCount.text = balanceDepositActivityUIModel
                        .purchaseInfo!!
                        .wildcards!!
                        .choiceElimination
                        .toString()
                }

                // ticket drives groupVip and textVipCount. A zero count hides the group.
                if (balanceDepositActivityUIModel.purchaseInfo!!.wildcards!!.ticket <= 0) {
                    itemBinding.groupVip.hide()
                } else {
                    itemBinding.groupVip.show()
                    itemBinding.textVipCount.text = balanceDepositActivityUIModel
                        .purchaseInfo!!
                        .wildcards!!
                        .ticket
                        .toString()
                }
            }

            // The balance views are toggled independently of the counters, for the same recycling
            // reason as elsewhere.
            if (balanceDepositActivityUIModel.balance != null) {
                itemBinding.labelBalancePr.show()
                itemBinding.textBalancePr.show()
                itemBinding.textBalancePr.text = balanceDepositActivityUIModel.balance
            } else {
                itemBinding.labelBalancePr.hide()
                itemBinding.textBalancePr.hide()
            }

            // Title, caption and amount all take the amount color, even though their texts come
            // from the layout or the model.
            itemBinding.textTitlePr.setTextColor(amountColor(balanceDepositActivityUIModel.amountState))

            itemBinding.labelPaidPr.setTextColor(amountColor(balanceDepositActivityUIModel.amountState))

            itemBinding.textPaidPr.setTextColor(amountColor(balanceDepositActivityUIModel.amountState))

            itemBinding.textPaidPr.text = balanceDepositActivityUIModel.amount

            itemBinding.textPayDatePr.text = balanceDepositActivityUIModel.description ?: ""

            // The status icon is chosen from status only in unconfirmed mode. Otherwise
            // groupStatusPr is hidden.
            if (isUnconfirmedTransaction) {
                itemBinding.imageStatusPr.setImageDrawable(
                    when (balanceDepositActivityUIModel.status) {
                        BalanceOperationStatus.COMPLETED -> checkIcon
                        BalanceOperationStatus.PENDING -> sandTimerIcon
                        BalanceOperationStatus.FAILED -> closeIcon
                    }
                )

                itemBinding.groupStatusPr.show()
            } else {
                itemBinding.groupStatusPr.hide()
            }
        }
    }

    /**
     * Paper check row. It shows the payee's name from paperCheckInfo plus the shared caption,
     * balance, color, description and status steps.
     */
    inner class PaperCheckActivityViewHolder(
        private val itemBinding: PapercheckActivityItemBinding
    ) : RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(model: BalanceActivityUIModel) {
            itemBinding.labelPaidPch.text = if (isUnconfirmedTransaction) {
                prizeLabel
            } else {
                transactionAmountLabel
            }
            itemBinding.textDatePch.text = model.date
            // The three name parts are joined with single spaces. Each absent part, or an absent
            // paperCheckInfo, becomes an empty string, while both separating spaces are always
            // added.
            itemBinding.textFullnamePch.text = (
                    (model.paperCheckInfo?.firstName ?: "") + " " +
                            (model.paperCheckInfo?.middleName ?: "") + " " +
                            (model.paperCheckInfo?.lastName ?: ""))
            // Balance views are shown with the value when present and hidden together when null.
            if (model.balance != null) {
                itemBinding.labelBalancePch.show()
                itemBinding.textBalancePch.show()
                itemBinding.textBalancePch.text = model.balance
            } else {
                itemBinding.labelBalancePch.hide()
                itemBinding.textBalancePch.hide()
            }

            itemBinding.labelPaidPch.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.textPaidPch.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.textPaidPch.text = model.amount

            itemBinding.textPayDatePch.text = model.description ?: ""

            // The unconfirmed flag alone decides whether the status group appears. The icon is
            // picked per status first.
            if (isUnconfirmedTransaction) {
                when (model.status) {
                    BalanceOperationStatus.COMPLETED -> {
                        itemBinding.imageStatusPch.setImageDrawable(checkIcon)
                    }
                    BalanceOperationStatus.PENDING -> {
                        itemBinding.imageStatusPch.setImageDrawable(sandTimerIcon)
                    }
                    BalanceOperationStatus.FAILED -> {
                        itemBinding.imageStatusPch.setImageDrawable(closeIcon)
                    }
                }

                itemBinding.groupStatusPch.show()
            } else {
                itemBinding.groupStatusPch.hide()
            }
        }
    }

    /**
     * Contest fee row. Title, caption and amount are tinted by amountState, and contestFeeInfo
     * feeds the date, contest type and name slots.
     */
    inner class ContestFeeActivityViewHolder(private val itemBinding: ContestFeeActivityItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(model: BalanceActivityUIModel) {
            itemBinding.labelPaidA.text = if (isUnconfirmedTransaction) {
                prizeLabel
            } else {
                transactionAmountLabel
            }
            // With isUnconfirmedTransaction set and contestFeeInfo present, the date slot shows
            // contestFeeInfo.contestTime. Otherwise it shows the model's date.
            itemBinding.textDateA.text = if (isUnconfirmedTransaction &&
                model.contestFeeInfo != null
            ) {
                model.contestFeeInfo!!.contestTime
            } else {
                model.date
            }
            // Here textContestTypeA gets contestTime and textNameA gets title. Both are blank when
            // contestFeeInfo is absent.
            itemBinding.textContestTypeA.text = model.contestFeeInfo?.contestTime ?: ""
            itemBinding.textNameA.text = model.contestFeeInfo?.title ?: ""

            // The balance views are shown or hidden with the balance, like every other holder
            // except the staking branches.
            if (model.balance != null) {
                itemBinding.labelBalanceA.show()
                itemBinding.textBalanceA.show()
                itemBinding.textBalanceA.text = model.balance
            } else {
                itemBinding.labelBalanceA.hide()
                itemBinding.textBalanceA.hide()
            }

            itemBinding.textTitleA.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.labelPaidA.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.textPaidA.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.textPaidA.text = model.amount

            itemBinding.textPayDateA.text = model.description ?: ""

            // In unconfirmed mode the icon follows status and the group is shown.
            if (isUnconfirmedTransaction) {
                itemBinding.imageStatusA.setImageDrawable(
                    when (model.status) {
                        BalanceOperationStatus.COMPLETED -> checkIcon
                        BalanceOperationStatus.PENDING -> sandTimerIcon
                        BalanceOperationStatus.FAILED -> closeIcon
                    }
                )

                itemBinding.groupStatusA.show()
            } else {
                itemBinding.groupStatusA.hide()
            }
        }
    }

    /**
     * Ticket conversion row. It expects ticketConversationInfo to be present, because the info is
     * read with !! and a null throws NullPointerException. The amount column shows
     * conversationAmount rather than model.amount.
     */
    inner class TicketConvActivityViewHolder(
        private val itemBinding: TicketConvActivityItemBinding
    ) : RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(model: BalanceActivityUIModel) {
            itemBinding.labelPaidA.text = if (isUnconfirmedTransaction) {
                prizeLabel
            } else {
                transactionAmountLabel
            }
            itemBinding.textDateA.text = model.date
            if (model.balance != null) {
                itemBinding.labelBalanceA.show()
                itemBinding.textBalanceA.show()
                itemBinding.textBalanceA.text = model.balance
            } else {
                itemBinding.labelBalanceA.hide()
                itemBinding.textBalanceA.hide()
            }

            // mTicketConv holds the same object as model.ticketConversationInfo. Later lines read
            // it either way.
            val mTicketConv = model.ticketConversationInfo!!

            // A positive converted ticket count produces the quantity string for that count,
            // followed by " -> " and conversationAmount. A null or non-positive count shows
            // conversationAmount alone. For example, count 2 with conversationAmount "50" gives
            // the plural text picked for quantity 2, then " -> 50".
            if (mTicketConv.convertedTicketCount != null &&
                mTicketConv.convertedTicketCount!! > 0) {

                // getQuantityString uses the Int form of the count to choose the plural category
                // and the count's string form as the format argument. The resources come from the
                // row view's own context.
                itemBinding.textContestTypeA.text = itemBinding.root.context.resources.getQuantityString(
                    trivia.library.localization.R.plurals.vip_ticket_amount_,
                    mTicketConv.convertedTicketCount!!.toInt(),
                    mTicketConv.convertedTicketCount!!.toString()
                ) + " -> " + model.ticketConversationInfo!!.conversationAmount
            } else {
                itemBinding.textContestTypeA.text = model.ticketConversationInfo!!.conversationAmount
            }

            itemBinding.textTitleA.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.labelPaidA.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.textPaidA.setTextColor(
                amountColor(model.amountState)
            )

            // The amount text is conversationAmount, while its color still comes from
            // model.amountState.
            itemBinding.textPaidA.text = model.ticketConversationInfo!!.conversationAmount

            itemBinding.textPayDateA.text = model.description ?: ""

            // The status group follows the same unconfirmed-only rule as the other rows.
            if (isUnconfirmedTransaction) {
                itemBinding.imageStatusA.setImageDrawable(
                    when (model.status) {
                        BalanceOperationStatus.COMPLETED -> checkIcon
                        BalanceOperationStatus.PENDING -> sandTimerIcon
                        BalanceOperationStatus.FAILED -> closeIcon
                    }
                )

                itemBinding.groupStatusA.show()
            } else {
                itemBinding.groupStatusA.hide()
            }
        }
    }

    /**
     * Token deposit row on the bonus layout. It has a fixed deposit title, triviaInfo.address as
     * its detail text, and always uses transactionAmountLabel as the caption.
     * isUnconfirmedTransaction still controls the status group.
     */
    inner class DepositActivityViewHolder(
        private val itemBinding: BonusActivityItemBinding
    ) : RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(model: BalanceActivityUIModel) {
            // The title is overwritten on each bind because the bonus layout this holder inflates
            // carries its own title text.
            itemBinding.textTitle.text = depositLabel
            itemBinding.textContestType.text = model.triviaInfo?.address ?: ""
            itemBinding.labelPaid.text = transactionAmountLabel
            itemBinding.textDate.text = model.date

            // The balance views are shown with the value or hidden together when balance is null.
            if (model.balance != null) {
                itemBinding.labelBalance.show()
                itemBinding.textBalance.show()
                itemBinding.textBalance.text = model.balance
            } else {
                itemBinding.labelBalance.hide()
                itemBinding.textBalance.hide()
            }

            itemBinding.textTitle.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.labelPaid.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.textPaid.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.textPaid.text = model.amount

            itemBinding.textPayDate.text = model.description ?: ""

            // The status icon follows status, and the group appears only in unconfirmed mode.
            if (isUnconfirmedTransaction) {
                itemBinding.imageStatus.setImageDrawable(
                    when (model.status) {
                        BalanceOperationStatus.COMPLETED -> checkIcon
                        BalanceOperationStatus.PENDING -> sandTimerIcon
                        BalanceOperationStatus.FAILED -> closeIcon
                    }
                )

                itemBinding.groupStatus.show()

            } else {
                itemBinding.groupStatus.hide()
            }
        }
    }

    /**
     * Token cashout row. It has a fixed cashout title, triviaInfo.address, an optional copyable
     * transaction hash and the shared balance, color, amount and status steps. Its caption is
     * always transactionAmountLabel.
     */
    inner class CashoutActivityViewHolder(
        private val itemBinding: CashoutActivityItemBinding
    ) : RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(model: BalanceActivityUIModel) {
            itemBinding.textTitle.text = cashoutLabel
            itemBinding.textContestType.text = model.triviaInfo?.address ?: ""

            // A blank or missing hash hides both the hash text and the copy icon and removes their
            // click listeners, so a recycled holder cannot copy the previous row's hash. With a
            // hash, both views copy the same string under the clipboard label "Transaction Id".
            val transactionIdTxt = model.triviaInfo?.transactionHash ?: ""
            if (transactionIdTxt.isNotBlank()) {
                itemBinding.textTransactionHash.text = transactionIdTxt
                itemBinding.textTransactionHash.show()

                // The listener captures this bind's local transactionIdTxt. Each bind replaces it
                // with one that copies the current row's hash.
                itemBinding.textTransactionHash.setOnClickListener {
                    itemBinding.root.context.copyToClipboard(
                        label = "Transaction Id",
                        text = transactionIdTxt
                    )
                }

                itemBinding.imageCopy.show()
                // The copy icon gets its own listener with the same label and text, so tapping
                // either view has the same effect.
                itemBinding.imageCopy.setOnClickListener {
                    itemBinding.root.context.copyToClipboard(
                        label = "Transaction Id",
                        text = transactionIdTxt
                    )
                }
            } else {
                itemBinding.textTransactionHash.hide()
                itemBinding.textTransactionHash.setOnClickListener(null)

                itemBinding.imageCopy.hide()
                itemBinding.imageCopy.setOnClickListener(null)
            }

            // Unlike most holders, the caption ignores isUnconfirmedTransaction.
            itemBinding.labelPaid.text = transactionAmountLabel
            itemBinding.textDate.text = model.date

            if (model.balance != null) {
                itemBinding.labelBalance.show()
                itemBinding.textBalance.show()
                itemBinding.textBalance.text = model.balance
            } else {
                itemBinding.labelBalance.hide()
                itemBinding.textBalance.hide()
            }

            itemBinding.textTitle.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.labelPaid.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.textPaid.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.textPaid.text = model.amount

            itemBinding.textPayDate.text = model.description ?: ""

            // In unconfirmed mode the icon follows status before the group is shown. Otherwise the
            // group is hidden.
            if (isUnconfirmedTransaction) {
                itemBinding.imageStatus.setImageDrawable(
                    when (model.status) {
                        BalanceOperationStatus.COMPLETED -> checkIcon
                        BalanceOperationStatus.PENDING -> sandTimerIcon
                        BalanceOperationStatus.FAILED -> closeIcon
                    }
                )

                itemBinding.groupStatus.show()
            } else {
                itemBinding.groupStatus.hide()
            }
        }
    }

    /**
     * Bonus row. bonusInfo.reason, or blank when absent, fills textContestType. Caption, balance,
     * amount color, description and status follow the shared pattern.
     */
    inner class BonusActivityViewHolder(private val itemBinding: BonusActivityItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(model: BalanceActivityUIModel) {

            itemBinding.labelPaid.text = if (isUnconfirmedTransaction) {
                prizeLabel
            } else {
                transactionAmountLabel
            }

            itemBinding.textDate.text = model.date

            // A missing bonusInfo clears the reason text rather than leaving the last row's value.
            itemBinding.textContestType.text = model.bonusInfo?.reason ?: ""

            if (model.balance != null) {
                itemBinding.labelBalance.show()
                itemBinding.textBalance.show()
                itemBinding.textBalance.text = model.balance
            } else {
                itemBinding.labelBalance.hide()
                itemBinding.textBalance.hide()
            }

            itemBinding.textTitle.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.labelPaid.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.textPaid.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.textPaid.text = model.amount

            itemBinding.textPayDate.text = model.description ?: ""

            // The status icon and group are handled exactly as in the deposit row, which shares
            // this layout.
            if (isUnconfirmedTransaction) {
                itemBinding.imageStatus.setImageDrawable(
                    when (model.status) {
                        BalanceOperationStatus.COMPLETED -> checkIcon
                        BalanceOperationStatus.PENDING -> sandTimerIcon
                        BalanceOperationStatus.FAILED -> closeIcon
                    }
                )

                itemBinding.groupStatus.show()
            } else {
                itemBinding.groupStatus.hide()
            }
        }
    }

    /**
     * Daily spin reward row on the purchase layout. The title comes from the daily_spin string and
     * the name from dailySpinInfo.title, plus the same five wildcard counters as a purchase, here
     * nullable. dailySpinInfo must be present, because it is read with !! below and a null throws
     * NullPointerException.
     */
    inner class DailySpinRewardViewHolder(private val itemBinding: PurchaseActivityItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(model: BalanceActivityUIModel) {
            itemBinding.textDatePr.text = model.date
            itemBinding.textNamePr.text = model.dailySpinInfo?.title ?: ""
            // The title string is looked up from the row's context on every bind rather than
            // cached in the adapter.
            itemBinding.textTitlePr.text = itemBinding.root.context.getString(
                trivia.library.localization.R.string.daily_spin
            )

            // A counter is shown only when it is non-null and above zero. For example, diamond
            // null and multipleChoice 2 hide groupPlaynow and show "2" in textDoubleAnswerCount.
            if (model.dailySpinInfo!!.wildcards.diamond != null &&
                model.dailySpinInfo!!.wildcards.diamond!! > 0) {
                itemBinding.groupPlaynow.show()
                itemBinding.textPlaynowCount.text = model.dailySpinInfo!!.wildcards.diamond.toString()
            } else {
                itemBinding.groupPlaynow.hide()
            }

            if (model.dailySpinInfo!!.wildcards.multipleChoice != null &&
                model.dailySpinInfo!!.wildcards.multipleChoice!! > 0
            ) {
                itemBinding.groupDoubleAnswer.show()
                itemBinding.textDoubleAnswerCount.text =
                    model.dailySpinInfo!!.wildcards.multipleChoice.toString()
            } else {
                itemBinding.groupDoubleAnswer.hide()
            }

            // extraHealth drives groupExtraHealth under the same non-null and positive rule.
            if (model.dailySpinInfo!!.wildcards.extraHealth != null &&
                model.dailySpinInfo!!.wildcards.extraHealth!! > 0) {
                itemBinding.groupExtraHealth.show()
                itemBinding.textExtraHealthCount.text =
                    model.dailySpinInfo!!.wildcards.extraHealth.toString()
            } else {
                itemBinding.groupExtraHealth.hide()
            }

            // choiceElimination drives groupPass and textPassCount.
            if (model.dailySpinInfo!!.wildcards.choiceElimination != null &&
                model.dailySpinInfo!!.wildcards.choiceElimination!! > 0) {
                itemBinding.groupPass.show()
                itemBinding.textPassCount.text =
                    model.dailySpinInfo!!.wildcards.choiceElimination.toString()
            } else {
                itemBinding.groupPass.hide()
            }

            // ticket drives groupVip and textVipCount. A null or zero ticket hides the group.
            if (model.dailySpinInfo!!.wildcards.ticket != null &&
                model.dailySpinInfo!!.wildcards.ticket!! > 0) {
                itemBinding.groupVip.show()
                itemBinding.textVipCount.text = model.dailySpinInfo!!.wildcards.ticket.toString()
            } else {
                itemBinding.groupVip.hide()
            }

            // The balance views are shown with the value or hidden together.
            if (model.balance != null) {
                itemBinding.labelBalancePr.show()
                itemBinding.textBalancePr.show()
                itemBinding.textBalancePr.text = model.balance
            } else {
                itemBinding.labelBalancePr.hide()
                itemBinding.textBalancePr.hide()
            }

            itemBinding.textTitlePr.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.labelPaidPr.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.textPaidPr.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.textPaidPr.text = model.amount

            itemBinding.textPayDatePr.text = model.description ?: ""

            // labelPaidPr's text is replaced with the tag_coin string whatever
            // isUnconfirmedTransaction says. Its color was already set above.
            itemBinding.labelPaidPr.text = itemBinding.root.context.getString(
                trivia.library.localization.R.string.tag_coin
            )

            // The status group appears only in unconfirmed mode, with its icon chosen per status.
            if (isUnconfirmedTransaction) {
                itemBinding.imageStatusPr.setImageDrawable(
                    when (model.status) {
                        BalanceOperationStatus.COMPLETED -> checkIcon
                        BalanceOperationStatus.PENDING -> sandTimerIcon
                        BalanceOperationStatus.FAILED -> closeIcon
                    }
                )

                itemBinding.groupStatusPr.show()
            } else {
                itemBinding.groupStatusPr.hide()
            }
        }
    }

    /**
     * Daily login reward row. It is the same as the daily spin row, but reads dailyLoginInfo and
     * titles the row with the daily_login string. dailyLoginInfo must be present, because a null
     * throws NullPointerException at the first !!.
     */
    inner class DailyLoginRewardViewHolder(private val itemBinding: PurchaseActivityItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(model: BalanceActivityUIModel) {
            itemBinding.textDatePr.text = model.date
            itemBinding.textNamePr.text = model.dailyLoginInfo?.title ?: ""
            itemBinding.textTitlePr.text = itemBinding.root.context.getString(
                trivia.library.localization.R.string.daily_login
            )

            // Counters follow the daily spin rule. A null or non-positive value hides its group,
            // and a positive value is written as its decimal string.
            if (model.dailyLoginInfo!!.wildcards.diamond != null &&
                model.dailyLoginInfo!!.wildcards.diamond!! > 0) {
                itemBinding.groupPlaynow.show()
                itemBinding.textPlaynowCount.text = model.dailyLoginInfo!!.wildcards.diamond.toString()
            } else {
                itemBinding.groupPlaynow.hide()
            }

            if (model.dailyLoginInfo!!.wildcards.multipleChoice != null &&
                model.dailyLoginInfo!!.wildcards.multipleChoice!! > 0) {
                itemBinding.groupDoubleAnswer.show()
                itemBinding.textDoubleAnswerCount.text =
                    model.dailyLoginInfo!!.wildcards.multipleChoice.toString()
            } else {
                itemBinding.groupDoubleAnswer.hide()
            }

            if (model.dailyLoginInfo!!.wildcards.extraHealth != null &&
                model.dailyLoginInfo!!.wildcards.extraHealth!! > 0) {
                itemBinding.groupExtraHealth.show()
                itemBinding.textExtraHealthCount.text =
                    model.dailyLoginInfo!!.wildcards.extraHealth.toString()
            } else {
                itemBinding.groupExtraHealth.hide()
            }

            if (model.dailyLoginInfo!!.wildcards.choiceElimination != null &&
                model.dailyLoginInfo!!.wildcards.choiceElimination!! > 0) {
                itemBinding.groupPass.show()
                itemBinding.textPassCount.text =
                    model.dailyLoginInfo!!.wildcards.choiceElimination.toString()
            } else {
                itemBinding.groupPass.hide()
            }

            if (model.dailyLoginInfo!!.wildcards.ticket != null &&
                model.dailyLoginInfo!!.wildcards.ticket!! > 0) {
                itemBinding.groupVip.show()
                itemBinding.textVipCount.text = model.dailyLoginInfo!!.wildcards.ticket.toString()
            } else {
                itemBinding.groupVip.hide()
            }

            // The balance step is the same as in every purchase-layout holder.
            if (model.balance != null) {
                itemBinding.labelBalancePr.show()
                itemBinding.textBalancePr.show()
                itemBinding.textBalancePr.text = model.balance
            } else {
                itemBinding.labelBalancePr.hide()
                itemBinding.textBalancePr.hide()
            }

            itemBinding.textTitlePr.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.labelPaidPr.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.textPaidPr.setTextColor(
                amountColor(model.amountState)
            )

            itemBinding.textPaidPr.text = model.amount

            itemBinding.textPayDatePr.text = model.description ?: ""

            // As for daily spins, the caption becomes the tag_coin string instead of a prize or
            // transaction label.
            itemBinding.labelPaidPr.text = itemBinding.root.context.getString(
                trivia.library.localization.R.string.tag_coin
            )

            // The status icon and group follow the unconfirmed-only rule.
            if (isUnconfirmedTransaction) {
                itemBinding.imageStatusPr.setImageDrawable(
                    when (model.status) {
                        BalanceOperationStatus.COMPLETED -> checkIcon
                        BalanceOperationStatus.PENDING -> sandTimerIcon
                        BalanceOperationStatus.FAILED -> closeIcon
                    }
                )

                itemBinding.groupStatusPr.show()
            } else {
                itemBinding.groupStatusPr.hide()
            }
        }
    }

    /**
     * Maps each AmountState to one of the three colors resolved in the constructor. The when is
     * exhaustive, so adding a state requires a new branch here.
     */
    private fun amountColor(amountState: AmountState) = when (amountState) {
        AmountState.POSITIVE -> positiveColor
        AmountState.NEGATIVE -> negativeColor
        AmountState.NEUTRAL -> neutralColor
    }

    /**
     * Returns the same list as getItems, without the cast to BalanceActivityUIModel.
     */
    fun currentItems(): List<Any> {
        return asyncDiffUtil.getReadOnlyList()
    }

    /**
     * Submits items through the same path as setItems but accepts List<Any>. Every element still
     * has to be a BalanceActivityUIModel, because getItemViewType and onBindViewHolder cast each
     * one.
     */
    fun updateItems(items: List<Any>) {
        asyncDiffUtil.submitList(items = items)
    }
}
