package trivia.library.rest_api
