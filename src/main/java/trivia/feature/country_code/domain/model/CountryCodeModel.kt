/*
 * Plain value holder for one country entry: its name, dial code and code.
 */
package trivia.feature.country_code.domain.model

data class CountryCodeModel(
    val name: String,
    val dial_code:String,
    val code:String,
)
