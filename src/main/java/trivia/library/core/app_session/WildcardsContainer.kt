/*
 * Declares a store of wildcard counts as Long and of coin, staking and reward amounts as
 * BigDecimal, each readable as a plain property and several also observable as LiveData or
 * SharedFlow streams. Writes come through setters, mutable var properties, addCoins,
 * updateStakingSummary, and whole WildcardsWithCoin snapshots passed to applyWildcards or
 * getRemoteWildcards, with reset declared next to them. The interface holds no state itself, so
 * how values are stored, merged and emitted is left to each implementation.
 */
package trivia.library.core.app_session

import androidx.lifecycle.LiveData
import java.math.BigDecimal
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import trivia.library.core.app_session.model.WildcardsWithCoin

interface WildcardsContainer {
    val wildcardTotal: Long
    val wildcardsOwned: Long
    val stakedWildcards: Long
    /**
     * Because this is a var, it can be written directly as well as through setStakedWildcards.
     */
    var stakedCount: Long

    val estimatedEarnings: BigDecimal
    val wildcards: Long

    fun getWildcardsFlow(): Flow<WildcardsWithCoin>
    val wildcardsLiveData: LiveData<Long>

    fun setExtraHealthCount(count: Long)
    fun setPassCount(count: Long)
    fun setWildcardCount(count: Long)
    fun setStakedWildcards(count: Long)

    val totalCoins: BigDecimal
    val coinBalance: BigDecimal
    val coinsLiveData: LiveData<Long>
    /**
     * The parameter is nullable, so implementations must accept a null amount.
     */
    fun addCoins(amount: BigDecimal?)
    fun setCoinCount(count: BigDecimal)

    fun getBalance(isCoin: Boolean): BigDecimal

    val totalFlow: SharedFlow<WildcardsWithCoin>
    /**
     * The item type is Any, so collectors must check each item's type before using it.
     */
    val eventFlow: Flow<Any>
    fun applyWildcards(wildcardsWithCoin: WildcardsWithCoin)
    fun reset()

    val totalStaked: BigDecimal
    val totalEarned: BigDecimal
    val stakingRewards: BigDecimal
    /**
     * Nullable, so observers must handle null staking data.
     */
    val stakingFlow: SharedFlow<WildcardsWithCoin?>
    val earningsFlow: SharedFlow<BigDecimal>
    var pendingRewards: BigDecimal
    /**
     * Sets all three staking figures in a single call, and each of them also has its own
     * SharedFlow declared below.
     */
    fun updateStakingSummary(totalStaked: BigDecimal, totalEarned: BigDecimal, estimatedEarnings: BigDecimal)

    /** The staking totals and the staked coins as the implementation keeps them (see WildcardsContainerImpl). */
    val totalStakedFlow: SharedFlow<BigDecimal>
    val totalEarnedFlow: SharedFlow<BigDecimal>
    val estimatedEarningsFlow: SharedFlow<BigDecimal>
    val stakedAmountLiveData: LiveData<BigDecimal>
    fun setStakedAmount(count: BigDecimal)
    fun getRewards(count: BigDecimal)

    /** The counts and coins as the implementation stores them. */
    val stakedLiveData: LiveData<Long>
    val rewardsFlow: SharedFlow<BigDecimal>
    val claimableFlow: SharedFlow<BigDecimal>
    var eligibleWildcards: Long
    var mainCoinWildcards: Long
    var coinEarningWildcards: Long
    var vestedWildcards: Long
    var dailyMissionCount: Long
    var stakedCoins: BigDecimal
    var rewardAmount: BigDecimal
    var claimableAmount: BigDecimal
    var pendingAmount: BigDecimal
    fun setToClaim(count: Long)
    fun getCoins(isCoin: Boolean): BigDecimal
    fun setMultipleChoiceCount(count: Long)
    fun setTicketCount(count: Long)
    fun setChoiceEliminationCount(count: Long)
    /**
     * Takes the same snapshot type as applyWildcards and returns nothing.
     */
    fun getRemoteWildcards(wildcardsWithCoin: WildcardsWithCoin)
    fun setWildcardsOwned(count: Long)
    fun setDiamondCount(count: Long)

    /** The contest's wildcard bar counts: double answers (multiple choice) and passes (choice elimination). */
    val doubleAnswerCount: Long
    val doubleAnswerCountLiveData: LiveData<Long>
    val passCount: Long
    val passCountLiveData: LiveData<Long>
}
