package trivia.ui_adapter.schedule_participation.model

/** What a schedule card's action button does now. */
enum class ScheduleUIAction {
    None,
    Register,
    Registered,
    Join,
    RegistrationClosed,
    AlreadyFull,
    AlreadyContestStarted,
}
