/*
 * Builds a Gson with default settings, registered unqualified in the module for any unnamed
 * lookup.
 */
package trivia.library.rest_api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DefaultGsonDefinition : Function2<Scope, ParametersHolder, Gson> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Gson = GsonBuilder().create()
}
