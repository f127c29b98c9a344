/*
 * Wires the web3 transfer feature into Koin. A Gson instance that knows how to read and write
 * JsonRpcMethod feeds a dedicated Retrofit, which builds Web3ProviderApi. Web3TransferApi comes
 * instead from the Retrofit qualified "api". Both APIs go into one shared Web3DataRepository,
 * which each new RequestCashout receives.
 */
package trivia.feature.transfer_web3

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.OkHttpClient
import trivia.feature.transfer_web3.data.Web3DataRepository
import trivia.feature.transfer_web3.data.Web3ProviderApi
import trivia.feature.transfer_web3.data.Web3TransferApi
import trivia.feature.transfer_web3.domain.RequestCashout
import trivia.feature.transfer_web3.domain.Web3Repository
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.database.dao.ProfileEntityDao
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.tracking.OKTracker
import walletconnect.adapter.gson.type_adapter.JsonRpcMethodTypeAdapter
import walletconnect.core.session.model.json_rpc.JsonRpcMethod

val transferWeb3Module = module {
  // Qualified so that it does not replace any unqualified Gson. The Retrofit below asks for this
  // exact name, so renaming one side breaks resolution.
  single<Gson>(qualifier = named("web3_provider_api")) {
    GsonBuilder()
      .registerTypeAdapter(
        JsonRpcMethod::class.java,
        JsonRpcMethodTypeAdapter()
      ).create()
  }
  single<Retrofit>(qualifier = named("web3_provider_api")) {
    val scalarsFactory = get<Converter.Factory>()
    // Retrofit asks converter factories in the order they are added. The unqualified
    // Converter.Factory therefore gets first pick, and Gson handles only the types it declines.
    Retrofit.Builder()
      // The JSON-RPC calls give their full URL; the base is the price host, a setting.
      .baseUrl(System.getProperty("trivia.web3_price_url") ?: "https://api.mexc.com/")
      .addConverterFactory(scalarsFactory)
      .addConverterFactory(GsonConverterFactory.create(get<Gson>(qualifier = named("web3_provider_api"))))
      .client(get<OkHttpClient>(qualifier = named("api_okhttp")))
      .build()
  }
  // As a single, this block and its debug log run only on the first resolution.
  single<Web3ProviderApi> {
    get<OKLogger>().logEventMessage("init", "Web3ProviderApi", OkLogLevel.DEBUG)
    get<Retrofit>(qualifier = named("web3_provider_api")).create(Web3ProviderApi::class.java)
  }
  single<Web3TransferApi> {
    get<OKLogger>().logEventMessage("init", "Web3TransferApi", OkLogLevel.DEBUG)
    get<Retrofit>(qualifier = named("api")).create(Web3TransferApi::class.java)
  }
  single<Web3Repository> {
    Web3DataRepository(
      get<Web3ProviderApi>(),
      get<Web3TransferApi>(),
      get<ProfileEntityDao>(),
      get<SessionConfigs>(),
      get<DispatcherProvider>(),
      get<OKLogger>(),
    )
  }
  // A factory gives every injection a new RequestCashout, while the repository inside it stays the
  // one shared single.
  factory<RequestCashout> {
    RequestCashout(
      get<UserAuthManager>(),
      get<Web3Repository>(),
      get<OKTracker>(),
      get<DispatcherProvider>(),
      get<WildcardsContainer>(),
      get<SessionConfigs>(),
    )
  }
}
