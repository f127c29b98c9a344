package trivia.feature.huawei_in_app_purchase.domain

import org.koin.core.annotation.KoinInternalApi
import com.google.gson.Gson
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Resolves [Gson] from the component's own scope,
 * or from the root scope when the component has none.
 */
@OptIn(KoinInternalApi::class)
class GsonInjector(
        private val component: KoinComponent,
        private val qualifier: Qualifier?,
        private val function: (() -> ParametersHolder)?
) : () -> Gson {

    /**
     * Each call looks the instance up again, so a factory definition yields a new Gson per call.
     */
    override operator fun invoke() : Gson {
        // Null parameters mean the definition is built without arguments.
        return (
                if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
            )
            .get(Gson::class, qualifier, function)
    }
}
