/*
 * Holds one contest animation's raw resource, its duration in milliseconds and its frame count.
 */
package trivia.ui_adapter.contest.auto_pilot

data class ContestAnimationData(
    val animation: ContestAnimation,
    val rawFileRes: Int,
    val duration: Long,
    val totalFrameCount: Long,
) {
    /**
     * For example, 1500 frames over 60000 ms gives 0.025 frames per ms; a zero duration gives an
     * infinite or NaN rate.
     */
    val framesPerMillisecond = totalFrameCount.toDouble() / duration
}
