package trivia.feature.contest.domain.model

//internal message class
object MultipleChoiceUsedEvent
