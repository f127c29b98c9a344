package trivia.feature.firebase_auth.domain.model

/**
 * The when is exhaustive, so a new SignInProvider value must be mapped here.
 */
fun SignInProvider.toAnyProvider() = when (this) {
    SignInProvider.FACEBOOK -> AnyProvider.FACEBOOK
    SignInProvider.GOOGLE -> AnyProvider.GOOGLE
}

/** Providers whose token is turned into a Firebase credential in the app. */
enum class SignInProvider { GOOGLE, FACEBOOK }
