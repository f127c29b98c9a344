package trivia.feature.local_contest_backend

/** The number of players who picked one option; ShowCorrectAnswerModel carries one per option. */
typealias ChoiceStat = Long
