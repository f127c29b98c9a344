package trivia.flow.about_us
