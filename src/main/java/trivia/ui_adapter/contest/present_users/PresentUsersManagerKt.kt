/*
 * Registers how PresentUsersManager is built inside the scope named contest, combining one
 * parameter from the caller with dependencies resolved by type.
 */
package trivia.ui_adapter.contest.present_users

import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.feature.contest.domain.FetchContestPlayer
import trivia.feature.contest.domain.FetchPresentUsers
import trivia.library.core.app_session.AvatarHelper
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.providers.DispatcherProvider

val presentUsersManagerDIModule: org.koin.core.module.Module = module {

        scope(named("contest")) {

            // One manager exists per contest scope instance, so the first request must pass a
            // parameter at index 0, and later parameters are ignored once the manager has been
            // created.
            scoped<PresentUsersManager> { params ->

                PresentUsersManager(
                    params.get(0),
                    get<DispatcherProvider>(),
                    get<AvatarHelper>(),
                    get<SessionConfigs>(),
                    get<FetchPresentUsers>(),
                    get<FetchContestPlayer>()
                )
            }
        }
    }
