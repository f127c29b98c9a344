/*
 * Registers Koin bindings for Google sign-in: one shared manager, with GoogleLogin and GoogleLink
 * built anew on every injection.
 */
package trivia.feature.google_login

import org.koin.dsl.module
import trivia.feature.google_login.data.GoogleSignInManagerImpl
import trivia.feature.google_login.domain.GoogleLink
import trivia.feature.google_login.domain.GoogleLogin
import trivia.feature.google_login.domain.GoogleSignInManager

val googleLoginDIModule = module {
    // The cast registers the implementation under the GoogleSignInManager interface type.
    single { GoogleSignInManagerImpl(get(), get(), get(), get()) as GoogleSignInManager }
    factory { GoogleLogin(get(), get(), get()) }
    factory { GoogleLink(get(), get()) }
}
