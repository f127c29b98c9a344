/*
 * Gson-mapped player row: the userName and country JSON keys fill username and countryCode, and
 * eliminated may be null.
 */
package trivia.feature.contest.domain.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class ContestPlayerModel(
	@SerializedName("userName") val username: String,
	@SerializedName("country") val countryCode: String,
	val eliminated: Boolean?,
	val wisdomPoint: Long,
	val coin: BigDecimal,
	val wisdomLevel: Int,
)
