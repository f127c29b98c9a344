package trivia.ui_adapter.contest.chat

// ---------------------------------------------------------------------------
// Chat message listener
// ---------------------------------------------------------------------------

interface ChatMessageListener
