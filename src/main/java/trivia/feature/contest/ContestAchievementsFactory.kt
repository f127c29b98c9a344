/*
 * Supplies a new ContestAchievements on each call, ignoring both the scope and the parameters; the
 * private constructor leaves instance as the only factory object.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.session.ContestAchievements

internal class ContestAchievementsFactory private constructor() :
  Function2<Scope, ParametersHolder, ContestAchievements> {
  companion object {
    val instance = ContestAchievementsFactory()
  }

  override fun invoke(scope: Scope, parameters: ParametersHolder): ContestAchievements =
      ContestAchievements()
}
