/*
 * Holds a sponsor's image, link, text and button label as strings.
 */
package trivia.ui_adapter.contest.model

data class ContestSponsorModel(
    val sponsorImage: String,
    val sponsorUrl: String,
    val sponsorText: String,
    val sponsorButtonText: String
)
