/*
 * Builds the Retrofit for token refresh calls, with the same apiBaseUrl and converters as the main
 * API one, but over "refreshToken_okhttp", which carries only the locale interceptor. A refresh
 * request therefore does not pass through the token refresh interceptor of "api_okhttp".
 */
package trivia.library.rest_api

import com.google.gson.Gson
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import trivia.library.core.providers.EnvironmentProvider

internal object RefreshTokenRetrofitDefinition : Function2<Scope, ParametersHolder, Retrofit> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Retrofit {
        val environmentProvider = p1.get<EnvironmentProvider>()
        val factory = p1.get<Converter.Factory>()
        return Retrofit.Builder()
            .baseUrl(environmentProvider.apiBaseUrl)
            .addConverterFactory(factory)
            .addConverterFactory(GsonConverterFactory.create(p1.get<Gson>(named("api"))))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(p1.get<OkHttpClient>(named("refreshToken_okhttp")))
            .build()
    }
}
