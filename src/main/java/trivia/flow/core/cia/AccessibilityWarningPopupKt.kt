package trivia.flow.core.cia
