/*
 * Simulates the staking endpoints in memory, with a two-second delay on most calls. getMyStakes
 * serves numbered pages of generated stakes alongside the stored totals, while addStake appends
 * stakes to the store and cancelStake marks them cancelled, both recomputing totals over active
 * stakes. Both of these answer with balances read from wildcardsContainer, and that property and
 * logger must be set before any call.
 */
package trivia.feature.staking.data

import java.io.IOException
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import trivia.feature.staking.data.dto.AddStakeDto
import trivia.feature.staking.data.dto.CancelStakeDto
import trivia.feature.staking.domain.model.MyStake
import trivia.feature.staking.domain.model.MyStakes
import trivia.feature.staking.domain.model.StakeResponse
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

class DummyStakingApi : StakingApi {
    lateinit var logger: OKLogger

    lateinit var wildcardsContainer: WildcardsContainer

    /**
     * Local store; its totals are returned by getMyStakes and recomputed by addStake and
     * cancelStake.
     */
    private var stakes: MyStakes = MyStakes(BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, listOf())
    /**
     * Position in pageStakes consumed by addStake; -1 means the list is exhausted.
     */
    private var pageIndex = 0
    private var pageStakes: List<MyStake> = listOf()
    /**
     * Page last served by getMyStakes; 0 until the first call.
     */
    private var pageCursor: Int = 0

    @Throws(IOException::class)
    override suspend fun getMyStakes(authorization: String, queries: Map<String, String>): MyStakes {
        // Page number used for the log only; the served page comes from pageCursor below.
        val page = if (queries.isEmpty()) 1 else pageCursor + 1
        val repClue = if (queries.isEmpty()) "Page $page" else "Page $page: ${queries["before"]}"
        logger.logEventMessage("staking", "API#getMyStakes($repClue)", OkLogLevel.DEBUG)
        delay(2000)
        if (!isAvailable()){
            throw IOException()
        }
        // An empty query advances the cursor only on the first call, so refreshes return page 1
        // again; each query-carrying call moves one page on.
        if (queries.isNotEmpty() || pageCursor == 0)
            pageCursor++
        // A non-positive "before" value jumps to the page holding it; the cursor is restored afterwards
        val savedCursor = pageCursor
        if (queries.containsKey("before") && queries["before"]!!.toInt() <= 0)
            // Example: before = -7 gives (-2).floorDiv(12) + 1 = 0, page 0 with ids -11 to 0;
            // before = 0 gives page 1. Non-numeric values throw.
            pageCursor = (queries["before"]!!.toInt() + 5).floorDiv(12) + 1
        // Page 5 returns an empty list, marking the end of the paging.
        if (pageCursor == 5) {
            val emptyPage = stakes.copy(stakes = listOf())
            if (queries.containsKey("before") && queries["before"]!!.toInt() <= 0)
                pageCursor = savedCursor
            return emptyPage
        }
        // Totals stay those of the local store; only the list is replaced by the generated page.
        val result = stakes.copy(stakes = createPage(pageCursor))
        if (queries.containsKey("before") && queries["before"]!!.toInt() <= 0)
            pageCursor = savedCursor
        return result

    }

    override suspend fun addStake(authorization: String, request: AddStakeDto): StakeResponse {
        logger.logEventMessage("staking", "API#addStake", OkLogLevel.DEBUG)
        // Once exhausted, returns at once without delay or change.
        if (pageIndex == -1)
            return StakeResponse(
                totalStaked = wildcardsContainer.totalStaked,
                pendingRewards = wildcardsContainer.pendingRewards,
                coinBalance = wildcardsContainer.coinBalance,
                stakingRewards = wildcardsContainer.stakingRewards,
                totalEarned = wildcardsContainer.totalEarned
            )
        delay(2000)
        // Pre-increment: the first call reads pageStakes[0]; when no entry is left, the index
        // becomes -1.
        if (++pageIndex <= pageStakes.size) {
            stakes = stakes.copy(
                stakes = stakes.stakes + pageStakes[pageIndex - 1]
            )
            // Only stakes with active == 1 count toward the totals; an active stake with a null
            // amount or earning throws.
            stakes = stakes.copy(
                totalStaked = stakes.stakes.sumOf { (if (it.active == 1) it.stakeAmount else BigDecimal.ZERO)!!  },
                totalEarned = stakes.stakes.sumOf { (if(it.active == 1) it.earning else BigDecimal.ZERO)!! }
            )
        } else {
            pageIndex = -1
        }
        return StakeResponse(
            totalStaked = wildcardsContainer.totalStaked,
            pendingRewards = wildcardsContainer.pendingRewards,
            coinBalance = wildcardsContainer.coinBalance,
            stakingRewards = wildcardsContainer.stakingRewards,
            totalEarned = wildcardsContainer.totalEarned
        )
    }

    override suspend fun cancelStake(authorization: String, request: CancelStakeDto): StakeResponse {
        logger.logEventMessage("staking", "API#cancelStake", OkLogLevel.DEBUG)
        delay(2000)
        // Every stake whose id matches ignoring case is cancelled; an unknown id changes nothing
        // but totals are still recomputed.
        val stakes = this.stakes.stakes.map {
            if (it.stakeId.equals(request.stakeId, ignoreCase = true))
                it.copy(active = 0, cancelled = true)
            else it
        }
        this.stakes = this.stakes.copy(
            stakes = stakes
        )
        this.stakes = this.stakes.copy(
            totalStaked = this.stakes.stakes.sumOf { (if (it.active == 1) it.stakeAmount else BigDecimal.ZERO)!! },
            totalEarned = this.stakes.stakes.sumOf { (if(it.active == 1) it.earning else BigDecimal.ZERO)!! }
        )
        return StakeResponse(
            totalStaked = wildcardsContainer.totalStaked,
            pendingRewards = wildcardsContainer.pendingRewards,
            coinBalance = wildcardsContainer.coinBalance,
            stakingRewards = wildcardsContainer.stakingRewards,
            totalEarned = wildcardsContainer.totalEarned
        )
    }

    suspend fun createPage(page: Int): List<MyStake> =
        withContext(Dispatchers.IO) {
            // Twelve stakes per page: page 2 gives ids 13 to 24, and id 13 has amount 13 and
            // earning 19.5.
            val start = ((page - 1) * 12) + 1
            MutableList(12){
                val index = (it + start)
                MyStake(
                    stakeId = "$index",
                    stakeAmount = BigDecimal("$index"),
                    active = 1,
                    cancelled = null,
                    id = index,
                    earning = (index.toDouble() * 1.5).toBigDecimal(),
                    pendingRewards = (index.toDouble() * 1.5).toBigDecimal(),
                    createdAt = index.toLong(),
                    expiryDateUtc = 1685962800L
                )
            }.toList()
        }

    private fun isAvailable(): Boolean = true
}
