package trivia.feature.profile
