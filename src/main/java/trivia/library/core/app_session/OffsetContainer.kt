/*
 * Declares a clock-offset holder with a Long offset, millisecond time, sync start, stop and reset,
 * and server-time fetching, plus default start, stop and needsResync members that forward to
 * those.
 */
package trivia.library.core.app_session

interface OffsetContainer {

    val offset: Long
    val isSyncing: Boolean

    fun currentTimeMillis(): Long

    fun requestNTPOffset(delaySeconds: Long = 0)

    fun startSync()

    fun stopSync()

    fun resetSync()

    suspend fun fetchServerTime(offset: Long)

    fun clearOffset()

    fun updateOffset(offset: Long, requestStartAt: Long)

    // The names the contest screen uses
    fun start() = startSync()
    fun stop() = stopSync()
    fun needsResync(): Boolean = isSyncing
}
