/*
 * Presents a searchable list of dropdown choices in a bottom sheet. onViewCreated creates the job
 * and sizes the sheet. onActivityCreated then builds the adapter, loads the unfiltered list with a
 * null search text, and wires the search bar so each settled query reloads items through getItems.
 * Selecting a row forwards its model to onItemSelected and dismisses the sheet. The view binding
 * is valid only between onCreateView and onDestroyView, where the job is cancelled and the binding
 * dropped.
 */
package trivia.flow.core.dropdown

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import reactivecircus.flowbinding.appcompat.queryTextChanges
import trivia.flow.core.R
import trivia.flow.core.databinding.DropdownOverlaySheetBinding
import trivia.library.core.providers.DispatcherProvider
import trivia.ui_adapter.core.ScreenDimensions
import trivia.ui_adapter.core.model.DropdownUIModel
import trivia.ui_adapter.core.toPx

class DropdownOverlaySheet<ITEM_TYPE>(
    private val onItemSelected: (DropdownUIModel<ITEM_TYPE>) -> Unit,
    private val getItems: suspend (searchText: String?) -> List<*>
) : BottomSheetDialogFragment() {

    private val dispatcherProvider: DispatcherProvider by inject()
    private lateinit var dropdownListAdapter: DropdownOverlayAdapter<ITEM_TYPE>
    private var binding: DropdownOverlaySheetBinding? = null
    private lateinit var parentJob: Job
    /**
     * Created on first use, which happens in onActivityCreated after onViewCreated has set
     * parentJob; touching it earlier throws because parentJob is not yet initialized.
     */
    private val coroutineScope: CoroutineScope by lazy {
        CoroutineScope(dispatcherProvider.main() + parentJob
        )
    }
    private val screenDimensions: ScreenDimensions by inject()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dropdownListAdapter = DropdownOverlayAdapter { dropdownModel ->
            onItemSelected(dropdownModel)
            dismiss()
        }

        binding!!.recyclerView.apply {
            setHasFixedSize(true)
            adapter = this@DropdownOverlaySheet.dropdownListAdapter
        }

        // The initial load passes null, the same value used later for a blank query, so clearing
        // the search restores the full list.
        coroutineScope.launch {
            val result = getItems.invoke(null)
            dropdownListAdapter.setItems(result)
        }

        // the first emission is the current query, so it is skipped
        binding!!.searchBar
            .queryTextChanges()
            .debounce(350)
            .drop(1)
            .onEach {
                // Runs only after the text has stayed unchanged for 350 ms, and whitespace-only
                // text is treated like an empty query and sent as null.
                if (it.toString().isNotBlank()) {
                    dropdownListAdapter.setItems(getItems(it.toString()))
                } else {
                    dropdownListAdapter.setItems(getItems(null))
                }
            }.flowOn(dispatcherProvider.main())
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A dialog's view has no container, so the layout is inflated without a parent and then bound.
        binding = DropdownOverlaySheetBinding.bind(inflater.inflate(R.layout.dropdown_overlay_sheet, container, false))
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the initial load if it is still running; the search collection stops on its own
        // because it runs in the view lifecycle scope.
        parentJob.cancel()
        binding = null
    }

    /**
     * Example: with contentHeight 1200, expandedOffset is 200 and restHeight is 1000, so the
     * expanded sheet sits 200px below the top. Setting isFitToContents to false is what lets
     * expandedOffset apply.
     */
    @SuppressWarnings("MagicNumber")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentJob = SupervisorJob()
        // the sheet leaves the top sixth of the content height free
        val restHeight = screenDimensions.contentHeight - screenDimensions.contentHeight / 6
        val behavior = (dialog as? BottomSheetDialog)?.behavior
        behavior?.apply {
            isFitToContents = false
            expandedOffset = screenDimensions.contentHeight / 6
            setPeekHeight(restHeight, true)
            state = BottomSheetBehavior.STATE_EXPANDED
        }

        // Both casts assume a LinearLayout parent. The search bar is fixed at 60dp, and the list
        // gets the rest of restHeight, for example 1000px minus 60dp in pixels.
        binding!!.searchBar.layoutParams = (binding!!.searchBar.layoutParams as LinearLayout.LayoutParams)
            .apply {
                height = 60.toPx()
            }
        binding!!.recyclerView.layoutParams =
            (binding!!.recyclerView.layoutParams as LinearLayout.LayoutParams).apply {
                height = restHeight - 60.toPx()
            }
    }
}
