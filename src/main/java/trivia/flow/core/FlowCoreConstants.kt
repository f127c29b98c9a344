package trivia.flow.core
