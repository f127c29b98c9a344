package trivia.library.rest_api

import okhttp3.CertificatePinner
import org.koin.core.module.Module
import org.koin.core.qualifier.d
import org.koin.dsl.module
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.EnvironmentProvider

/**
 * Koin module for the REST layer. Definitions under single are built once per container; those
 * under factory are rebuilt on every lookup.
 */
private val restApiDIModule: Module = module {

    single { DefaultGsonDefinition(this, it) }
    single(d("api")) { GsonDefinition(this, it) }

    single { ApiRetrofitDefinition(this, it) }
    single { FirebaseFunctionsRetrofitDefinition(this, it) }
    single { AblyRetrofitDefinition(this, it) }
    // Declared as factory, so every lookup of the "rest_publisher" Retrofit builds a new instance.
    factory(d("rest_publisher")) { RestPublisherRetrofitDefinition(this, it) }
    single { RefreshTokenRetrofitDefinition(this, it) }


    // The Retrofit definitions find OkHttp clients by these exact qualifier strings, so renaming
    // one breaks every lookup that uses it.
    single(d("api_okhttp")) { OkHttpClientDefinition(this, it) }

    factory(d("locale_interceptor")) { LocaleRequestInterceptorDefinition(this, it) }
}


/**
 * Chooses pins by product flavor and production flag. Every pin is bound to environment.getHost(),
 * so other hosts get no pinning from this. The when returns a value and has no else, so adding a
 * ProductFlavor fails compilation until it is handled here.
 */
internal fun buildCertificatePinner(environment: EnvironmentProvider): CertificatePinner {
    return when (environment.getProductFlavor()) {
        ProductFlavor.Blockchain -> {
            if (environment.isProduction)
                // OkHttp accepts a connection when any certificate in the chain matches any pin
                // listed for the host.
                CertificatePinner.Builder()
                    .add(environment.getHost(), "sha256/lawwTrNeCF/pV2XJxOo9wOyeycOVdElVdm9uP+pMeUM=")
                    .add(environment.getHost(), "sha256/FEzVOUp4dF3gI0ZVPRJhFbSJVXR+uQmMH65xhs1glH4=")
                    .add(environment.getHost(), "sha256/Y9mvm0exBk1JoQ57f9Vm28jKo5lFm/woKcVxrYxu80o=")
                    .build()
            else CertificatePinner.Builder()
                .add(environment.getHost(), "sha256/lawwTrNeCF/pV2XJxOo9wOyeycOVdElVdm9uP+pMeUM=")
                .add(environment.getHost(), "sha256/FEzVOUp4dF3gI0ZVPRJhFbSJVXR+uQmMH65xhs1glH4=")
                .add(environment.getHost(), "sha256/Y9mvm0exBk1JoQ57f9Vm28jKo5lFm/woKcVxrYxu80o=")
                .build()
        }
        ProductFlavor.Fun -> {
            if (environment.isProduction)
                CertificatePinner.Builder()
                    .add(environment.getHost(), "sha256/VZltiuH8IRGs+os7xGygI/qRxDtu+VjB7ip4pCSHEkI=")
                    .add(environment.getHost(), "sha256/FEzVOUp4dF3gI0ZVPRJhFbSJVXR+uQmMH65xhs1glH4=")
                    .add(environment.getHost(), "sha256/Y9mvm0exBk1JoQ57f9Vm28jKo5lFm/woKcVxrYxu80o=")
                    .build()
            else CertificatePinner.Builder()
                .add(environment.getHost(), "sha256/VZltiuH8IRGs+os7xGygI/qRxDtu+VjB7ip4pCSHEkI=")
                .add(environment.getHost(), "sha256/FEzVOUp4dF3gI0ZVPRJhFbSJVXR+uQmMH65xhs1glH4=")
                .add(environment.getHost(), "sha256/Y9mvm0exBk1JoQ57f9Vm28jKo5lFm/woKcVxrYxu80o=")
                .build()
        }
    }
}

fun getRestApiDIModule(): Module {
    return restApiDIModule
}
