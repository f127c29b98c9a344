/*
 * Creates FetchPresentUsers for Koin from two dependencies, each resolved from the scope by its
 * constructor parameter type.
 */
package trivia.feature.contest

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.FetchPresentUsers

internal object FetchPresentUsersFactory : (Scope, ParametersHolder) -> FetchPresentUsers {
override fun invoke(scope: Scope, parameterHolder: ParametersHolder) = FetchPresentUsers(
scope.get(),
scope.get(),
)
}
