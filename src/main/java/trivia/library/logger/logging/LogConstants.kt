package trivia.library.logger.logging
