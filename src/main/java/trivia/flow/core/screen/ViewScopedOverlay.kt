/*
 * Overlay that runs coroutines on the main dispatcher, scoped to its view. A fresh SupervisorJob
 * is made each time the view is created and is cancelled when the view is destroyed.
 */
package trivia.flow.core.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import org.koin.android.ext.android.inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

import kotlin.coroutines.CoroutineContext

import trivia.library.core.providers.DispatcherProvider

open class ViewScopedOverlay : BaseOverlay(), CoroutineScope {
    private var viewCreated = false
    lateinit var job: Job

    val dispatcherProvider: DispatcherProvider by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    /**
     * Read on each access, so any launch must come after onViewCreated has set job.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcherProvider.main() + job

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewCreated = true
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
        this.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A SupervisorJob keeps one failing child from cancelling its siblings, and a new one per
        // view lets the scope be used again after a destroyed view cancelled it.
        job = SupervisorJob()
    }
}
