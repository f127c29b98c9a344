/*
 * Registers the networking graph with Koin: the Gson instances, five Retrofits each bound to its
 * own named OkHttpClient, the shared scalars converter and the locale interceptor. Only
 * "api_okhttp" is built by OkHttpClientDefinition; the other four clients come from
 * plainOkHttpClient, with the locale interceptor or with none. Qualifiers are reused across types
 * ("api" names both a Gson and a Retrofit, and "rest_publisher" names a Retrofit and a client),
 * and Koin keeps them apart by type. getRestApiDIModule hands out this one module instance.
 */
package trivia.library.rest_api

import java.util.concurrent.TimeUnit
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Converter
import retrofit2.converter.scalars.ScalarsConverterFactory
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.EnvironmentProvider

private val restApiDIModule: Module = module {

    single { DefaultGsonDefinition(this, it) }
    single(named("api")) { GsonDefinition(this, it) }

    single(named("api")) { ApiRetrofitDefinition(this, it) }
    single(named("firebase_functions_api")) { FirebaseFunctionsRetrofitDefinition(this, it) }
    single(named("ably_api")) { AblyRetrofitDefinition(this, it) }
    // This is a factory, unlike the other Retrofits, so each get builds a new one on the shared
    // "rest_publisher" client.
    factory(named("rest_publisher")) { RestPublisherRetrofitDefinition(this, it) }
    single(named("refreshToken")) { RefreshTokenRetrofitDefinition(this, it) }
    // Asked before Gson by every Retrofit here: plain-text bodies and primitives.
    single<Converter.Factory> { ScalarsConverterFactory.create() }


    single(named("api_okhttp")) { OkHttpClientDefinition(this, it) }
    // The clients of the calls that carry their own authorization: no token refresh on them.
    single(named("ably_api_okhttp")) { plainOkHttpClient() }
    single(named("firebase_functions_api_okhttp")) { plainOkHttpClient(get(named("locale_interceptor"))) }
    single(named("refreshToken_okhttp")) { plainOkHttpClient(get(named("locale_interceptor"))) }
    single(named("rest_publisher")) { plainOkHttpClient() }

    // A factory, so each client that asks for it gets its own interceptor instance.
    factory(named("locale_interceptor")) { LocaleRequestInterceptorDefinition(this, it) }
}


/**
 * Picks the pin set by product flavor. Every pin is bound to environment.getHost() alone, and
 * OkHttp accepts a connection if any one of the host's three pins matches a certificate in the
 * chain. The when is an expression, so adding a flavor won't compile until it gets a branch here.
 */
internal fun buildCertificatePinner(environment: EnvironmentProvider): CertificatePinner {
    return when (environment.getProductFlavor()) {
        ProductFlavor.Blockchain -> {
            if (environment.isProduction)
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

/**
 * Builds a client with no cache and no certificate pinning, using the same 15-second timeouts as
 * the main client. Interceptors are added in argument order.
 */
private fun plainOkHttpClient(vararg interceptors: Interceptor): OkHttpClient =
    OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .apply { interceptors.forEach { addInterceptor(it) } }
        .build()

fun getRestApiDIModule(): Module {
    return restApiDIModule
}
