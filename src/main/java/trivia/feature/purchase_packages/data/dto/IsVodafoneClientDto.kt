/*
 * Gson DTO mapping one boolean JSON field to a Kotlin property.
 */
package trivia.feature.purchase_packages.data.dto

import com.google.gson.annotations.SerializedName

data class IsVodafoneClientDto(
    @SerializedName("isVodafoneClient")
    val isVodafoneClient: Boolean
)
