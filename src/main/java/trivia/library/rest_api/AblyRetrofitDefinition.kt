package trivia.library.rest_api

import com.google.gson.Gson
import java.net.URI
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import trivia.library.core.providers.EnvironmentProvider

/**
 * The host is Ably's REST host, or the host and port of a plain ws:// realtime URL in the settings
 * (as the Ably client's restHost). It uses its own "ably_api_okhttp" client. Retrofit rejects a
 * base URL whose path lacks the trailing "/".
 */
internal object AblyRetrofitDefinition : Function2<Scope, ParametersHolder, Retrofit> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Retrofit {
        val factory = p1.get<Converter.Factory>()
        val uri = URI(p1.get<EnvironmentProvider>().webSocketUrl)
        return Retrofit.Builder()
            .baseUrl(if (uri.scheme == "ws") "http://${uri.host}${if (uri.port == -1) "" else ":${uri.port}"}/" else "https://rest.ably.io/")
            .addConverterFactory(factory)
            .addConverterFactory(GsonConverterFactory.create(p1.get<Gson>(named("api"))))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(p1.get<OkHttpClient>(named("ably_api_okhttp")))
            .build()
    }
}
