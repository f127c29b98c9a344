package trivia.flow.contest
