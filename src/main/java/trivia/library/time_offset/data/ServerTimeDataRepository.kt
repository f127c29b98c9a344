/*
 * Fetches server time through ServerTimeApi and wraps the first value, or 0 for an empty list, in
 * Outcome.Success; any thrown error becomes Outcome.Error.
 */
package trivia.library.time_offset.data

import trivia.library.core.wrapper.Outcome
import trivia.library.rest_api.toFailure
import trivia.library.time_offset.domain.ServerTimeRepository

class ServerTimeDataRepository(private val remoteDataSource: ServerTimeApi) : ServerTimeRepository {

    override suspend fun fetchServerTime(): Outcome<Long> {
        return try {
            with(remoteDataSource.getServerTimes()) {
                val time = if (isNotEmpty()) get(0) else 0L
                Outcome.Success(time)
            }
        } catch (e: Throwable) {
            Outcome.Error(e.toFailure())
        }
    }
}
