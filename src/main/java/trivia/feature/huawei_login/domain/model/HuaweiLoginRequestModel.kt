/*
 * Holds the Huawei login token and an optional Firebase token.
 */
package trivia.feature.huawei_login.domain.model

data class HuaweiLoginRequestModel(
    val token: String,
    val firebaseToken: String?,
)
