/*
 * Creates FetchPreSet with the same two dependencies as the players fetch, user auth first and the
 * contest repository second, both resolved from the scope with no qualifier.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.ContestRepository
import trivia.feature.contest.domain.FetchPreSet
import trivia.library.core.app_session.UserAuthManager

internal class FetchPreSetFactory private constructor() : Function2<Scope, ParametersHolder,
    FetchPreSet> {
  companion object {
    val instance = FetchPreSetFactory()
  }

  override fun invoke(scope: Scope, parameters: ParametersHolder): FetchPreSet =
      FetchPreSet(scope.get<UserAuthManager>(null, null),
      scope.get<ContestRepository>(null, null))
}
