/*
 * Builds the Gson registered as "api", with default settings; every Retrofit here uses it for
 * JSON.
 */
package trivia.library.rest_api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GsonDefinition : Function2<Scope, ParametersHolder, Gson> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Gson = GsonBuilder().create()
}
