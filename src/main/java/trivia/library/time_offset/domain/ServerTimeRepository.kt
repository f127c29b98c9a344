/*
 * Supplies server epoch time, or an error, for FetchRestServerTimeOffset.
 */
package trivia.library.time_offset.domain

import trivia.library.core.wrapper.Outcome

interface ServerTimeRepository {
    suspend fun fetchServerTime(): Outcome<Long>
}
