/*
 * Keeps the player's wildcard counts and coin amounts in memory, restores them from key-value
 * storage when constructed, and mirrors changes to three outlets: per-value LiveData, replaying
 * shared flows and one state flow of the combined WildcardsWithCoin snapshot. Setters update the
 * field, push it to its observable and persist it, and most of them then rebuild the snapshot
 * through emitWildcardsState. The claimable amount is never stored. It is recomputed from the
 * staked and pending coins whenever either changes. Remote snapshots, reset and the alias members
 * all funnel into these same setters and fields.
 */
package trivia.app.implementation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.math.BigDecimal
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.app_session.model.Wildcards
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.keyvalue_storage.KeyValueStorage

class WildcardsContainerImpl(
    private val sharedPreferences: KeyValueStorage,
    private val sessionConfigs: SessionConfigs
) : WildcardsContainer {
    /**
     * Each MutableLiveData below is paired with a field further down. LiveData.value may only be
     * set on the main thread, so setters that assign it directly must be called there.
     */
    private val eligibleWildcardsMutable = MutableLiveData<Long>()
    /**
     * The cast hands observers a read-only LiveData view of the same object.
     */
    override val wildcardsLiveData get() = eligibleWildcardsMutable as LiveData<Long>

    private val mainCoinWildcardsMutable = MutableLiveData<Long>()
    override val stakedLiveData get() = mainCoinWildcardsMutable as LiveData<Long>

    private val coinEarningWildcardsMutable = MutableLiveData<Long>()
    override val coinsLiveData get() = coinEarningWildcardsMutable as LiveData<Long>

    private val vestedWildcardsMutable = MutableLiveData<Long>()
    private val vestedWildcardsLiveData get() = vestedWildcardsMutable as LiveData<Long>

    private val dailyMissionMutable = MutableLiveData<Long>()
    private val dailyMissionLiveData: LiveData<Long> get() = dailyMissionMutable

    private val stakedAmountMutable = MutableLiveData<BigDecimal>()
    override val stakedAmountLiveData get() = stakedAmountMutable as LiveData<BigDecimal>

    /**
     * A replay of one plus one extra buffer slot with DROP_OLDEST means tryEmit never fails, and a
     * new collector at once gets the latest amount. The four flows below use the same setup.
     */
    private val rewardAmountMutable = MutableSharedFlow<BigDecimal>(1, 1, BufferOverflow.DROP_OLDEST)
    override val rewardsFlow: SharedFlow<BigDecimal> = rewardAmountMutable.asSharedFlow()

    private val claimableAmountMutable = MutableSharedFlow<BigDecimal>(1, 1, BufferOverflow.DROP_OLDEST)
    override val claimableFlow: SharedFlow<BigDecimal> = claimableAmountMutable.asSharedFlow()

    private val totalStakedMutable = MutableSharedFlow<BigDecimal>(1, 1, BufferOverflow.DROP_OLDEST)
    override val totalStakedFlow: SharedFlow<BigDecimal> = totalStakedMutable.asSharedFlow()

    private val totalEarnedMutable = MutableSharedFlow<BigDecimal>(1, 1, BufferOverflow.DROP_OLDEST)
    override val totalEarnedFlow: SharedFlow<BigDecimal> = totalEarnedMutable.asSharedFlow()

    private val estimatedEarningsMutable = MutableSharedFlow<BigDecimal>(1, 1, BufferOverflow.DROP_OLDEST)
    override val estimatedEarningsFlow: SharedFlow<BigDecimal> = estimatedEarningsMutable.asSharedFlow()

    /**
     * Holds all-zero counts only until the init block calls emitWildcardsState with the restored
     * values. Collectors of this state flow always see the latest snapshot.
     */
    private val wildcardsStateFlow = MutableStateFlow(
        WildcardsWithCoin(
            wildcards = Wildcards(0, 0, 0, 0, 0),
            pendingPayment = BigDecimal.ZERO,
            totalEarning = BigDecimal.ZERO
        )
    )

    /**
     * These three staking totals start at zero, are overwritten from storage in the init block,
     * and afterwards change only through updateStakingSummary.
     */
    override var totalStaked: BigDecimal = BigDecimal.ZERO

    override var totalEarned: BigDecimal = BigDecimal.ZERO

    override var estimatedEarnings: BigDecimal = BigDecimal.ZERO

    /**
     * Builds a fresh snapshot from the current fields, with stakedCoins as pendingPayment and
     * rewardAmount as totalEarning. Callers must update the fields first, because this reads them
     * and takes no arguments.
     */
    fun emitWildcardsState() {
        wildcardsStateFlow.tryEmit(
            WildcardsWithCoin(
                wildcards = Wildcards(
                    extraHealth = eligibleWildcards,
                    multipleChoice = mainCoinWildcards,
                    choiceElimination = coinEarningWildcards,
                    ticket = vestedWildcards,
                    diamond = dailyMissionCount
                ),
                pendingPayment = stakedCoins,
                totalEarning = rewardAmount
            )
        )
    }

    /**
     * Counts are read from storage at construction. Each is later written back under the same key
     * by its setter and by getRemoteWildcards.
     */
    override var eligibleWildcards: Long = sharedPreferences.getLong("elwcs", 0L)

    override var mainCoinWildcards: Long = sharedPreferences.getLong("mcwcs", 0L)

    override var coinEarningWildcards: Long = sharedPreferences.getLong("cewcs", 0L)

    override var vestedWildcards: Long = sharedPreferences.getLong("vwc", 0L)

    override var dailyMissionCount: Long = sharedPreferences.getLong("dmc", 0L)

    /**
     * Coin amounts are stored as decimal strings, and a missing or unparsable entry restores as
     * zero. stakedCoins and pendingAmount must be initialized before init runs, because
     * calculateClaimableAmount reads both.
     */
    override var stakedCoins: BigDecimal =
        sharedPreferences.getString("lkasdjgoiawejlgk", "")?.toBigDecimalOrNull() ?: BigDecimal.ZERO

    override var rewardAmount: BigDecimal =
        sharedPreferences.getString("alkfjkasgfh", "")?.toBigDecimalOrNull() ?: BigDecimal.ZERO

    /**
     * Not persisted: it is derived in init and again whenever stakedCoins or pendingAmount
     * changes.
     */
    override var claimableAmount: BigDecimal = BigDecimal.ZERO

    override var pendingAmount: BigDecimal =
        sharedPreferences.getString("ljregopsejlkgj", "")?.toBigDecimalOrNull() ?: BigDecimal.ZERO

    /**
     * Runs after all the property initializers above, so the restored fields are ready. It then
     * seeds every LiveData and flow so that observers get values without waiting for a setter.
     */
    init {
        claimableAmount = calculateClaimableAmount()
        totalStaked =
            sharedPreferences.getString("wldconstktotstk", "")?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        totalEarned =
            sharedPreferences.getString("wldconstktotear", "")?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        estimatedEarnings =
            sharedPreferences.getString("wldconstkestear", "")?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        eligibleWildcardsMutable.value = eligibleWildcards
        mainCoinWildcardsMutable.value = mainCoinWildcards
        coinEarningWildcardsMutable.value = coinEarningWildcards
        vestedWildcardsMutable.value = vestedWildcards
        dailyMissionMutable.value = dailyMissionCount
        stakedAmountMutable.value = stakedCoins

        rewardAmountMutable.tryEmit(rewardAmount)
        claimableAmountMutable.tryEmit(claimableAmount)
        totalStakedMutable.tryEmit(totalStaked)
        totalEarnedMutable.tryEmit(totalEarned)
        estimatedEarningsMutable.tryEmit(estimatedEarnings)
        emitWildcardsState()
    }

    // Chooses between the staked and the pending coins; amounts not above the transaction fee count as zero
    fun calculateClaimableAmount(): BigDecimal {
        // With stakedCoins 10 and pendingAmount 4, the difference 6 is compared with the
        // configured coin balance: at 5 the result is 10, and at 8 it is 4. With stakedCoins 3,
        // which is below pending 4, the result is 3.
        val amount = if (stakedCoins < pendingAmount) {
            stakedCoins
        } else if (stakedCoins - pendingAmount >= sessionConfigs.coinBalance) {
            stakedCoins
        } else {
            pendingAmount
        }
        // With a fee of 0.5, an amount of 3 is kept and 0.2 becomes zero. Without web3 configs,
        // any positive amount passes.
        return amount.takeIf {
            it > (sessionConfigs.web3Configs?.triviaTransactionFee ?: BigDecimal.ZERO)
        } ?: BigDecimal.ZERO
    }

    /**
     * Stores the given reward amount rather than fetching it: it sets the field, emits to the
     * rewards flow, writes storage, then rebuilds the snapshot's totalEarning.
     */
    override fun getRewards(count: BigDecimal) {
        rewardAmount = count
        rewardAmountMutable.tryEmit(count)
        sharedPreferences.edit().putString("alkfjkasgfh", count.toString()).apply()
        emitWildcardsState()
    }

    override fun getWildcardsFlow(): Flow<WildcardsWithCoin> = wildcardsStateFlow

    override fun setExtraHealthCount(count: Long) {
        eligibleWildcards = count
        eligibleWildcardsMutable.value = count
        sharedPreferences.edit().putLong("elwcs", count).apply()
        emitWildcardsState()
    }

    /**
     * Sets the pending amount, with null counting as zero, and recomputes the claimable amount
     * from it. The combined snapshot is not rebuilt, since pendingAmount is not part of it.
     */
    override fun addCoins(amount: BigDecimal?) {
        pendingAmount = amount ?: BigDecimal.ZERO
        claimableAmount = calculateClaimableAmount()
        claimableAmountMutable.tryEmit(claimableAmount)
        sharedPreferences.edit().putString("ljregopsejlkgj", amount.toString()).apply()
    }

    /**
     * Sets the daily mission count, which the snapshot carries as diamond and the aliases expose
     * through setDiamondCount.
     */
    override fun setToClaim(count: Long) {
        dailyMissionCount = count
        dailyMissionMutable.value = count
        sharedPreferences.edit().putLong("dmc", count).apply()
        emitWildcardsState()
    }

    /**
     * Storage is written before the claimable amount is recomputed from the new stakedCoins. The
     * snapshot then carries the new value as pendingPayment.
     */
    override fun setStakedAmount(count: BigDecimal) {
        stakedCoins = count
        stakedAmountMutable.value = count
        sharedPreferences.edit().putString("lkasdjgoiawejlgk", count.toString()).apply()
        claimableAmount = calculateClaimableAmount()
        claimableAmountMutable.tryEmit(claimableAmount)
        emitWildcardsState()
    }

    /**
     * Returns the staked coins, or else the ticket count as a decimal, so 7 tickets give 7.
     */
    override fun getCoins(isCoin: Boolean): BigDecimal {
        return if (isCoin) {
            stakedCoins
        } else {
            BigDecimal.valueOf(vestedWildcards)
        }
    }

    // The contest's double answer and choice elimination spend these two counts on a background thread: posted.
    override fun setMultipleChoiceCount(count: Long) {
        // postValue delivers to observers later on the main thread, while the field and the
        // snapshot change at once, so this LiveData can briefly lag the field.
        mainCoinWildcards = count
        mainCoinWildcardsMutable.postValue(mainCoinWildcards)
        sharedPreferences.edit().putLong("mcwcs", count).apply()
        emitWildcardsState()
    }

    /**
     * Sets the ticket count, which is read back as the vested wildcards and as the non-coin result
     * of getCoins.
     */
    override fun setTicketCount(count: Long) {
        vestedWildcards = count
        vestedWildcardsMutable.value = vestedWildcards
        sharedPreferences.edit().putLong("vwc", count).apply()
        emitWildcardsState()
    }

    /**
     * Also exposed as passCount and wildcards through the aliases below.
     */
    override fun setChoiceEliminationCount(count: Long) {
        coinEarningWildcards = count
        coinEarningWildcardsMutable.postValue(count)
        sharedPreferences.edit().putLong("cewcs", count).apply()
        emitWildcardsState()
    }

    /**
     * Replaces every count and coin field from a snapshot, then republishes and persists them all.
     * The assignment order matters, because calculateClaimableAmount must see the new stakedCoins.
     * pendingAmount keeps its value but is written back, and the three staking totals are left
     * unchanged. Unlike some single setters, this sets every LiveData value directly, so it must
     * run on the main thread.
     */
    override fun getRemoteWildcards(wildcardsWithCoin: WildcardsWithCoin) {
        eligibleWildcards = wildcardsWithCoin.wildcards.extraHealth
        mainCoinWildcards = wildcardsWithCoin.wildcards.multipleChoice
        coinEarningWildcards = wildcardsWithCoin.wildcards.choiceElimination
        vestedWildcards = wildcardsWithCoin.wildcards.ticket
        dailyMissionCount = wildcardsWithCoin.wildcards.diamond
        stakedCoins = wildcardsWithCoin.pendingPayment
        rewardAmount = wildcardsWithCoin.totalEarning
        claimableAmount = calculateClaimableAmount()
        eligibleWildcardsMutable.value = eligibleWildcards
        mainCoinWildcardsMutable.value = mainCoinWildcards
        coinEarningWildcardsMutable.value = coinEarningWildcards
        vestedWildcardsMutable.value = vestedWildcards
        dailyMissionMutable.value = dailyMissionCount
        stakedAmountMutable.value = stakedCoins
        rewardAmountMutable.tryEmit(rewardAmount)
        claimableAmountMutable.tryEmit(claimableAmount)
        sharedPreferences.edit().putLong("elwcs", eligibleWildcards).apply()
        sharedPreferences.edit().putLong("mcwcs", mainCoinWildcards).apply()
        sharedPreferences.edit().putLong("cewcs", coinEarningWildcards).apply()
        sharedPreferences.edit().putLong("vwc", vestedWildcards).apply()
        sharedPreferences.edit().putLong("dmc", dailyMissionCount).apply()
        sharedPreferences.edit().putString("lkasdjgoiawejlgk", stakedCoins.toString()).apply()
        sharedPreferences.edit().putString("alkfjkasgfh", rewardAmount.toString()).apply()
        sharedPreferences.edit().putString("ljregopsejlkgj", pendingAmount.toString()).apply()
        emitWildcardsState()
    }

    /**
     * Stores, persists and emits each staking total in turn. The combined snapshot holds none of
     * them, so it is not rebuilt.
     */
    override fun updateStakingSummary(
        totalStaked: BigDecimal,
        totalEarned: BigDecimal,
        estimatedEarnings: BigDecimal
    ) {
        this.totalStaked = totalStaked
        sharedPreferences.edit().putString("wldconstktotstk", totalStaked.toString()).apply()
        totalStakedMutable.tryEmit(this.totalStaked)
        this.totalEarned = totalEarned
        sharedPreferences.edit().putString("wldconstktotear", totalEarned.toString()).apply()
        totalEarnedMutable.tryEmit(this.totalEarned)
        this.estimatedEarnings = estimatedEarnings
        sharedPreferences.edit().putString("wldconstkestear", estimatedEarnings.toString()).apply()
        estimatedEarningsMutable.tryEmit(this.estimatedEarnings)
    }

    // The interface's names for the same counts and coins: extra lives are the eligible
    // wildcards, multiple choice the main coin ones, choice elimination the coin earning ones,
    // tickets the vested ones and diamonds the daily mission count.
    override val wildcardTotal: Long
        get() = eligibleWildcards + mainCoinWildcards + coinEarningWildcards + vestedWildcards + dailyMissionCount
    /**
     * Each alias reads the same field or calls the same setter, so it publishes, persists and
     * emits exactly as the named method does. The writable stakedCount and pendingRewards route
     * their setters the same way.
     */
    override val wildcardsOwned: Long get() = eligibleWildcards
    override val stakedWildcards: Long get() = vestedWildcards
    override var stakedCount: Long
        get() = mainCoinWildcards
        set(value) = setMultipleChoiceCount(value)
    override val wildcards: Long get() = coinEarningWildcards
    override fun setPassCount(count: Long) = setChoiceEliminationCount(count)
    override fun setWildcardCount(count: Long) = setExtraHealthCount(count)
    override fun setStakedWildcards(count: Long) = setTicketCount(count)
    override fun setWildcardsOwned(count: Long) = setExtraHealthCount(count)
    override fun setDiamondCount(count: Long) = setToClaim(count)
    override val totalCoins: BigDecimal get() = pendingAmount
    override val coinBalance: BigDecimal get() = stakedCoins
    override fun setCoinCount(count: BigDecimal) = setStakedAmount(count)
    // The coins are those the home data brought (addCoins); the tickets the vested count.
    override fun getBalance(isCoin: Boolean): BigDecimal = if (isCoin) totalCoins else getCoins(false)
    /**
     * These flow aliases hand out the same state flow as getWildcardsFlow, so all their collectors
     * see identical snapshots.
     */
    override val totalFlow: SharedFlow<WildcardsWithCoin> get() = wildcardsStateFlow
    override val eventFlow: Flow<Any> get() = wildcardsStateFlow
    override fun applyWildcards(wildcardsWithCoin: WildcardsWithCoin) = getRemoteWildcards(wildcardsWithCoin)
    override val stakingRewards: BigDecimal get() = claimableAmount
    override val stakingFlow: SharedFlow<WildcardsWithCoin?> get() = wildcardsStateFlow
    /**
     * This is the rewards flow, which getRewards, pendingRewards and getRemoteWildcards feed.
     */
    override val earningsFlow: SharedFlow<BigDecimal> get() = rewardsFlow
    override var pendingRewards: BigDecimal
        get() = rewardAmount
        set(value) = getRewards(value)
    override val doubleAnswerCount: Long get() = mainCoinWildcards
    /**
     * Returns the main coin and coin earning LiveData, which their own setters post rather than
     * set.
     */
    override val doubleAnswerCountLiveData: LiveData<Long> get() = stakedLiveData
    override val passCount: Long get() = coinEarningWildcards
    override val passCountLiveData: LiveData<Long> get() = coinsLiveData

    /**
     * Zeroes pendingAmount first, so that getRemoteWildcards computes a claimable amount of zero
     * and persists zero for pending. It then clears all counts and coins through that path, and
     * clears the staking totals through updateStakingSummary.
     */
    override fun reset() {
        pendingAmount = BigDecimal.ZERO
        claimableAmount = BigDecimal.ZERO
        claimableAmountMutable.tryEmit(claimableAmount)
        getRemoteWildcards(
            WildcardsWithCoin(
                wildcards = Wildcards(0, 0, 0, 0, 0),
                pendingPayment = BigDecimal.ZERO,
                totalEarning = BigDecimal.ZERO
            )
        )
        updateStakingSummary(BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO)
    }
}
