/*
 * Callback taking a snackbar message model and handing it unchanged to the screen's
 * showSnackbarMessage method.
 */
package trivia.flow.schedule_list

import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel

class ShowSnackbarListener(private val screen: ScheduleListScreen) : (SnackbarMessageModel) -> Unit {
    override fun invoke(p1: SnackbarMessageModel) {
        screen.showSnackbarMessage(p1)
    }
}
