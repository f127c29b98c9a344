package trivia.feature.home.domain.model

/**
 * Sealed, so the when in getDayIndex stays exhaustive; a new subclass needs a branch there.
 */
sealed class DailyLoginState {
    object FirstTimer : DailyLoginState()
    data class CanClaim(val day: Int) : DailyLoginState()
    data class AlreadyClaimed(val day: Int, val nextLoginDate: String) : DailyLoginState()

    // Day to show: 1 for a first timer, the claimable day, or the day after the one already claimed
    fun getDayIndex(): Int = when (this) {
        FirstTimer -> 1
        is CanClaim -> day
        is AlreadyClaimed -> 1 + day
    }
}
