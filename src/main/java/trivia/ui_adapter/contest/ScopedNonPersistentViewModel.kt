/*
 * Gives subclasses a coroutine scope on the main dispatcher under one SupervisorJob, so one
 * child's failure does not cancel the others, and cancelScope stops them all.
 */
package trivia.ui_adapter.contest

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.library.core.providers.DispatcherProvider
import trivia.ui_adapter.core.result_wrapper.UIResultStateMapper

open class ScopedNonPersistentViewModel : CoroutineScope, UIResultStateMapper, KoinComponent {
    protected val dispatcherProvider: DispatcherProvider by inject()

    private val job: CompletableJob = SupervisorJob()
    /**
     * Rebuilt on each read, but always around the same job, so every coroutine launched here is a
     * child of it.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcherProvider.main() + job

    /**
     * Cancels the scope and all coroutines running in it.
     */
    open fun cancelScope() {
        cancel()
    }
}
