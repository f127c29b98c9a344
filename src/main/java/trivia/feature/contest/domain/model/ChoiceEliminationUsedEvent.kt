package trivia.feature.contest.domain.model

/**
 * Event for when choice elimination is used
 */
object ChoiceEliminationUsedEvent
