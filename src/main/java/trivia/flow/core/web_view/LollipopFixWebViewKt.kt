package trivia.flow.core.web_view
