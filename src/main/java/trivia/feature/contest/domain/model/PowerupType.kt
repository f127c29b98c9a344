package trivia.feature.contest.domain.model

/**
 * The wildcards a player can spend on a question: an extra life, a second answer, or a pass
 * (choice elimination).
 */
enum class PowerupType {
    ExtraHealth,
    DoubleAnswer,
    Pass,
}
