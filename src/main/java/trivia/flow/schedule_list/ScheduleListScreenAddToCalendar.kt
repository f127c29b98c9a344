package trivia.flow.schedule_list

// The helper's boolean result is ignored.
suspend fun ScheduleListScreen.addToCalendarInBackground(
    contestDateTime: String,
    contestTimeMs: Long
) {
    // Runs in the caller's coroutine; no dispatcher switch happens in this function.
    contestReminderHelper.scheduleCalendarEvents(contestDateTime, contestTimeMs)
}
