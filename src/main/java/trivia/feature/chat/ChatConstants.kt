package trivia.feature.chat
