package trivia.library.core
