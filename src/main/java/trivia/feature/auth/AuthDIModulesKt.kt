/*
 * Registers the auth feature's Koin bindings: the user auth manager, two Retrofit-backed APIs plus
 * a dummy API, the auth and refresh repositories, the token-expiry checks, FetchNewTokens,
 * PreTokenHelper and a token-refresh OkHttp interceptor. Requests flow from the interceptor
 * through FetchNewTokens to the single RefreshAuthRepository, which also backs every expiry check.
 * Each single is built once, on first resolution, and reused; each factory builds a new object on
 * every get.
 */
package trivia.feature.auth

import okhttp3.Interceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import trivia.feature.auth.data.AuthApi
import trivia.feature.auth.data.AuthDataRepository
import trivia.feature.auth.data.DummyAuthApi
import trivia.feature.auth.data.refresh_auth.RefreshAuthApi
import trivia.feature.auth.data.refresh_auth.RefreshAuthDataRepository
import trivia.feature.auth.data.refresh_auth.TokenRefreshInterceptor
import trivia.feature.auth.domain.AppUserAuthManager
import trivia.feature.auth.domain.AuthRepository
import trivia.feature.auth.domain.pre_token.PreTokenHelper
import trivia.feature.auth.domain.refresh_auth.FetchNewTokens
import trivia.feature.auth.domain.refresh_auth.IsAccessTokenExpired
import trivia.feature.auth.domain.refresh_auth.IsAccessTokenExpiresSoon
import trivia.feature.auth.domain.refresh_auth.IsRefreshTokenExpired
import trivia.feature.auth.domain.refresh_auth.RefreshAuthRepository
import trivia.library.core.app_session.UserAuthManager
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

val authDIModule = module {
    single<UserAuthManager> {
        AppUserAuthManager(
            get<AuthRepository>(),
            get<RefreshAuthRepository>(),
            get<IsAccessTokenExpired>(),
            get<OKLogger>()
        )
    }
    // This log call runs only when AuthApi is first resolved, because a plain single is created
    // lazily and then cached.
    single<AuthApi> {
        get<OKLogger>().logEventMessage(
            "init",
            "AuthApi",
            OkLogLevel.DEBUG
        )
        return@single get<Retrofit>(named("api")).create(AuthApi::class.java)
    }
    // Same type under the "dummy_auth" qualifier, so an unqualified get<AuthApi>() still resolves
    // the Retrofit-backed binding above.
    single<AuthApi>(qualifier = named("dummy_auth")) {
        DummyAuthApi()
    }
    single<AuthRepository> {
        AuthDataRepository(
            keyValueStorage = get(named("app_prefs")),
            appContext = androidContext(),
            remoteDataSource = get(),
            tokenLocalDataSource = get(),
            dispatcherProvider = get(),
            sessionConfigs = get(),
            gson = get(),
            offsetContainer = get(),
            calculateTimeOffset = get(),
            preTokenHelper = get(),
            logger = get()
        )
    }
    // As a factory, each request for this qualified interceptor builds a new
    // TokenRefreshInterceptor with its own FetchNewTokens.
    factory<Interceptor>(qualifier = named("token_refresh_interceptor")){
        TokenRefreshInterceptor(
            get<FetchNewTokens>(),
            get<OKLogger>()
        )
    }
    single<RefreshAuthApi> {
        get<OKLogger>().logEventMessage(
            "init",
            "RefreshAuthApi",
            OkLogLevel.DEBUG
        )
        // Built from the "refreshToken" Retrofit, not the "api" one used for AuthApi.
        return@single get<Retrofit>(named("refreshToken")).create(RefreshAuthApi::class.java)
    }
    single<RefreshAuthRepository> {
        RefreshAuthDataRepository(
            get<RefreshAuthApi>(),
            get(),
            get<OKLogger>(),
            get()
        )
    }
    // These checks are rebuilt on every get but all read the one shared RefreshAuthRepository.
    factory<IsAccessTokenExpired> {
        IsAccessTokenExpired(
            get<RefreshAuthRepository>(),
            get()
        )
    }
    factory<IsAccessTokenExpiresSoon> {
        IsAccessTokenExpiresSoon(
            get<RefreshAuthRepository>(),
            get()
        )
    }
    factory<IsRefreshTokenExpired> {
        IsRefreshTokenExpired(
            get<RefreshAuthRepository>(),
            get()
        )
    }
    factory<FetchNewTokens> {
        FetchNewTokens(
            get<RefreshAuthRepository>(),
            get<OKLogger>()
        )
    }
    factory<PreTokenHelper> {
        // Each untyped get() is resolved from the constructor's parameter types.
        PreTokenHelper(
            get(),
            get(),
            get(),
            get()
        )
    }
}
