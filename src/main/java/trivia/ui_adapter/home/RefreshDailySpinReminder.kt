package trivia.ui_adapter.home

/**
 * Refreshes the daily spin reminder.
 */
class RefreshDailySpinReminder(
    private val viewModel: HomeViewModel,
) {
    suspend fun refresh() {
        // Delegates entirely to the reminder's refreshSchedule, adding no checks of its own.
        viewModel.dailySpinReminder.schedule()
    }
}
