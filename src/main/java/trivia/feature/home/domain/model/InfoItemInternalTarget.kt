package trivia.feature.home.domain.model

/** A screen of the app an info-bar item leads to, named as the screen containers name it. */
data class InfoItemInternalTarget(
    val screenTag: String,
    val containerTag: String
)
