/*
 * Builds the ContestDataRepository for Koin as a function object that takes the scope and its
 * parameters.
 */
package trivia.feature.contest

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import trivia.feature.contest.data.ContestDataRepository
import trivia.feature.contest.domain.ContestRepository

internal object ContestRepositoryFactory : (Scope, ParametersHolder) -> ContestRepository {
    /**
     * Nine arguments resolve by parameter type, the context comes from androidContext(), and the
     * last two use named qualifiers, so their positions must keep matching the constructor.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder) = ContestDataRepository(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.androidContext(),
        scope.get(named("contest_info_prefs")),
        scope.get(named("app_prefs"))
    )
}
