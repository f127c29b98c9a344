/*
 * Gives a screen a coroutine scope tied to its view: coroutines run on the main dispatcher from
 * DispatcherProvider under a job that exists from onViewCreated until onDestroyView cancels it.
 */
package trivia.flow.core.screen

import android.os.Bundle
import android.view.View
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import org.koin.android.ext.android.inject
import trivia.library.core.providers.DispatcherProvider

@Deprecated("")
open class ViewScopedScreen : BaseScreen(), CoroutineScope {

    // Recreated for every view in onViewCreated and cancelled in onDestroyView
    lateinit var job: Job

    val dispatcherProvider by inject<DispatcherProvider>()

    val isAlive: Boolean
        get() = isActive

    override val coroutineContext: CoroutineContext
        get() = dispatcherProvider.main() + job

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A SupervisorJob keeps one failing child coroutine from cancelling its siblings.
        job = SupervisorJob()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cancel()
    }
}
