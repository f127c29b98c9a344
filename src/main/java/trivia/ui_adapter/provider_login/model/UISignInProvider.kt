package trivia.ui_adapter.provider_login.model

/**
 * The provider a login or link screen last started, kept by its view model.
 */
enum class UISignInProvider {
    GOOGLE,
    APPLE,
    WHATSAPP,
    HUAWEI,
    ANONYMOUS
}
