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
    var stakedCount: Long

    val estimatedEarnings: BigDecimal
    val wildcards: Long

    /**
     * Wildcard counts are Long. Each is exposed both as a SharedFlow and as LiveData for Android
     * observers.
     */
    val wildcardsFlow: SharedFlow<Long>
    val wildcardsLiveData: LiveData<Long>

    fun addWildcards(count: Long)
    fun removeWildcards(count: Long)
    fun setWildcardCount(count: Long)
    fun setStakedWildcards(count: Long)

    /**
     * Emits String, unlike the BigDecimal coin properties. Parse it before doing arithmetic.
     */
    val coinsFlow: SharedFlow<String>
    val totalCoins: BigDecimal
    val coinBalance: BigDecimal
    val coinsLiveData: LiveData<BigDecimal>
    fun addCoins(amount: BigDecimal)
    fun setCoinCount(count: BigDecimal)

    fun getBalance(isCoin: Boolean): BigDecimal

    val totalFlow: SharedFlow<WildcardsWithCoin>
    val eventFlow: Flow<Any>
    fun applyWildcards(wildcardsWithCoin: WildcardsWithCoin)
    fun reset()

    val totalStaked: BigDecimal
    val totalEarned: BigDecimal
    val stakingRewards: BigDecimal
    val stakingLiveData: LiveData<WildcardsWithCoin?>
    /**
     * Nullable, as is stakingLiveData, so observers must handle null staking data.
     */
    val stakingFlow: SharedFlow<WildcardsWithCoin?>
    val earningsFlow: SharedFlow<BigDecimal>
    var pendingRewards: BigDecimal
    fun updateStakingSummary(totalStaked: BigDecimal, totalEarned: BigDecimal, estimatedEarnings: BigDecimal)

    /** The staking totals and the staked coins as the implementation keeps them (see WildcardsContainerImpl). */
    val totalStakedFlow: SharedFlow<BigDecimal>
    val totalEarnedFlow: SharedFlow<BigDecimal>
    val estimatedEarningsFlow: SharedFlow<BigDecimal>
    val stakedAmountLiveData: LiveData<BigDecimal>
    fun setStakedAmount(count: BigDecimal)
    fun getRewards(count: BigDecimal)
}
