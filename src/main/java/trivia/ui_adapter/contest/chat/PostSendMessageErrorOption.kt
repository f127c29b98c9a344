package trivia.ui_adapter.contest.chat

import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption

/** How the chat view shows a message that could not be sent. */
typealias PostSendMessageErrorOption = ErrorRenderOption
