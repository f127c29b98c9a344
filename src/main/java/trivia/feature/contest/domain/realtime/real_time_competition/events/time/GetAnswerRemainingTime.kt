package trivia.feature.contest.domain.realtime.real_time_competition.events.time

import trivia.library.core.app_session.OffsetContainer

class GetAnswerRemainingTime(
    private val offsetContainer: OffsetContainer
) {

    // Caps the remaining answer time at 4s; unless original, it is also kept at no less than 2.1s
    fun getAnswerRemainingTime(serverTime: Long, original: Boolean, localTime: Long = System.currentTimeMillis()): Long {
        // localTime plus offset puts the device clock on the server's timeline, so the 4s window
        // counts from serverTime on that shared clock.
        val remainingTime = (serverTime + 4000L) - (localTime + offsetContainer.offset)
        // With original set, there is no lower bound, so a passed window returns zero or a
        // negative value.
        return if (original) {
            if (remainingTime > 4000L) {
                4000L
            } else {
                remainingTime
            }
        } else if (remainingTime < 2100L) {
            2100L
        } else if (remainingTime > 4000L) {
            4000L
        } else {
            remainingTime
        }
    }

}
