/*
 * Registers with Koin what the Firebase sign-in feature needs: the FirebaseAuth instance, a user
 * manager, one sign-in manager per sign-in method, three handlers, and use cases that sign in,
 * link accounts, resume sessions and fetch a bearer token. Each bare get() is resolved by the
 * constructor parameter's type when the definition is requested, so definition order inside the
 * block does not matter. Single definitions are shared by every consumer, while factory ones give
 * each injection a fresh instance. The modules providing the repositories, logger and dispatcher
 * used here must be loaded in the same Koin start-up, or resolution fails at runtime.
 */
package trivia.feature.firebase_auth

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.GlobalScope
import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.feature.auth.domain.AuthRepository
import trivia.feature.contest.domain.ContestRepository
import trivia.feature.firebase_auth.data.FirebaseUserManagerImpl
import trivia.feature.firebase_auth.data.sign_in_manager.AnonymousSignInManagerImpl
import trivia.feature.firebase_auth.data.sign_in_manager.CustomProviderSignInManagerImpl
import trivia.feature.firebase_auth.data.sign_in_manager.EmailSignInManagerImpl
import trivia.feature.firebase_auth.data.sign_in_manager.ProviderSignInManagerImpl
import trivia.feature.firebase_auth.data.sign_in_manager.WebProviderSignInManagerImpl
import trivia.feature.firebase_auth.data.sign_in_manager.handler.FirebaseAuthExceptionHandler
import trivia.feature.firebase_auth.data.sign_in_manager.handler.FirebaseAuthResultHandler
import trivia.feature.firebase_auth.data.sign_in_manager.handler.FirebaseVoidTaskHandler
import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.firebase_auth.domain.bearer.FetchBearerToken
import trivia.feature.firebase_auth.domain.bearer.ResumeSignIn
import trivia.feature.firebase_auth.domain.link.LinkWithEmailLink
import trivia.feature.firebase_auth.domain.link.LinkWithProvider
import trivia.feature.firebase_auth.domain.link.LinkWithWebProvider
import trivia.feature.firebase_auth.domain.link.ReloadFirebaseUser
import trivia.feature.firebase_auth.domain.link.ReloadFirebaseUserIfRequired
import trivia.feature.firebase_auth.domain.sign_in.SendEmailSignInLink
import trivia.feature.firebase_auth.domain.sign_in.SignInAnonymously
import trivia.feature.firebase_auth.domain.sign_in.SignInWithCustomProvider
import trivia.feature.firebase_auth.domain.sign_in.SignInWithEmailLink
import trivia.feature.firebase_auth.domain.sign_in.SignInWithProvider
import trivia.feature.firebase_auth.domain.sign_in.SignInWithWebProvider
import trivia.feature.firebase_auth.domain.sign_in_manager.AnonymousSignInManager
import trivia.feature.firebase_auth.domain.sign_in_manager.CustomProviderSignInManager
import trivia.feature.firebase_auth.domain.sign_in_manager.EmailSignInManager
import trivia.feature.firebase_auth.domain.sign_in_manager.ProviderSignInManager
import trivia.feature.firebase_auth.domain.sign_in_manager.WebProviderSignInManager
import trivia.feature.purchase_packages.domain.in_app.StartNewUserPackage
import trivia.feature.profile.domain.ProfileRepository
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger

val firebaseAuthDIModule = module {

  // DATA

  single<FirebaseAuth> { Firebase.auth }

  // Singleton, so every use case holding a FirebaseUserManager sees the same instance and any
  // state it keeps. GlobalScope is passed directly instead of resolved, so no CoroutineScope
  // definition is needed. The first argument is looked up by the "app_prefs" qualifier rather than
  // by type alone.
  single<FirebaseUserManager> {
    FirebaseUserManagerImpl(
      get(named("app_prefs")), GlobalScope, get(), get(),
      get(), get(), get(), get(), get()
    )
  }

  // Factory: SignInWithProvider and LinkWithProvider each receive their own instance, so they
  // share nothing through this manager.
  factory<ProviderSignInManager> {
    ProviderSignInManagerImpl(
      get(), get(), get(), get(),
      get(), get()
    )
  }

  // Unlike the plain provider manager this is a singleton, so SignInWithWebProvider and
  // LinkWithWebProvider share one instance.
  single<WebProviderSignInManager> {
    WebProviderSignInManagerImpl(
        get(), get(), get(), get(), get(),
        get(), get()
    )
  }

  factory<CustomProviderSignInManager> {
    CustomProviderSignInManagerImpl(
            get(), get(), get(), get(),
            get(), get()
    )
  }

  // Singleton shared by SendEmailSignInLink, SignInWithEmailLink and LinkWithEmailLink. The last
  // argument is resolved by the "owieRPWIERP" qualifier, so a definition with exactly that name
  // must exist.
  single<EmailSignInManager> {
    EmailSignInManagerImpl(
      get(), get(), get(), get(),
      get(), get(), get(),
      get(), get(named("owieRPWIERP"))
    )
  }

  // Factory, so each SignInAnonymously instance gets its own manager.
  factory<AnonymousSignInManager> {
    AnonymousSignInManagerImpl(
      get(), get(), get(), get(),
      get(), get()
    )
  }

  // Handler

  single { FirebaseAuthResultHandler(get()) }
  // Like the result handler above, these are singletons shared by every consumer.
  single { FirebaseVoidTaskHandler(get()) }
  single { FirebaseAuthExceptionHandler(get(), get()) }

  // Interactors

  factory {
    // Use cases are factories, so each injection site gets a new object. The explicit type
    // argument selects which sign-in manager interface is injected.
    SignInWithProvider(
      get<ProviderSignInManager>(), get(), get()
    )
  }

  factory {
      SignInWithCustomProvider(
              get<CustomProviderSignInManager>(), get(), get()
      )
  }

  factory {
    SignInWithWebProvider(
        get<WebProviderSignInManager>(), get(), get()
    )
  }

  factory {
      SendEmailSignInLink(
              get<EmailSignInManager>(), get<DispatcherProvider>()
      )
  }

  factory {
    SignInWithEmailLink(
      get<EmailSignInManager>(), get(), get()
    )
  }

  factory {
    // FetchBearerToken is itself a factory, so each SignInAnonymously gets its own
    // FetchBearerToken.
    SignInAnonymously(
      get<AnonymousSignInManager>(), get<StartNewUserPackage>(), get<ContestRepository>(),
        get<AuthRepository>(), get<OKLogger>(), get<FetchBearerToken>()
    )
  }

  factory {
    ResumeSignIn(
            get<FirebaseUserManager>(), get(), get()
    )
  }

  factory {
    FetchBearerToken(
      get<AuthRepository>(), get<ProfileRepository>(), get<UserAuthManager>(),
      get<OKLogger>()
    )
  }

  // The three link use cases take the same dependency set and differ only in their sign-in
  // manager. Each one receives a new ReloadFirebaseUser, since that is a factory.
  factory {
    LinkWithProvider(
            get<ProviderSignInManager>(), get<UserAuthManager>(),
            get<FirebaseUserManager>(), get<ReloadFirebaseUser>(), get<OKLogger>()
    )
  }

  factory {
    LinkWithWebProvider(
        get<WebProviderSignInManager>(), get<UserAuthManager>(),
        get<FirebaseUserManager>(), get<ReloadFirebaseUser>(), get<OKLogger>()
    )
  }

factory {
  LinkWithEmailLink(
    get<EmailSignInManager>(), get<UserAuthManager>(),
    get<FirebaseUserManager>(), get<ReloadFirebaseUser>(), get<OKLogger>()
  )
}

  factory {
    ReloadFirebaseUser(
            get<FirebaseUserManager>(), get()
    )
  }

  factory {
    // All three arguments are resolved by parameter type alone.
    ReloadFirebaseUserIfRequired(get(), get(), get())
  }
}
