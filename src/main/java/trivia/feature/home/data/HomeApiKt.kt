package trivia.feature.home.data
