/*
 * Declares a Retrofit endpoint that POSTs a Huawei login request with caller-supplied headers to
 * loginHuawei and suspends until the response model is decoded.
 */
package trivia.feature.huawei_login.data

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import trivia.feature.huawei_login.domain.model.HuaweiLoginRequestModel
import trivia.feature.huawei_login.domain.model.HuaweiLoginResponseModel

interface HuaweiLoginApi {
	@POST("loginHuawei")
	suspend fun loginWithHuawei(
		@HeaderMap headers: Map<String, String>,
		@Body request: HuaweiLoginRequestModel
	): HuaweiLoginResponseModel
}
