package trivia.ui_adapter.home

/**
 * Flow that maps each signal of the source flow to the daily-login enabled state.
 */
class DailyLoginEnabledFlow(
    private val source: kotlinx.coroutines.flow.Flow<Unit>,
    private val viewModel: HomeViewModel,
) : kotlinx.coroutines.flow.Flow<Boolean> {
    /**
     * Each collect starts a new collection of source and emits one Boolean per signal.
     */
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        source.collect(DailyLoginEnabledCollector(collector, viewModel))
    }
}
