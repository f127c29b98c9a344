/*
 * Drives a paginated list of balance activities inside a bottom sheet. Result states from the
 * caller become loading, error, empty or list views, and scrolling near the end asks for the next
 * page through getNextPage. The sheet's drag offset fades a dark overlay and reveals the app bar
 * background, and sheet state changes are passed out through onSheetStateChanged. First pages
 * replace the list at once. Later pages are appended in a coroutine guarded by a mutex and a
 * generation counter, so a newer first page wins.
 */
package trivia.flow.earning.account_activities

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import trivia.flow.core.recycler_view.EndlessScrollListener
import trivia.library.core.providers.DispatcherProvider
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.toPx
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.TextOverlay
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.earning.model.BalanceActivityUIModel
import trivia.ui_adapter.earning.model.PaginatedListData

class AccountActivitiesController(
    context: Context,
    private val coroutineScope: CoroutineScope,
    val dispatcherProvider: DispatcherProvider,
    val recyclerView: RecyclerView,
    private val accountActivityOverlayParent: ViewGroup,
    val darkOverlayView: View,
    val appbarBg: View,
    private val imageBack: ImageView,
    private val appbar: View,
    private val loadingView: View,
    private val renderError: (RenderOptionParams) -> Unit,
    private val textEmpty: TextView,
    private val snackbarToTextview: (ErrorRenderOption.SnackbarMessage) -> ErrorRenderOption,
    private val emptyDescription: String,
    val onSheetStateChanged: (Int) -> Unit,
    val getNextPage: (page: Int, totalItemsCount: Int) -> Unit,
) {
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<ViewGroup>
    private lateinit var listAdapter: AccountActivitiesAdapter
    /**
     * Serialises appends so two pages arriving together don't both read the same shownItems, which
     * would let one overwrite the other.
     */
    private val appendMutex = Mutex()
    /**
     * Bumped on every first page, empty or not. An append launched under an older value discards
     * its result, so a page from a previous list is never appended to a new one.
     */
    private var listGeneration = 0
    /**
     * The list last passed to the adapter; appends concatenate onto this rather than reading back
     * from the adapter.
     */
    private var shownItems: List<BalanceActivityUIModel> = emptyList()

    init {
        setupBottomSheet()
        // Order matters: listAdapter must exist before setupRecyclerView assigns it, since reading
        // an unset lateinit throws.
        initAdapter(context)
        setupRecyclerView()
        setupClickListeners()
    }

    fun renderResultState(resultState: UIResultState<*>) {
        when (resultState) {
            is UIResultState.Loading<*> -> {
                setLoadingVisible()
                textEmpty.hide()
            }
            is UIResultState.Error<*> -> {
                // Clears any previous empty-state text before the error is rendered into
                // textEmpty.
                textEmpty.text = ""
                textEmpty.show()
                recyclerView.makeInvisible()
                setLoadingVisible(false)
                // A snackbar option is swapped through snackbarToTextview so the error shows in
                // the textEmpty overlay like the other options.
                val renderOption =
                    if (resultState.renderOption is ErrorRenderOption.SnackbarMessage) {
                        snackbarToTextview(resultState.renderOption)
                    } else {
                        resultState.renderOption
                    }

                renderError.invoke(
                    RenderOptionParams(
                        renderOption = renderOption,
                        textOverlay = TextOverlay(textEmpty)
                    )
                )
            }
            is UIResultState.Success<*> -> {
                // Success values must be PaginatedListData; any other type throws
                // ClassCastException here.
                val listData = (resultState.value as PaginatedListData<BalanceActivityUIModel>)
                if (listData.isFirstPage && listData.dataList.isEmpty()) {
                    // empty list
                    recyclerView.makeInvisible()
                    listGeneration++
                    shownItems = emptyList()
                    listAdapter.setItems(emptyList())
                    showEmptyText()
                    setLoadingVisible(false)
                } else {
                    textEmpty.hide()

                    if (listData.isFirstPage) {
                        listGeneration++
                        shownItems = listData.dataList
                        listAdapter.setItems(listData.dataList)
                        recyclerView.show()
                        setLoadingVisible(false)
                    } else {
                        // Example: a first page of 20 items sets the generation to 1, and page two
                        // captures 1 and concatenates to 40 on the io dispatcher. If a refresh
                        // delivers a new first page meanwhile, the generation becomes 2, the check
                        // after the concat fails, and the 40 items are dropped.
                        val generation = listGeneration
                        coroutineScope.launch {
                            appendMutex.withLock {
                                // Checked before any work too, since a page may wait on the mutex
                                // while a newer first page replaces the list.
                                if (generation != listGeneration) return@withLock
                                val current = shownItems
                                val list = withContext(dispatcherProvider.io()) {

                                    current + listData.dataList
                                }
                                if (generation != listGeneration) return@withLock
                                shownItems = list
                                listAdapter.setItems(list)

                                recyclerView.show()
                                setLoadingVisible(false)
                            }
                        }
                    }
                }
            }
        }
    }

    fun showEmptyText() {
        textEmpty.text = emptyDescription
        textEmpty.show()
    }

    fun setSheetState(state: Int) {
        bottomSheetBehavior.state = state
    }

    fun setupClickListeners() {
        imageBack.setOnClickListener {
            // Any state other than expanded, including dragging or settling, toggles to expanded;
            // the app bar listener below does the same.
            if (bottomSheetBehavior.state == STATE_EXPANDED) {
                setSheetState(STATE_COLLAPSED)
            } else {
                setSheetState(STATE_EXPANDED)
            }
        }
        appbar.setOnClickListener {
            if (bottomSheetBehavior.state == STATE_EXPANDED) {
                setSheetState(STATE_COLLAPSED)
            } else {
                setSheetState(STATE_EXPANDED)
            }
        }
    }

    private fun initAdapter(context: Context) {
        listAdapter =
            AccountActivitiesAdapter(
                context = context,
                coroutineScope = coroutineScope,
                dispatcherProvider = dispatcherProvider,
                isUnconfirmedTransaction = false
            )
    }

    private fun setupRecyclerView() {
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(ActivitiesMarginItemDecorator(10.toPx()))

        // The cast requires the RecyclerView to already have a LinearLayoutManager. The listener's
        // onLoadMore only forwards the page and item count to getNextPage.
        recyclerView.addOnScrollListener(object :
            EndlessScrollListener(recyclerView.layoutManager as LinearLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                getNextPage.invoke(page, totalItemsCount)
            }
        })

        recyclerView.adapter = listAdapter
    }

    private fun setupBottomSheet() {

        bottomSheetBehavior =
            BottomSheetBehavior.from(accountActivityOverlayParent)

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // animate UI elements

                if (slideOffset in 0f..1f) {

                    when (slideOffset) {
                        in 0.05f..1.0f -> {
                            // make it visible
                            darkOverlayView.show()
                            // Alpha tracks the offset directly, so 0.5 gives half opacity. An
                            // offset strictly between 0.049 and 0.05 matches neither range and
                            // leaves the overlay as it was.
                            darkOverlayView.alpha = slideOffset
                        }
                        in 0.0f..0.049f -> {
                            // make it invisible
                            darkOverlayView.makeInvisible()
                            darkOverlayView.alpha = 0f
                        }
                        else -> {
                        }
                    }
                    // The app bar background appears only in the last 3% of travel, from 0.97 up
                    // to fully expanded.
                    when (slideOffset) {
                        in 0.97f..1.0f -> {
                            // make it visible
                            appbarBg.show()
                        }
                        else -> {
                            // make it invisible
                            appbarBg.makeInvisible()
                        }
                    }

                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                onSheetStateChanged(newState)
            }
        })

        // With isHideable false the sheet cannot be dragged away below its peek height, which is
        // 72 converted through toPx.
        bottomSheetBehavior.apply {
            isHideable = false
            skipCollapsed = false
            isFitToContents = true
            expandedOffset = 0
            peekHeight = 72.toPx()
        }
    }

    /**
     * Defaults to showing; callers pass false to hide.
     */
    private fun setLoadingVisible(showIt: Boolean = true) {
        if (showIt) {
            loadingView.show()
        } else {
            loadingView.hide()
        }
    }
}
