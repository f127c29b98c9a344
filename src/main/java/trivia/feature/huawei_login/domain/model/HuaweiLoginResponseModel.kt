/*
 * Holds the token returned by Huawei login and an optional isHuaweiIdOnly flag.
 */
package trivia.feature.huawei_login.domain.model

data class HuaweiLoginResponseModel(
    val token: String,
    val isHuaweiIdOnly: Boolean?,
)
