/*
 * Creates a ContestTrackingHelper by resolving the non-persistent contest session and the
 * OKTracker from the given scope, in that constructor order. No parameters are read, and a missing
 * definition for either dependency makes the scope lookup throw.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.ContestTrackingHelper
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.library.logger.tracking.OKTracker

internal class ContestTrackingHelperFactory private constructor() :
  Function2<Scope, ParametersHolder, ContestTrackingHelper> {
  companion object {
    val instance = ContestTrackingHelperFactory()
  }

  override fun invoke(scope: Scope, parameters: ParametersHolder): ContestTrackingHelper =
    ContestTrackingHelper(scope.get<NonPersistentContestSession>(null, null),
        scope.get<OKTracker>(null, null),
        )
}
