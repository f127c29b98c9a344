/*
 * Pairs a resource id with a duration that defaults to 500 when omitted.
 */
package trivia.flow.contest.sound_player

data class ResourceDuration(val resource: Int, val duration: Long = 500L)
