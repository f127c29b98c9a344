package trivia.feature.auto_popup
