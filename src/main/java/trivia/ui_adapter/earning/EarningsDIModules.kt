/*
 * Registers Koin definitions for the earnings screens. AccountActivitiesViewModel is built fresh
 * on every request, while StakingVM is held inside the "staking" scope. Each constructor argument
 * is resolved from the container by type, so every one of those types must be registered before
 * either is requested.
 */
package trivia.ui_adapter.earning

import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.feature.balance_activity.domain.FetchAccountActivities
import trivia.feature.balance_activity.domain.FetchUnconfirmedTransactions
import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.staking.domain.AddNewStake
import trivia.feature.staking.domain.CancelMyStake
import trivia.feature.staking.domain.GetMyStakes
import trivia.feature.transfer_web3.domain.Web3Repository
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.logger.logging.OKLogger

val earningsUiDiModule = module {
    // A factory definition gives each caller its own instance, so no state is shared between
    // screens.
    factory {
        AccountActivitiesViewModel(
            sessionConfigs = get<SessionConfigs>(),
            wildcardsContainer = get<WildcardsContainer>(),
            fetchAccountActivities = get<FetchAccountActivities>(),
            fetchUnconfirmedTransactions = get<FetchUnconfirmedTransactions>(),
            dispatcherProvider = get<DispatcherProvider>(),
            environment = get<EnvironmentProvider>()
        )
    }

    // StakingVM can only be resolved from a scope opened with this qualifier. Resolutions within
    // one scope share one instance until that scope is closed.
    scope(named("staking")) {
        scoped {
            StakingVM(
                appContext = androidContext(),
                web3Repository = get<Web3Repository>(),
                remoteKeyValueStorage = get<RemoteKeyValueStorage>(),
                firebaseUserManager = get<FirebaseUserManager>(),
                getMyStakes = get<GetMyStakes>(),
                addNewStake = get<AddNewStake>(),
                cancelMyStake = get<CancelMyStake>(),
                dispatcherProvider = get<DispatcherProvider>(),
                sessionConfigs = get<SessionConfigs>(),
                wildcards = get<WildcardsContainer>(),
                offsetContainer = get<OffsetContainer>(),
                logger = get<OKLogger>()
            )
        }
    }
}
