package trivia.feature.contest
