package trivia.flow.contest.sound_player

/** Which set of background tracks a contest plays: the stream contest's or the autopilot contest's. */
enum class QuizSoundResourceType {
    STREAM_CONTEST,
    AUTOPILOT_CONTEST,
}
