/*
 * Creates FetchContestPlayers from the scope's UserAuthManager and ContestRepository, ignoring the
 * parameters. The private constructor leaves the companion's instance as the sole factory object.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.ContestRepository
import trivia.feature.contest.domain.FetchContestPlayers
import trivia.library.core.app_session.UserAuthManager

internal class FetchContestPlayersFactory private constructor() : Function2<Scope, ParametersHolder,
    FetchContestPlayers> {
  companion object {
    val instance = FetchContestPlayersFactory()
  }
  
  override fun invoke(scope: Scope, parameters: ParametersHolder): FetchContestPlayers =
      FetchContestPlayers(scope.get<UserAuthManager>(null, null),
      scope.get<ContestRepository>(null, null))
}
