package trivia.library.logger.screen_tracking
