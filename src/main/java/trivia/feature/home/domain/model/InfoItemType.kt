package trivia.feature.home.domain.model

/** What an info-bar item shows: plain text, an image, or a shortcut into an instant contest. */
enum class InfoItemType { TEXT_ONLY, IMAGE_ONLY, PLAY_NOW, SINGLE_PLAYER }
