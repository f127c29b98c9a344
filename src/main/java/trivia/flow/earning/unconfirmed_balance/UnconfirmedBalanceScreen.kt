/*
 * Shows a paged list of transactions still awaiting confirmation, with a back button, a progress
 * wheel and a text view for the empty and error states. When the activity is created it wires the
 * back button, builds the adapter and endless scroll listener, starts observing the view model's
 * LiveData, and then requests the first page. Each scroll to the end requests another page with
 * the same date and label formatters. The observed state drives the visibility of all three views:
 * loading shows progress, success replaces or appends items, and errors render onto the text view.
 * The binding exists only between onCreateView and onDestroyView.
 */
package trivia.flow.earning.unconfirmed_balance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import trivia.flow.core.recycler_view.EndlessScrollListener
import trivia.flow.core.screen.ViewScopedScreen
import trivia.flow.core.setStatusBarColor
import trivia.flow.earning.account_activities.AccountActivitiesAdapter
import trivia.flow.earning.account_activities.ActivitiesMarginItemDecorator
import trivia.flow.earning.databinding.UnconfirmedBalanceScreenBinding
import trivia.library.assets.R
import trivia.library.localization.R as CoreRes
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.toPx
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.TextOverlay
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.earning.AccountActivitiesViewModel

class UnconfirmedBalanceScreen : ViewScopedScreen() {

    /**
     * Supplies the unconfirmed-transactions LiveData and the loading call that is used both for
     * the first page and for every further page.
     */
    private val viewModel: AccountActivitiesViewModel by viewModel()
    private lateinit var listAdapter: AccountActivitiesAdapter
    private var _binding: UnconfirmedBalanceScreenBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so every binding access must
     * happen while the view exists.
     */
    private val binding get() = _binding!!
    private val screenTracker: OKScreenTracker by inject()

    override fun onScreenResumed() {
        super.onScreenResumed()
        // Runs on every resume, so coming back to this screen is tracked again.
        screenTracker.trackScreen("balance_in_review")
        // When the screen is not attached to an activity, the status bar colour change is skipped.
        activity?.let {
            it.setStatusBarColor(
                it.getColorFromResource(R.color.unconfirmed_balance_dark)
            )
        }
    }

    /**
     * setupRecyclerView must run before the observer is registered, because the observer uses
     * listAdapter, which is lateinit and throws if read before assignment.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.backImage.setOnClickListener { navigateBack() }
        setupRecyclerView()
        observeUnconfirmedTransactions()
        // isPaginatePage = false asks for the first page. One lambda wraps a formatted date in the
        // expected_confirm_date string, and the trailing lambda turns a validation tag into a
        // display label.
        viewModel.loadUnconfirmedTransactions(
            isPaginatePage = false,
            getConfirmationDate = { formattedExpectedConfirmDate ->
                getString(
                    CoreRes.string.expected_confirm_date,
                    formattedExpectedConfirmDate
                )
            }
        ) {
            getTagLabel(context = requireContext(), validationTag = it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = UnconfirmedBalanceScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone, since the screen object can outlive its
        // view.
        _binding = null
    }

    private fun observeUnconfirmedTransactions() {
        // Bound to viewLifecycleOwner, so updates stop together with the view whose binding is
        // cleared in onDestroyView.
        viewModel.unconfirmedTransactions.observe(viewLifecycleOwner) { unconfirmedTransactions ->
            when (unconfirmedTransactions) {
                is UIResultState.Loading -> {
                    setProgressVisible()
                    binding.emptyText.hide()
                }
                is UIResultState.Success -> {
                    // The empty state appears only when the first page is empty. An empty later
                    // page falls to the append branch, where 20 existing items plus 0 new ones
                    // leaves the list as it was.
                    if (unconfirmedTransactions.value.isFirstPage && unconfirmedTransactions.value.dataList.isEmpty()) {
                        setProgressVisible(false)
                        binding.recyclerView.makeInvisible()
                        // Clears any items left from an earlier load so that none remain behind
                        // the empty text.
                        listAdapter.setItems(list = emptyList())
                        showEmptyState()
                    } else {
                        binding.emptyText.hide()
                        if (!unconfirmedTransactions.value.isFirstPage) {
                            // Later pages are appended to the current items off the main thread
                            launch {
                                listAdapter.setItems(
                                    list = withContext(dispatcherProvider.io()) {
                                        // For example, 20 current items plus a 20-item page gives
                                        // a 40-item list to setItems.
                                        return@withContext listAdapter.getItems() + unconfirmedTransactions.value.dataList
                                    }
                                )
                                setProgressVisible(false)
                                binding.recyclerView.show()
                            }
                        } else {
                            // A first page replaces everything the adapter held.
                            listAdapter.setItems(list = unconfirmedTransactions.value.dataList)
                            setProgressVisible(false)
                            binding.recyclerView.show()
                        }
                    }
                }
                is UIResultState.Error -> {
                    // Clears any earlier empty-state message before the error is rendered onto
                    // this same view.
                    binding.emptyText.text = ""
                    binding.emptyText.show()
                    binding.recyclerView.makeInvisible()
                    setProgressVisible(false)
                    val errorRenderOption = unconfirmedTransactions.renderOption
                    // Snackbar messages are resolved against the context first, and any other
                    // render option is passed through unchanged.
                    val option = if (errorRenderOption is ErrorRenderOption.SnackbarMessage) {
                        resolveSnackbarMessage(errorRenderOption, requireContext())
                    } else {
                        errorRenderOption
                    }
                    renderError(
                        RenderOptionParams(
                            renderOption = option,
                            textOverlay = TextOverlay(textView = binding.emptyText)
                        )
                    )
                }
            }
        }
    }

    private fun showEmptyState() {
        binding.emptyText.text = getString(CoreRes.string.empty_unconfirmed_tranasactions)
        binding.emptyText.show()
    }

    private fun setupRecyclerView() {
        // The screen itself is passed as the adapter's coroutine scope, so adapter work runs in
        // the screen's scope.
        listAdapter =
            AccountActivitiesAdapter(
                context = requireContext(),
                coroutineScope = this,
                dispatcherProvider = dispatcherProvider,
                isUnconfirmedTransaction = true
            )
        with(binding.recyclerView) {
            // Tells RecyclerView that item changes do not alter its own size.
            setHasFixedSize(true)
            // Converts 10 dp to pixels for the margin around each item.
            addItemDecoration(ActivitiesMarginItemDecorator(10.toPx()))
            // Casts the layout manager set on the RecyclerView, which must be a
            // LinearLayoutManager; a missing or different one fails with a ClassCastException
            // here.
            addOnScrollListener(object : EndlessScrollListener(binding.recyclerView.layoutManager as LinearLayoutManager) {
                // page and totalItemsCount are not passed on; isPaginatePage = true leaves the
                // choice of the next page to the view model.
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    viewModel.loadUnconfirmedTransactions(
                        isPaginatePage = true,
                        getConfirmationDate = { formattedExpectedConfirmDate ->
                            getString(
                                CoreRes.string.expected_confirm_date,
                                formattedExpectedConfirmDate
                            )
                        }
                    ) {
                        getTagLabel(context = requireContext(), validationTag = it)
                    }
                }
            })
            adapter = listAdapter
        }
    }

    /**
     * Called with no argument it shows the wheel, and setProgressVisible(false) hides it.
     */
    private fun setProgressVisible(showProgress: Boolean = true) {
        if (showProgress) {
            binding.progressWheel.show()
        } else {
            binding.progressWheel.hide()
        }
    }
}
