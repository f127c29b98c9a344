package trivia.flow.shops.app_shop.free_offers

import trivia.ui_adapter.shop.model.ShopOfferModel
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.bumptech.glide.Glide
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.flow.core.AndroidResourceResolver
import trivia.flow.shops.databinding.ShopOfferViewBinding
import trivia.library.core.providers.DispatcherProvider
import trivia.library.navigation.NavActions
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.shop.ShopViewModel
import trivia.ui_adapter.shop.model.ShopOfferPresentModel

/**
 * Shows the free shop offers from ShopViewModel in a list with a loading overlay, and must be
 * built through the secondary constructor, because the lateinit callbacks and view model are read
 * on attach and would throw UninitializedPropertyAccessException if unset.
 */
class ShopOfferView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), KoinComponent, CoroutineScope,
    AndroidResourceResolver {

    /**
     * Injected through Koin; main() backs the view's coroutine scope, and default() runs the offer
     * mapping off the main thread.
     */
    val dispatcherProvider: DispatcherProvider by inject()

    /**
     * Built on first access in setupRecyclerView; install clicks from any item come back to
     * installClick with the offer url.
     */
    private val adapter: ShopOfferAdapter by lazy {
        ShopOfferAdapter(
            installListener = ::installClick,
            context = context,
            glideRequests = Glide.with(context)
        )
    }

    private lateinit var shopViewModel: ShopViewModel
    private lateinit var renderError: (params: RenderOptionParams) -> Unit

    /**
     * Replaced with a fresh SupervisorJob on every real attach, so coroutineContext must not be
     * read before the first attach.
     */
    private lateinit var parentJob: Job

    /**
     * Coroutines launched from this view start on the main dispatcher and are children of
     * parentJob, so cancel() on detach stops them all.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcherProvider.main() + parentJob


    /**
     * Kept so that exactly this observer instance can be removed from uiResult on detach; each
     * attach creates a new one.
     */
    private var stateObserver: Observer<UIResultState<List<ShopOfferModel>>>? = null

    /**
     * Set only when attach actually did the setup, so detach tears down only what was set up and
     * skips it otherwise.
     */
    private var onViewAttachedFlag = false
    private lateinit var isScreenViewAttached: () -> Boolean
    private lateinit var lifecycleOwner: LifecycleOwner


    private var _binding: ShopOfferViewBinding? = null
    private val binding: ShopOfferViewBinding
        get() = _binding!!

    init {
        // Passing this as the parent inflates the layout straight into this ConstraintLayout.
        _binding = ShopOfferViewBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Delegates to the primary constructor first, so the binding is inflated before the
     * dependencies are stored.
     */
    constructor(
        context: Context,
        shopViewModel: ShopViewModel,
        renderError: (params: RenderOptionParams) -> Unit,
        isScreenViewAttached: () -> Boolean,
        lifecycleOwner: LifecycleOwner

    ) : this(context) {
        this.isScreenViewAttached = isScreenViewAttached
        this.lifecycleOwner = lifecycleOwner
        this.renderError = renderError
        this.shopViewModel = shopViewModel
    }

    /**
     * Registers the observer before asking the view model for offers, mapping each tag to a label
     * with getTagLabel.
     */
    fun onLifecycleOwnerAttached() {
        observeShopOffers()
        shopViewModel.getFreeOffers { tag -> getTagLabel(context, tag) }
    }

    private fun removeStateObserver() {
        stateObserver?.let {
            shopViewModel.uiResult.removeObserver(it)
        }
    }

    /**
     * True shows the list and hides the error layout; false does the reverse.
     */
    private fun toggleErrorLayout(show: Boolean) {
        if (show) {
            binding.errorLayout.makeInvisible()
            binding.recyclerView.show()
        } else {
            binding.recyclerView.makeInvisible()
            binding.errorLayout.show()
        }
    }

    private fun showLoading(show: Boolean) {
        // Fades the visibility change of the overlay and progress wheel instead of switching it
        // instantly.
        TransitionManager.beginDelayedTransition(this, Fade())

        if (show) {
            binding.viewLoading.show()
            binding.progressWheel.show()
        } else {
            binding.viewLoading.makeInvisible()
            binding.progressWheel.makeInvisible()
        }
    }


    private fun renderOffers(offers: List<ShopOfferPresentModel>) {
        adapter.items = offers
        // An empty result shows the error layout: 0 offers gives toggleErrorLayout(false), which
        // hides the list.
        toggleErrorLayout(offers.isEmpty().not())
    }

    /**
     * Loading shows the overlay, Error hides it and passes the state's renderOption to the host's
     * renderError, and Success hides it and renders the mapped offers.
     */
    private fun handleUiState(uiState: UIResultState<List<ShopOfferModel>>) {
        when (uiState) {
            is UIResultState.Loading<*> -> {
                showLoading(true)
            }
            is UIResultState.Error<*> -> {
                showLoading(false)
                renderError(RenderOptionParams(uiState.renderOption))
            }
            is UIResultState.Success<*> -> {
                showLoading(false)
                launch {
                    // Mapping runs on the default dispatcher and resolves wildcardText and
                    // offerCountText to strings with this view's context.
                    val offers = withContext(dispatcherProvider.default()) {
                        (uiState.value as List<ShopOfferModel>).map {
                            ShopOfferPresentModel(
                                id = it.id,
                                image = it.image,
                                name = it.name,
                                url = it.url,
                                description = it.description,
                                extraHealthCount = it.extraHealthCount,
                                doubleAnswerCount = it.doubleAnswerCount,
                                eliminateChoiceCount = it.eliminateChoiceCount,
                                wildcardText = it.wildcardText.resolveString(context),
                                remainingOffer = it.remainingOffer,
                                totalOffer = it.totalOffer,
                                offerCountText = it.offerCountText.resolveString(context),
                                isLastElement = it.isLastElement
                            )
                        }
                    }
                    // Back on the main dispatcher here; if the view detached meanwhile, cancel()
                    // stops the coroutine before this point.
                    renderOffers(offers)
                    requestLayout()
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // When the host screen reports it is not attached, nothing is set up and the flag stays
        // false, so the matching detach does nothing.
        if (!isScreenViewAttached()) return
        onViewAttachedFlag = true
        // A new job is needed because the previous one was cancelled on detach, and a cancelled
        // job cannot start new children.
        parentJob = SupervisorJob()
        setupRecyclerView()
        onLifecycleOwnerAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!onViewAttachedFlag) return
        onViewAttachedFlag = false
        // Cancels parentJob through the CoroutineScope extension, ending any pending offer
        // mapping.
        cancel()
        removeStateObserver()
    }

    fun setupRecyclerView() {
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = adapter
    }

    private fun installClick(url: String) {
        try {
            // Any exception from starting the url intent is caught and ignored, so the view stays
            // as it was.
            context.startActivity(NavActions.createUrlIntent(url))
        } catch (e: Exception) {
        }
    }

    private fun observeShopOffers() {
        stateObserver = Observer<UIResultState<List<ShopOfferModel>>> { uiState -> handleUiState(uiState) }
        // Tied to lifecycleOwner, so states arrive only while that owner is active, in addition to
        // the manual removal on detach.
        shopViewModel.uiResult.observe(lifecycleOwner, stateObserver!!)
    }


}
