package trivia.feature.contest.domain.model

// internal use
class ReRenderQuestion(val questionKey: String)
