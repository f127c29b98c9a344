package trivia.library.logger.tracking
