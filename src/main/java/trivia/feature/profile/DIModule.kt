/*
 * Wires the profile feature into Koin: the profile and wallet use cases are built on one shared
 * ProfileRepository, which wraps a Retrofit-created ProfileApi, a DAO and a named key-value
 * storage. Each get() is resolved by type only when its definition is first requested, so the
 * order of declarations inside the module does not matter, and a missing binding fails only at
 * that moment. Most use cases are factories, giving a fresh instance per injection, while the API,
 * the repository, AvatarHelper and RequestMyProfile are singles shared by all callers.
 */
package trivia.feature.profile

import kotlinx.coroutines.GlobalScope
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import trivia.feature.profile.data.ProfileApi
import trivia.feature.profile.data.ProfileDataRepository
import trivia.feature.profile.domain.AvatarHelperImpl
import trivia.feature.profile.domain.CompleteRegistration
import trivia.feature.profile.domain.FetchCountries
import trivia.feature.profile.domain.ProfileRepository
import trivia.feature.profile.domain.RandomizeAvatar
import trivia.feature.profile.domain.SetReferralUser
import trivia.feature.profile.domain.UpdateProfile
import trivia.feature.profile.domain.UploadProfileImage
import trivia.feature.profile.domain.local.RequestMyProfile
import trivia.feature.profile.domain.web3.GetWalletVerifyNonce
import trivia.feature.profile.domain.web3.RemoveWalletAddress
import trivia.feature.profile.domain.web3.UpdateWalletAddress
import trivia.library.core.app_session.AvatarHelper
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

val profileDIModule = module {

    factory {
        CompleteRegistration(
            userAuthManager = get(),
            profileRepository = get(),
            refreshAuthRepository = get(),
            dispatcherProvider = get()
        )
    }
    factory {
        UpdateProfile(
            userAuthManager = get(),
            profileRepository = get(),
            dispatcherProvider = get()
        )
    }
    factory {
        SetReferralUser(
            userAuthManager = get(),
            profileRepository = get(),
            dispatcherProvider = get()
        )
    }
    factory {
        UploadProfileImage(
            userAuthManager = get(),
            profileRepository = get(),
            avatarHelper = get()
        )
    }

    // Unlike the other use cases this one is a single, so every caller shares one instance and any
    // state it keeps.
    single {
        RequestMyProfile(profileRepository = get(), logger = get())
    }

    factory {
        FetchCountries(
            profileRepository = get(),
            userAuthManager = get()
        )
    }
    factory {
        RandomizeAvatar(
            userAuthManager = get(),
            profileRepository = get(),
            avatarHelper = get()
        )
    }
    factory {
        UpdateWalletAddress(
            authManager = get(),
            profileRepository = get(),
            dispatcherProvider = get(),
            logger = get()
        )
    }
    factory {
        RemoveWalletAddress(
            authManager = get(),
            profileRepository = get()
        )
    }
    factory {
        GetWalletVerifyNonce(
            authManager = get(),
            profileRepository = get()
        )
    }

    // The debug log runs inside the definition, so it fires once, on first resolution rather than
    // at module load; a Retrofit instance must be registered under the "api" qualifier.
    single<ProfileApi> {
        get<OKLogger>().logEventMessage("init", "ProfileApi", OkLogLevel.DEBUG)
        get<Retrofit>(named("api")).create(ProfileApi::class.java)
    }
    // Bound to the ProfileRepository interface, so every use case above receives this same
    // instance.
    single<ProfileRepository> {
        ProfileDataRepository(
            api = get(),
            profileDao = get(),
            userStorageKeyValue = get(named("app_prefs")),
            dispatcherProvider = get(),
            logger = get()
        )
    }
    // GlobalScope lives for the whole process, so coroutines the helper launches there outlive any
    // screen or Koin scope.
    single<AvatarHelper>{
        AvatarHelperImpl(
            editorsKeyValueStorage = get(named("owieRPWIERP")),
            sessionCoroutineScope = GlobalScope,
            sessionConfigs = get(),
            profileRepository = get(),
            logger = get(),
            dispatcherProvider = get()
        )
    }
}
