/*
 * Maps each web-flow sign-in provider to the matching AnyProvider value; the when is exhaustive,
 * so any new enum entry needs a branch here.
 */
package trivia.feature.firebase_auth.domain.model

fun WebSignInProvider.toAnyProvider() =
    when (this) {
        WebSignInProvider.GOOGLE -> AnyProvider.GOOGLE
        WebSignInProvider.APPLE -> AnyProvider.APPLE
        WebSignInProvider.TWITTER -> AnyProvider.TWITTER
        WebSignInProvider.GITHUB -> AnyProvider.GITHUB
    }

/** Providers signed in through Firebase's web (OAuth) flow. */
enum class WebSignInProvider { GOOGLE, APPLE, TWITTER, GITHUB }
