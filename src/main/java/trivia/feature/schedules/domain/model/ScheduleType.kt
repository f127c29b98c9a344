package trivia.feature.schedules.domain.model

/**
 * Kind of a contest schedule. [id] is the code that travels in intents and in OpenSchedule.scheduleType.
 */
enum class ScheduleType(val id: Int) {
    None(0),
    FreeOpen(1),
    FreeRegister(2),
    VIP(3),
    PlaynowMode(4),
    PracticeMode(5),
    SinglePlayerMode(6);

    /** Instant contests start on demand, with no schedule time. */
    @get:JvmName("instant")
    val isInstant: Boolean
        get() = this == PlaynowMode || this == PracticeMode || this == SinglePlayerMode

    fun isInstant(): Boolean = isInstant

    /** The code the contest host reads from its intent's "schedule_type" extra. */
    fun toNavigationType(): Int = id

    companion object {
        fun fromId(id: Int): ScheduleType = entries.firstOrNull { it.id == id } ?: None

        fun fromCode(code: Int): ScheduleType = fromId(code)
    }
}
