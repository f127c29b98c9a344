package trivia.ui_adapter.core.result_wrapper
