/*
 * Adapts ScheduleApi to ScheduleRepository by wrapping each network call in try/catch. A returned
 * value becomes Outcome.Success, and any Throwable becomes Outcome.Error through toFailure. Both
 * list methods build a query map holding type and an optional before, then call the same GET
 * endpoint. No state is kept between calls.
 */
package trivia.feature.schedules.data

import trivia.feature.schedules.domain.ScheduleRepository
import trivia.feature.schedules.domain.model.Schedule
import trivia.library.core.wrapper.Outcome
import trivia.library.rest_api.toFailure

class ScheduleDataRepository(private val remoteDataSource: ScheduleApi) : ScheduleRepository {
    override suspend fun registerToVipSchedule(
        authorization: String,
        contestId: String
    ): Outcome<Pair<Boolean, String?>> {
        return try {
            val response = remoteDataSource.registerToVipSchedule(authorization, contestId)
            // The Boolean here is always true, because failures go to the catch branch instead;
            // the server message in second may be null.
            Outcome.Success(Pair(first = true, second = response.message))
        } catch (e: Throwable) {
            Outcome.Error(e.toFailure())
        }
    }

    override suspend fun fetchVipSchedules(
        authorization: String,
        before: String?
    ): Outcome<List<Schedule>> {
        return try {
            val query = mutableMapOf("type" to "vip")
            // before is added only when it is non-null, so null gives {type=vip} and "x" gives
            // {type=vip, before=x}.
            before?.let { query["before"] = it }
            val schedules = remoteDataSource.fetchVipSchedules(authorization, query)
            Outcome.Success(schedules)
        } catch (e: Throwable) {
            Outcome.Error(e.toFailure())
        }
    }

    override suspend fun unregisterFromVipSchedule(
        authorization: String,
        contestId: String
    ): Outcome<Boolean> {
        return try {
            remoteDataSource.unregisterFromVipSchedule(
                authorization = authorization,
                contestId = contestId
            )
            // The DELETE has no response body, so returning normally from the call is the only
            // sign of success.
            Outcome.Success(true)
        } catch (e: Throwable) {
            Outcome.Error(e.toFailure())
        }
    }

    override suspend fun fetchFreeSchedules(
        authorization: String,
        before: String?
    ): Outcome<List<Schedule>> {
        return try {
            val query = mutableMapOf("type" to "free")
            before?.let { query["before"] = it }
            // This hits the same GET endpoint as the VIP list; only the type value in the query
            // differs.
            val schedules = remoteDataSource.fetchVipSchedules(authorization, query)
            Outcome.Success(schedules)
        } catch (e: Throwable) {
            Outcome.Error(e.toFailure())
        }
    }
}
