package trivia.feature.contest.domain.memory

import trivia.feature.schedules.domain.model.ScheduleType

object InstantContestMemory {

    // NOTE: this is storage for instant contest keys and the related contestId created for them.
    //          contestTime is used to expire cached entries after cacheTtlMs
    val contestIds = mutableMapOf<String, String>()
    /**
     * Both maps share the same keys; store and evict always update them together, and resolveKey
     * and peekEntry need both present.
     */
    val contestTimes = mutableMapOf<String, Long>()

    /**
     * 4 * 60 * 1000 = 240000 ms, so an entry is reused for four minutes after its contest time.
     */
    private const val cacheTtlMs: Long = 4 * 60 * 1000

    /**
     * Resolves an outgoing key for the given instant contest key.
     * A stored contestId is returned while its entry is within the cache window;
     * otherwise the entry is evicted and the key itself is returned.
     *
     * @return Pair(publishKey, isInstant)
     */
    fun resolveKey(
        scheduleType: ScheduleType,
        instantContestKey: String?,
        currentTimeMs: Long
    ): Pair<String, Boolean> {

        // A null or blank key yields an empty key and false; evict ignores such keys.
        if (instantContestKey.isNullOrBlank()) {
            evict(scheduleType, instantContestKey)
            return Pair("", false)
        }

        val contestId = contestIds[instantContestKey]
        val contestTimeMs = contestTimes[instantContestKey]

        // A missing time falls back to 0, but the check below still rejects the entry because
        // contestTimeMs is null.
        val expiryMs = (contestTimeMs ?: 0L) + cacheTtlMs

        // The bound is exclusive: stored at 1000, the entry is reused up to 240999 and evicted at
        // 241000.
        if (contestId != null && contestTimeMs!=null && currentTimeMs < expiryMs) {
            return Pair(contestId, true)
        }

        // Expired or missing, clean up
        evict(scheduleType, instantContestKey)

        return Pair(instantContestKey, false)
    }

    fun peekEntry(
        scheduleType: ScheduleType,
        instantContestKey: String?
    ): Pair<String, Long>? {
        if (instantContestKey.isNullOrBlank()) return null
        val contestId = contestIds[instantContestKey]
        val contestTimeMs = contestTimes[instantContestKey]
        return if (contestId != null && contestTimeMs != null) {
            Pair(contestId, contestTimeMs)
        } else {
            null
        }
    }

    fun matchesKey(
        scheduleType: ScheduleType,
        contestId: String,
        instantContestKey: String?
    ): Boolean {
        // Ignores case; a null key never matches.
        return contestId.equals(instantContestKey, ignoreCase = true)
    }

    fun consumeKey(
        scheduleType: ScheduleType,
        instantContestKey: String?
    ): String {
        // Clear tracked mappings once a key is consumed.
        evict(scheduleType, instantContestKey)

        // A null key gives an empty string.
        return instantContestKey ?: ""
    }

    fun evict(
        scheduleType: ScheduleType,
        instantContestKey: String?
    ) {
        if (instantContestKey.isNullOrBlank()) return
        contestIds.remove(instantContestKey)
        contestTimes.remove(instantContestKey)
    }

    fun clear() {
        contestIds.clear()
        contestTimes.clear()
    }

    // Track the instant contestId and its contest time under the given key.
    fun store(scheduleType: ScheduleType, contestId: String, instantContestKey: String?, contestTime: Long) {
        // Null or blank keys are never stored.
        if (instantContestKey.isNullOrBlank()) return
        contestIds[instantContestKey] = contestId
        contestTimes[instantContestKey] = contestTime
    }

}
