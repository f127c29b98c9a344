/*
 * Stand-in for the game server's contest schedule routes (not rebuilt): lists of VIP and free
 * schedules, paged by the contest id the app sends as "before", and registration to them.
 * The schedules live in the server's store; a schedule is created with [addSchedule] (by a test
 * or by the start command) and each request is answered from what the store holds for it.
 */
package trivia.stub_server

import java.util.concurrent.ConcurrentHashMap

/** One schedule the server runs. Times are in epoch seconds, as the app reads them. */
class StubSchedule(
    val contestId: String,
    val vip: Boolean,
    val title: String,
    val contestTime: Long,
    val canJoinAfter: Long,
    val totalParticipant: Long,
    val requiredTicket: Long,
    /** 0: paid in tickets, 1: paid in coins. */
    val entranceFeeType: Int,
    /** false for a free schedule that is open to all, with no registration. */
    val registration: Boolean = true,
    val participants: MutableSet<String> = ConcurrentHashMap.newKeySet(),
)

object ScheduleRoutes : Routes {
    const val PAGE_SIZE = 10

    @Suppress("UNCHECKED_CAST")
    fun schedules(server: GameServer): MutableList<StubSchedule> =
        server.store.getOrPut("schedules") { java.util.Collections.synchronizedList(mutableListOf<StubSchedule>()) } as MutableList<StubSchedule>

    fun addSchedule(server: GameServer, schedule: StubSchedule) {
        schedules(server).add(schedule)
    }

    override fun endpoints() = listOf(
        Endpoint("GET", "contest/vip", ::list),
        Endpoint("PUT", "contest/vip/{contestId}/participate", ::register),
        Endpoint("DELETE", "contest/vip/{contestId}/participate", ::unregister),
    )

    private fun list(call: Call): Reply {
        val user = call.bearer ?: return Reply.error(401, "login required")
        val vip = when (call.query["type"]) {
            "vip" -> true
            "free" -> false
            else -> return Reply.error(400, "type must be vip or free")
        }
        val all = schedules(call.server).filter { it.vip == vip }.sortedBy { it.contestTime }
        // "before" names the last contest the app already has: the page starts after it.
        val start = call.query["before"]?.let { id -> all.indexOfFirst { it.contestId == id } + 1 } ?: 0
        val page = all.drop(start).take(PAGE_SIZE)
        return Reply.json(page.map { it.toJson(user) })
    }

    private fun register(call: Call): Reply {
        val user = call.bearer ?: return Reply.error(401, "login required")
        val schedule = find(call) ?: return Reply.error(404, "no such contest")
        val now = System.currentTimeMillis() / 1000
        return when {
            user in schedule.participants -> Reply.error(409, "already registered")
            now >= schedule.contestTime -> Reply.error(410, "registration ended")
            schedule.participants.size >= schedule.totalParticipant -> Reply.error(409, "participation full")
            else -> {
                schedule.participants.add(user)
                // a coin fee leaves the account's coins (the home data's coins, which the app takes it from)
                if (schedule.entranceFeeType == 1) HomeRoutes.userOf(call.server, user).coins -= schedule.requiredTicket
                Reply.json(mapOf("message" to "registered to ${schedule.title}"))
            }
        }
    }

    private fun unregister(call: Call): Reply {
        val user = call.bearer ?: return Reply.error(401, "login required")
        val schedule = find(call) ?: return Reply.error(404, "no such contest")
        if (!schedule.participants.remove(user)) return Reply.error(409, "not registered")
        if (schedule.entranceFeeType == 1) HomeRoutes.userOf(call.server, user).coins += schedule.requiredTicket
        return Reply(200, "")
    }

    private fun find(call: Call) = schedules(call.server).firstOrNull { it.contestId == call.params["contestId"] }

    private fun StubSchedule.toJson(user: String) = mapOf(
        "type" to if (vip) 1 else 0,
        "title" to title,
        "contestInfo" to mapOf(
            "contestId" to contestId,
            "contestTime" to contestTime,
            "canJoinAfter" to canJoinAfter,
            "autoPilot" to false,
            "entranceFeeType" to entranceFeeType,
            "vipInfo" to if (!registration) null else mapOf(
                "totalParticipant" to totalParticipant,
                "currentParticipant" to participants.size.toLong(),
                "participateUntil" to contestTime,
                "requiredTicket" to requiredTicket,
                "amIParticipant" to (user in participants),
            ),
        ),
    )
}
