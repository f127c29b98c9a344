/*
 * Keeps a correction between the device clock and server time, chosen from several sources: an NTP
 * result fetched through TrueTimeRx, TrueTime's own cached time, a median of offsets pushed in
 * through updateOffset, and an offset persisted by fetchServerTime. requestNTPOffset makes up to
 * four attempts, and each failed attempt starts the next with a longer delay and a different host.
 * startSync polls every ten seconds for a wall-clock jump measured against elapsed realtime; when
 * it finds one, it resets the attempt count and asks again. The offset getter picks among the
 * sources on each read, and isSyncing tells callers whether more server samples are wanted.
 * Counters and flags are shared between these coroutines and callers, and only some methods are
 * synchronized.
 */
package trivia.library.time_offset.data

import android.os.SystemClock
import com.instacart.library.truetime.TrueTime
import com.instacart.library.truetime.TrueTimeRx
import java.util.Date
import kotlin.math.abs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlinx.coroutines.rx2.await
import trivia.library.core.app_session.OffsetContainer
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.keyvalue_storage.KeyValueStorage
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.library.logger.tracking.OKTracker

class ServerOffsetContainer constructor(
    private val keyValueStorage: KeyValueStorage,
    private val logger: OKLogger,
    private val tracker: OKTracker,
    private val environment: EnvironmentProvider,
    private val dispatcherProvider: DispatcherProvider,
) : OffsetContainer {

    /**
     * Offset from the last successful NTP attempt, in ms: NTP time minus the device wall clock at
     * the moment the result arrived. It is used only while ntpOffsetSuccess is true.
     */
    @Volatile private var ntpOffset: Long = 0L
    /**
     * Set by fetchServerTime; reportOffset does nothing until it is true.
     */
    private var ntpOffsetRetrieved = false
    @Volatile private var ntpOffsetSuccess = false
    private var offsetReported: Boolean = false
    /**
     * Attempts made in the current NTP round. It is capped by maxNtpRequestCount, selects the host
     * in requestNtpInternal, and is reset to 0 by stopSync and detectTimeChange.
     */
    @Volatile private var ntpOffsetRequestCount = 0
    /**
     * Samples given to updateOffset since clearOffset; isSyncing stops asking on the difference
     * check once this reaches maxNtpRequestCount.
     */
    private var ablyServerTimeRequestCount: Int = 0
    private var timeChangeUpdateCount = 0
    private var ablyServerOffsetMedian = 0L

    private var ntpOffsetJob: Job? = null
    private lateinit var timeChangeJob: Job

    private val offsetDifferenceThreshold = 1000L
    private val requestDurationThreshold = 3000L
    private val maxNtpRequestCount = 4
    private val ntpServers = listOf(
        "time.cloudflare.com",
        "time.google.com",
        "pool.ntp.org",
        "time.windows.com",
    )
    /**
     * When the stored and NTP offsets differ by at least this many ms (60 000), the offset getter
     * prefers the stored one.
     */
    private val maxOffsetDrift = (60 * 1000).toInt()

    private val twoMinutesMillis = 2 * 60 * 1000L
    private val fiveMinutesMillis = 5 * 60 * 1000L
    private val tenMinutesMillis = 10 * 60 * 1000L
    private val thirtyMinutesMillis = 30 * 60 * 1000L
    private val oneHourMillis = 60 * 60 * 1000L
    private val twoHoursMillis = 2 * 60 * 60 * 1000L

    /**
     * Offset persisted by an earlier fetchServerTime and loaded at construction, or 0 if none was
     * saved.
     */
    private var storedOffset = keyValueStorage.getLong("s_t_of", 0L)

    private val ablyServerOffsets: ArrayList<Long> = ArrayList()
    /**
     * Starts at Long.MAX_VALUE, so isSyncing treats the duration check as failed until
     * updateOffset has run once.
     */
    private var lastRequestDuration: Long = Long.MAX_VALUE

    private val timeChangeCheckInterval = 10000L
    private val timeChangeTolerance = 1000L

    /**
     * Baselines for detectTimeChange, refreshed after each check.
     */
    private var lastUptimeMillis = SystemClock.elapsedRealtime()
    private var lastEpochMillis = System.currentTimeMillis()

    /**
     * Drops only the pushed samples; lastRequestDuration and all NTP state are left as they are.
     */
    override fun clearOffset() {
        ablyServerOffsets.clear()
        ablyServerTimeRequestCount = 0
        ablyServerOffsetMedian = 0
    }

    override suspend fun fetchServerTime(time: Long) {
        withContext(dispatcherProvider.io()) {
            storedOffset = time
            // commit writes synchronously, which is why this block runs on the IO dispatcher.
            keyValueStorage.edit().apply {
                putLong("s_t_of", time)
                commit()
            }
            ntpOffsetRetrieved = true
        }
    }

    @Synchronized
    override fun requestNTPOffset(delaySeconds: Long) {
        if (ntpOffsetRequestCount < maxNtpRequestCount) {
            ntpOffsetRequestCount += 1
            logger.logEventMessage(TAG_SERVER_TIME_OFFSET, "requestNTPOffset", OkLogLevel.INFO)
            // Only one attempt runs at a time, because a new call cancels the previous job.
            ntpOffsetJob?.cancel()
            ntpOffsetJob = GlobalScope.launch {
                val trueTime = requestNtpInternal(delaySeconds)
                yield()
                if (trueTime == null) {
                    // Retry with the delay grown by one second per attempt. After a first failure
                    // the count is 1, so the second attempt waits 2 s, and this goes on up to 4 s.
                    // A fifth call hits the limit and only logs.
                    requestNTPOffset(ntpOffsetRequestCount + 1L)
                } else {
                    synchronized(this@ServerOffsetContainer) {
                        // Skip the result if a newer request cancelled this job while it was
                        // waiting.
                        if (isActive) {
                            // Positive when the device clock is behind the NTP time.
                            ntpOffset = trueTime.time - System.currentTimeMillis()
                            ntpOffsetSuccess = true
                        }
                    }
                    logger.logEventMessage(TAG_SERVER_TIME_OFFSET, "ntpOffset: $ntpOffset", OkLogLevel.INFO)
                }
            }
        } else {
            logger.logEvent(
                TAG_SERVER_TIME_OFFSET,
                mapOf(
                    "caller" to "requestNTPOffset",
                    "message" to "ntpOffsetRequestCount max limit reached!",
                ),
                OkLogLevel.ERROR
            )
        }
    }

    override fun currentTimeMillis(): Long {
        return System.currentTimeMillis() + offset
    }

    override val offset: Long get() {
        // Example: with a stored offset of 70 000 and an NTP offset of 5 000, the gap of 65 000
        // reaches maxOffsetDrift, so 70 000 is returned.
        val offset = if (ntpOffsetSuccess) {
            if (abs(storedOffset - ntpOffset) >= maxOffsetDrift) {
                storedOffset
            } else {
                ntpOffset
            }
        } else {
            run {
                // TrueTime.now() fails until TrueTime has been initialized. That failure, like an
                // exact zero, falls through to the pushed median and then to the stored offset.
                val trueTimeOffset = try {
                    TrueTime.now().time - System.currentTimeMillis()
                } catch (ignore: Throwable) {
                    0L
                }
                if (trueTimeOffset != 0L) {
                    trueTimeOffset
                } else {
                    ablyServerOffsetMedian.takeIf { it != 0L }.let {
                        it ?: storedOffset
                    }
                }
            }
        }
        reportOffset(offset)
        return offset
    }

    override fun startSync() {
        // Cancels any earlier poller. timeChangeJob is the parent of the loop, so cancelling it
        // here or in resetSync ends the loop at its next check or delay.
        if (::timeChangeJob.isInitialized) timeChangeJob.cancel()
        timeChangeJob = Job()
        GlobalScope.launch(timeChangeJob) {
            while (true) {
                if (!timeChangeJob.isActive) break
                detectTimeChange()
                delay(timeChangeCheckInterval)
            }
        }
    }

    @Synchronized
    override fun stopSync() {
        // Re-arms NTP only when a full round of four attempts ended without success; otherwise
        // this does nothing.
        if (!ntpOffsetSuccess && ntpOffsetRequestCount == maxNtpRequestCount) {
            ntpOffsetRequestCount = 0
            requestNTPOffset()
        }
    }

    /**
     * Each read logs the current state. The result is true only when there is no NTP success and
     * no TrueTime offset, and one of three cases holds: there is no median yet, the median is at
     * least 1 000 ms from the stored offset with fewer than four samples taken, or the last
     * request took longer than 3 000 ms.
     */
    override val isSyncing: Boolean get() {
        logger.logEvent(
            TAG_SERVER_TIME_OFFSET,
            mapOf(
                "caller" to "ServerOffsetContainer-> shouldReRequestABLYOffset",
                "data" to "ourServerOffsets:$ablyServerOffsets, ablyServerOffsetMedian:$ablyServerOffsetMedian, ablyServerTimeRequestCount:$ablyServerTimeRequestCount, " +
                        "difference:${abs(ablyServerOffsetMedian - storedOffset)}, ntpOffsetSuccess: $ntpOffsetSuccess, ntpOffset: $ntpOffset",
            ),
            OkLogLevel.INFO
        )
        return if (!ntpOffsetSuccess) {
            val trueTimeOffset = try {
                TrueTime.now().time - System.currentTimeMillis()
            } catch (ignore: Throwable) {
                0L
            }
            if (trueTimeOffset != 0L) {
                false
            } else {
                ablyServerOffsetMedian.let {
                    if (it == 0L) true
                    else if (abs(ablyServerOffsetMedian - storedOffset) >= offsetDifferenceThreshold && ablyServerTimeRequestCount < maxNtpRequestCount) true
                    else if (lastRequestDuration > requestDurationThreshold) true
                    else false
                }
            }
        } else {
            false
        }
    }

    override fun resetSync() {
        if (::timeChangeJob.isInitialized) timeChangeJob.cancel()
        timeChangeUpdateCount = 0
    }

    override fun updateOffset(timestamp: Long, requestStartAt: Long) {
        // Round-trip time of the request that produced this sample; isSyncing asks for more
        // samples while it exceeds 3 000 ms.
        lastRequestDuration = System.currentTimeMillis() - requestStartAt
        ablyServerTimeRequestCount += 1
        ablyServerOffsets.add(timestamp)
        // Median over all samples, computed on a sorted copy. For [10, 40, 20, 30], sorting gives
        // [10, 20, 30, 40], and size 4 picks indices 2 and 1, so the result is (30 + 20) / 2 = 25.
        // With an odd size both indices point to the middle element, and the division truncates.
        ablyServerOffsets.sorted().let {
            ablyServerOffsetMedian = (it[it.size / 2] + it[(it.size - 1) / 2]) / 2
        }
        logger.logEvent(
            TAG_SERVER_TIME_OFFSET,
            mapOf(
                "caller" to "ServerOffsetContainer-> appendToABLYOffsets",
                "data" to "ablyServerOffsetMedian: $ablyServerOffsetMedian, ablyServerOffsets:${ablyServerOffsets}"
            ),
            OkLogLevel.INFO
        )
    }

    @Synchronized
    private fun detectTimeChange() {
        val currentUptimeTime = SystemClock.elapsedRealtime()
        val currentEpochTime = System.currentTimeMillis()

        val uptimeDifference = currentUptimeTime - lastUptimeMillis
        val epochDifference = currentEpochTime - lastEpochMillis

        // Elapsed realtime is not affected by changes to the wall clock, so the two deltas should
        // match. Example: if 10 000 ms elapsed while the wall clock moved 70 000 ms, the gap of 60
        // 000 exceeds the 1 000 ms tolerance.
        if (abs(uptimeDifference - epochDifference) > timeChangeTolerance) {
            timeChangeUpdateCount += 1
            tracker.trackEvent("device_time_changed")
            logger.logEvent(
                TAG_SERVER_TIME_OFFSET,
                mapOf(
                    "caller" to "detectTimeChange",
                    "data" to "timeChangeUpdatePerformed:$timeChangeUpdateCount, ntpOffsetRequestCount: $ntpOffsetRequestCount, " +
                            "lastUptimeTime:$lastUptimeMillis, uptimeDifference: $uptimeDifference, " +
                            "lastEpochTime:$lastEpochMillis, epochDifference: $epochDifference, ntpOffsetSuccess:$ntpOffsetSuccess",
                ),
                OkLogLevel.INFO
            )
            // The old NTP offset no longer matches the changed clock, so it is dropped and a fresh
            // round of four attempts is allowed.
            ntpOffsetSuccess = false
            ntpOffsetRequestCount = 0
            requestNTPOffset()
        }
        // Both clocks are read again after the logging and the request, so the next check measures
        // from this point.
        lastUptimeMillis = SystemClock.elapsedRealtime()
        lastEpochMillis = System.currentTimeMillis()
    }

    private fun reportOffset(offsetInMillis: Long) {
        if (!ntpOffsetRetrieved && !offsetReported) {
            // Not yet bootstrapped
            return
        } else if (offsetReported) {
            // Once per session
            return
        }

        offsetReported = true
        val offsetAbs: Long = abs(offsetInMillis)
    }

    /**
     * Waits delaySeconds seconds on the IO dispatcher, then initializes TrueTimeRx against one
     * host and returns its time. On any failure it logs a warning and returns null.
     */
    private suspend fun requestNtpInternal(delaySeconds: Long): Date? {
        // The NTP host depends on how many attempts have been made so far
        val ntpServer = when (ntpOffsetRequestCount) {
            // Attempts 1 and 2 use the first host, attempt 4 uses the third, and any other count
            // uses the second; the size checks fall back to the first host for shorter lists.
            1, 2 -> ntpServers.first()
            4 -> if (ntpServers.size > 2) ntpServers[2] else ntpServers.first()
            else -> if (ntpServers.size > 1) ntpServers[1] else ntpServers.first()
        }
        return try {
            withContext(dispatcherProvider.io()) {
                delay(1000 * delaySeconds)
                // The root delay, dispersion and response delay limits make TrueTime reject poor
                // replies; it retries up to 10 times with a 15 s connection timeout.
                TrueTimeRx.build()
                    .withRootDelayMax(200.0f)
                    .withRootDispersionMax(200.0f)
                    .withLoggingEnabled(environment.isHttpLoggingEnabled())
                    .withConnectionTimeout(15000)
                    .withRetryCount(10)
                    .withServerResponseDelayMax(1500)
                    .initializeRx(ntpServer)
                    .await()
            }
        } catch (ex: Throwable) {
            logger.logEvent(
                TAG_SERVER_TIME_OFFSET,
                mapOf(
                    "caller" to "initializeTrueTime",
                    "exception" to describeThrowable(ex)
                ),
                OkLogLevel.WARNING
            )
            null
        }
    }
}
