package trivia.flow.core.recycler_view

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import trivia.library.core.providers.DispatcherProvider

/**
 * Holds an adapter's items and swaps in a submitted list after diffing it against the current one
 * off the main thread, then tells [adapter] what moved. Only the latest submitted list is applied:
 * a list submitted while an older diff runs makes the older one be dropped. A list submitted while
 * no items are held is taken at once, as inserted, with nothing to diff.
 */
class AsyncDiffUtil<T : Any>(
    private val adapter: RecyclerView.Adapter<*>,
    private val coroutineScope: CoroutineScope,
    private val dispatcherProvider: DispatcherProvider,
    private val itemCallback: DiffUtil.ItemCallback<T>,
) {
    @Volatile
    private var items: List<T> = emptyList()
    private var generation = 0
    private var diffJob: Job? = null

    /** The items the adapter shows now. */
    @get:JvmName("readOnlyList")
    val readOnlyList: List<T>
        get() = items

    fun getReadOnlyList(): List<T> = items

    fun submitList(items: List<T>) {
        val submitted = items.toList()
        val old = this.items
        val current = ++generation
        diffJob?.cancel()
        if (old.isEmpty()) {
            this.items = submitted
            adapter.notifyItemRangeInserted(0, submitted.size)
            return
        }
        diffJob = coroutineScope.launch(dispatcherProvider.main()) {
            val result = withContext(dispatcherProvider.default()) {
                DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                    override fun getOldListSize() = old.size
                    override fun getNewListSize() = submitted.size
                    override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                        itemCallback.areItemsTheSame(old[oldPosition], submitted[newPosition])
                    override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                        itemCallback.areContentsTheSame(old[oldPosition], submitted[newPosition])
                })
            }
            if (current == generation) {
                this@AsyncDiffUtil.items = submitted
                result.dispatchUpdatesTo(adapter)
            }
        }
    }
}
