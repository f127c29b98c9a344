/*
 * Returns a fresh NonPersistentContestSession on every call, using no dependencies or parameters.
 * The other factories here read subscribeBackend from whatever session the scope resolves.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.session.NonPersistentContestSession

internal class NonPersistentContestSessionFactory private constructor() :
  Function2<Scope, ParametersHolder, NonPersistentContestSession> {
  companion object {
    val instance = NonPersistentContestSessionFactory()
  }
  
  override fun invoke(scope: Scope, parameters: ParametersHolder):
      NonPersistentContestSession = NonPersistentContestSession()
}
