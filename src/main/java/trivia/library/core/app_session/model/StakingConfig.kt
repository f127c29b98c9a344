/*
 * Top-level staking settings; the list of stake options itself may be null.
 */
package trivia.library.core.app_session.model

import java.math.BigDecimal

data class StakingConfig(
    val enabled: Boolean,
    val min: BigDecimal,
    val max: BigDecimal,
    val stakeConfig: List<StakeOption>?
)
