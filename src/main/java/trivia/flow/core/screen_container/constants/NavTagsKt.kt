package trivia.flow.core.screen_container.constants
