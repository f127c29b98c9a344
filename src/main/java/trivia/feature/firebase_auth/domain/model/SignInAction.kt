package trivia.feature.firebase_auth.domain.model

/**
 * What a sign-in attempt was for; failures carry its actionId so the screen can word its message.
 */
enum class SignInAction(val actionId: Int) {
    SIGN_IN(0),
    LINK(1),
    RE_AUTHENTICATE(2);

    val code: Int get() = actionId
    val value: Int get() = actionId
}
