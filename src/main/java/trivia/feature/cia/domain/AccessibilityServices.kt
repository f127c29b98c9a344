package trivia.feature.cia.domain

/** The package names of the accessibility services the remote config lets run. */
typealias AccessibilityServices = List<String>
