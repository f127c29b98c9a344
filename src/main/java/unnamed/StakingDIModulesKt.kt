/*
 * Registers staking bindings in Koin, with the API and repository as shared singletons and the use
 * cases rebuilt on each injection, each resolving its constructor arguments by type.
 */
package unnamed

import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import trivia.feature.staking.data.StakingApi
import trivia.feature.staking.data.StakingDataRepository
import trivia.feature.staking.domain.AddNewStake
import trivia.feature.staking.domain.CancelMyStake
import trivia.feature.staking.domain.GetMyStakes
import trivia.feature.staking.domain.StakingRepository

/**
 * Koin module providing the staking API, repository and use cases.
 */
val stakingDIModule = module {

    single<StakingApi> {
        // Needs a Retrofit bound under the qualifier "api"; without it, resolution fails on first
        // injection.
        get<Retrofit>(named("api")).create(
            StakingApi::class.java
        )
    }

    single<StakingRepository> { StakingDataRepository(get(), get()) }

    factory { GetMyStakes(get(), get(), get()) }

    factory { AddNewStake(get(), get(), get(), get(), get()) }

    factory { CancelMyStake(get(), get(), get()) }
}
