/*
 * Tracks a contest's wisdom points and coins and exposes both as debounced flows. Wisdom points
 * are the sum of three parts: joining, correct answers and winning. Writing any part recomputes
 * the total and pushes it to a state flow. setPointRules must come first, because the
 * correct-answer and winning calculations do nothing while no rules are set. As each debounced
 * flow emits, it keeps the previously emitted value as a snapshot.
 */
package trivia.feature.contest.domain.session

import java.math.BigDecimal
import kotlin.properties.Delegates
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.onEach
import trivia.feature.contest.domain.model.WisdomPointRules

@OptIn(FlowPreview::class)
class ContestAchievements {
    var pointRules: WisdomPointRules? = null
        private set

    var totalWisdomPoints: Long = 0L
        set(value) { field = value }

    private var lastWisdomPoints: Long = 0L

    var wisdomPointsSnapshot: Long = 0L
        private set

    var totalCoinsEarned: BigDecimal? = null
        private set

    /**
     * Every write, even of an unchanged value, triggers a recompute. reset and setPointRules
     * therefore push intermediate totals, which the 250 ms debounce collapses.
     */
    var joiningContest: Long by Delegates.observable(0L) { _, _, _ ->
        updateTotalWisdomPoints()
    }
    var correctAnswer: Long by Delegates.observable(0L) { _, _, _ ->
        updateTotalWisdomPoints()
    }
    var winningContest: Long by Delegates.observable(0L) { _, _, _ ->
        updateTotalWisdomPoints()
    }


    internal val wisdomPointsFlow = MutableStateFlow(0L)
    /**
     * Emits only after 250 ms with no new total. On each emission the snapshot takes the previous
     * emitted value, e.g. emissions 10 then 30 leave it at 10. The snapshot updates only while the
     * flow is collected.
     */
    val debouncedWisdomPointsFlow: Flow<Long> = wisdomPointsFlow
        .asStateFlow()
        .debounce(250)
        .onEach {
            wisdomPointsSnapshot = lastWisdomPoints
            lastWisdomPoints = it
        }

    internal val coinsFlow = MutableStateFlow(BigDecimal.ZERO)
    val debouncedCoinsFlow: Flow<BigDecimal> = coinsFlow
        .asStateFlow()
        .debounce(250)
        .onEach {
            coinsSnapshot = lastCoins
            lastCoins = it
        }

    private var lastCoins: BigDecimal = BigDecimal.ZERO
    private var coinsSnapshot: BigDecimal = BigDecimal.ZERO

    fun setTotalCoinsEarned(totalCoinsEarned: BigDecimal) {
        this.totalCoinsEarned = totalCoinsEarned
        coinsFlow.value = totalCoinsEarned
    }

    /**
     * Clears the other parts and zeroes joining before applying the new rules, so null rules leave
     * a total of 0. Rules giving 5 for joining make the total 5.
     */
    fun setPointRules(pointRules: WisdomPointRules?) {
        reset()
        this.joiningContest = 0L
        this.pointRules = pointRules
        pointRules?.let {
            this.joiningContest = it.joiningContestWisdomPoint.toLong()
        }
    }

    fun calculateCorrectAnswerPoints(totalCorrectAnswered: Int) {
        val rules = pointRules ?: return

        // Overwrites rather than adds: e.g. 4 correct answers at 10 points each set this part to
        // 40.
        this.correctAnswer = totalCorrectAnswered * rules.correctAnswerWisdomPoint.toLong()
    }

    fun initWinningContest() {
        val rules = pointRules ?: return

        // Sets the winning part only once; a positive value is kept through repeated calls until
        // reset.
        if (winningContest <= 0) {
            winningContest = rules.winningContestWisdomPoint.toLong()
        }
    }

    fun reset() {
        this.correctAnswer = 0L
        this.winningContest = 0L
        // The joining part and totalCoinsEarned keep their values here.
        coinsFlow.value = BigDecimal.ZERO
    }

    private fun updateTotalWisdomPoints() {
        totalWisdomPoints = joiningContest + correctAnswer + winningContest
        wisdomPointsFlow.value = totalWisdomPoints
    }
}
