package trivia.feature.firebase_auth.domain.model

/**
 * The when is exhaustive, so a new CustomSignInProvider value must be mapped here.
 */
fun CustomSignInProvider.toAnyProvider() = when (this) {
    CustomSignInProvider.WHATSAPP -> AnyProvider.WHATSAPP
    CustomSignInProvider.HUAWEI -> AnyProvider.HUAWEI
}

/** Providers whose sign-in ends in a custom token issued by the game's server. */
enum class CustomSignInProvider { WHATSAPP, HUAWEI }
