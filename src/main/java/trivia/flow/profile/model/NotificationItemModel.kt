package trivia.flow.profile.model

/** One notification topic row: its key, its shown title and whether the user gets it. */
data class NotificationItemModel(
    val id: String,
    val title: String,
    val isSubscribed: Boolean
)
