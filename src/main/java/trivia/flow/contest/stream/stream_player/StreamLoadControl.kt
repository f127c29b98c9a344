/*
 * Tunes ExoPlayer buffering for the contest stream: a 5 s minimum and maximum buffer, playback
 * starts at 5 s buffered or 2.5 s after a rebuffer, and loading never pauses.
 */
package trivia.flow.contest.stream.stream_player

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.upstream.DefaultAllocator

class StreamLoadControl : DefaultLoadControl(
    DefaultAllocator(true, 65536),
    5000,
    5000,
    1 * 5000,
    2500,
    -1,
    true,
    0,
    false
) {
    // Keep loading regardless of the buffered amount.
    override fun shouldContinueLoading(playbackPositionUs: Long, bufferedDurationUs: Long, playbackSpeed: Float): Boolean {
        return true
    }
}
