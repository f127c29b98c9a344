package trivia.ui_adapter.home

/**
 * Maps each signal to the daily-login enabled state.
 */
class DailyLoginEnabledCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<Boolean>,
    private val viewModel: HomeViewModel,
) : kotlinx.coroutines.flow.FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // The Unit carries nothing; the state is re-read on every signal.
        collector.emit(viewModel.isDailyLoginEnabled())
    }
}
