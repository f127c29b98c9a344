package trivia.ui_adapter.home
