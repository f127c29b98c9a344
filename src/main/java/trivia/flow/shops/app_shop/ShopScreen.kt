package trivia.flow.shops.app_shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import trivia.feature.purchase_packages.domain.model.PurchaseFlowHost
import trivia.feature.purchase_packages.domain.model.StartPurchaseModel
import trivia.flow.core.popup.EnterWildcardCodePopup
import trivia.flow.core.screen.BaseScreenHost
import trivia.flow.core.screen.ViewScopedScreen
import trivia.flow.core.setStatusBarColor
import trivia.flow.shops.databinding.ShopScreenBinding
import trivia.library.assets.R
import trivia.library.core.ColorResource
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.logger.tracking.OKTracker
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.resolveText
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.core.show
import trivia.ui_adapter.purchase_packages.InAppPackageViewModel
import trivia.ui_adapter.shop.ShopViewModel

/**
 * Shop screen that hosts a ViewPager of shop tabs and reacts to wildcard code results from
 * shopViewModel. The ViewPager and its adapter are rebuilt each time the view is created, and the
 * binding exists only between onCreateView and onDestroyView.
 */
class ShopScreen : ViewScopedScreen() {

    private val screenTracker by inject<OKScreenTracker>()

    private val tracker by inject<OKTracker>()

    private val sessionConfigs by inject<SessionConfigs>()

    private val environmentProvider by inject<EnvironmentProvider>()

    private val shopViewModel by viewModel<ShopViewModel>()

    private val inAppPackageViewModel by viewModel<InAppPackageViewModel>()

    /**
     * The popup is kept as a Lazy object rather than a delegate so that onDestroy can check
     * isInitialized and skip building it (which calls requireContext) just to hide it. Entered
     * codes reach the view model only while the fragment has a context, and dismissing the popup
     * re-tracks the current page.
     */
    private val wildcardCodePopup = lazy { EnterWildcardCodePopup(
        context = requireContext(),
        screenTracker = screenTracker,
        onDismissAction = ::trackScreen,
        enter = { code ->
            context?.let { shopViewModel.enterWildcardCodePlease(code) { tag -> getTagLabel(it, tag) } }
        }
    )}

    /**
     * This getter builds a new adapter on every read. Reading it needs an existing view, because
     * it uses viewLifecycleOwner. It is read once per setupViewPager, so each view creation gets
     * an adapter tied to the current view lifecycle.
     */
    private val pagerAdapter get() = ShopPagerAdapter(
        context = requireContext(),
        lifecycleOwner = viewLifecycleOwner,
        shopViewModel = shopViewModel,
        inAppPackageViewModel = inAppPackageViewModel,
        renderError = ::renderError,
        enterWildcardCode = { wildcardCodePopup.value.show() },
        startPurchase = ::startPurchase,
        selectShopRedeemScreen = {
            openScreen("shop_redeem_screen", "earning_container")
        },
        isScreenViewAttached = ::isScreenActive
    )

    /**
     * This is true only when the argument was stored as true; missing arguments or a missing key
     * give false.
     */
    private val swipeToOffersTab by lazy { (arguments?.getBoolean("arg_swipe_to_offers_tab", false)) == true }

    private var binding: ShopScreenBinding? = null
    /**
     * This throws outside the span from onCreateView to onDestroyView, so every caller must run
     * while the view exists.
     */
    private fun requireBinding() = binding!!

    /**
     * Assigned in setupViewPager and read by setupTabs and onViewCreated, so setupViewPager must
     * run before either reads it.
     */
    private lateinit var viewpager: ViewPager

    /**
     * Index of the selected page. Tracking maps 0 to market_packs and any other value to
     * market_free. It is reset to 0 whenever the pager is rebuilt.
     */
    private var pageIndex = 0

    /**
     * Maps each wildcard code result to the UI. Loading hides the popup behind the spinner, Error
     * shows inline input errors or a general error, and Success closes the popup and shows a
     * confirmation.
     */
    private fun onUiStateChanged(uiState: UIResultState<Any>) {
        when(uiState) {
            is UIResultState.Loading<*> -> {
                showLoading(true)
                wildcardCodePopup.value.hide()
            }
            is UIResultState.Error<*> -> {
                showLoading(false)
                when {
                    // Only the error tagged as the joker code is shown, inline on the popup's
                    // input, and the popup is shown again for correction. If no model carries that
                    // tag, nothing is displayed and the popup stays open.
                    uiState.renderOption is ErrorRenderOption.InputErrorMessage -> {
                        wildcardCodePopup.value.show()
                        // The match compares inputTag with the localized string resource, so the
                        // view model must tag the error with exactly that text.
                        val jokerCodeErrors =
                            (uiState.renderOption as ErrorRenderOption.InputErrorMessage).models.firstOrNull { it.inputTag == getString(trivia.library.localization.R.string.tag_joker_kodu) }
                        jokerCodeErrors?.let {
                            // Several messages become one newline-separated error. Each message
                            // resolves either to its text or to the resource formatted with its
                            // arguments.
                            val errorMessage = it.messages.joinToString("\n") { message -> message.resolveText { res -> getString(res.resource, *res.arguments) } }
                            wildcardCodePopup.value.binding.inputJoker.apply {
                                error = errorMessage
                                requestFocus()
                            }
                        }
                    }
                    else -> {
                        // Every other render option goes to renderError, and the popup is closed.
                        renderError(RenderOptionParams(uiState.renderOption))

                        wildcardCodePopup.value.hide()
                    }
                }
            }
            is UIResultState.Success<*> -> {
                showLoading(false)
                wildcardCodePopup.value.hide()
                // Success reuses the renderError path with a short snackbar in green text.
                renderError(RenderOptionParams(ErrorRenderOption.SnackbarMessage(SnackbarMessageModel(
                    TextModel(getString(trivia.library.localization.R.string.wildcard_code_success)),
                    GeneralDuration.SHORT,
                    ColorResource(R.color.text_green)
                ))))
            }
        }
    }

    /**
     * The status bar colour and the market_entrance event need an attached activity. Screen
     * tracking and the description count increase run on every resume.
     */
    override fun onScreenResume() {
        super.onScreenResume()
        activity?.let {
            it.setStatusBarColor(it.getColorFromResource(R.color.gray_status_bar))
            tracker.trackEventTechnical("market_entrance")
        }

        trackScreen()
        shopViewModel.increaseWcDescriptionShowCount()
    }

    private fun setupTabs() {
        // Unselected tab text uses the primary colour; the selected tab text and indicator use the
        // accent colour.
        requireBinding().tabLayout.setTabTextColors(requireContext().getColorFromResource(R.color.primaryColor), requireContext().getColorFromResource(R.color.accentColor))
        requireBinding().tabLayout.setSelectedTabIndicatorColor(requireContext().getColorFromResource(R.color.accentColor))

        // Links the tabs to the pager built in setupViewPager, so it must run after that method.
        requireBinding().tabLayout.setupWithViewPager(viewpager)
    }

    /**
     * Results are observed only when terms were accepted; otherwise wildcard code states never
     * reach onUiStateChanged. This runs after onViewCreated, so viewLifecycleOwner is available to
     * observeUiState.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (sessionConfigs.isTermsAccepted) {
            observeUiState()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // A null container throws here. attachToRoot is false, so the returned root is attached by
        // the fragment machinery.
        binding = ShopScreenBinding.inflate(inflater, container!!, false)
        return requireBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the popup only if it was ever created, so a screen that never showed it doesn't
        // build one here.
        if (wildcardCodePopup.isInitialized()) wildcardCodePopup.value.hide()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding makes requireBinding fail fast once the view is gone.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViewPager must precede setupTabs because it assigns viewpager.
        setupViewPager()
        setupTabs()
        renderAppbar()

        // Jumps to the offers tab (index 1) with animation. If the pager is already laid out, the
        // jump happens now. Otherwise it waits for the first layout change, and the listener
        // removes itself so the jump happens once.
        if (swipeToOffersTab) {
            val currentItem = viewpager
            if (ViewCompat.isLaidOut(currentItem) && !currentItem.isLayoutRequested) {
                viewpager.setCurrentItem(1, true)
            } else {
                currentItem.addOnLayoutChangeListener(
                    object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            v.removeOnLayoutChangeListener(this)
                            viewpager.setCurrentItem(1, true)
                        }
                    }
                )
            }
        }
    }

    private fun setupViewPager() {
        // Clears any pager left from an earlier view before the new pager, created in code, is
        // added.
        requireBinding().pageParent.removeAllViews()
        pageIndex = 0
        viewpager = ViewPager(requireContext()).apply {
            // Keeps one page on each side of the current page alive.
            offscreenPageLimit = 1
            adapter = pagerAdapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // pageIndex is updated before trackScreen so the tracked name matches the new
                    // page.
                    pageIndex = position
                    trackScreen()
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })
        }

        // The first tracked page is market_packs, matching pageIndex 0.
        screenTracker.trackScreen("market_packs")
        requireBinding().pageParent.addView(viewpager)
    }

    private fun observeUiState() {
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed. The
        // cast to UIResultState<Any> is unchecked.
        shopViewModel.wildcardCodeResult.observe(viewLifecycleOwner, Observer {
            onUiStateChanged(it as UIResultState<Any>)
        })
    }

    private fun renderAppbar() {
        requireBinding().appbarView.apply {
            updateFlavorViews()

            setClickActions({
                // On Fun the earnings screen opens only if notifications are enabled; on
                // Blockchain it always opens.
                val isEnabled = when(environmentProvider.getProductFlavor()) {
                    ProductFlavor.Fun -> { sessionConfigs.isNotificationsEnabled }
                    ProductFlavor.Blockchain -> { true }
                }

                if (isEnabled) {
                    openScreen("earnings_screen", "earning_container")
                }
            })
        }
    }

    private fun showLoading(isLoading: Boolean) {
        // Starting the fade on contentLayout before changing visibility animates the change. The
        // coroutine reads the binding when it runs, so it relies on the view still existing then.
        launch {
            TransitionManager.beginDelayedTransition(requireBinding().contentLayout, Fade())
            if (isLoading) {
                requireBinding().viewLoading.show()
                requireBinding().progressWheel.show()
            } else {
                requireBinding().viewLoading.makeInvisible()
                requireBinding().progressWheel.makeInvisible()
            }
        }
    }

    private fun startPurchase(startPurchaseModel: StartPurchaseModel) {
        // Does nothing while detached; otherwise the host activity must be a BaseScreenHost or the
        // cast throws.
        activity?.let {
            (it as BaseScreenHost).openPurchaseFlow(startPurchaseModel, PurchaseFlowHost.Shop)
        }
    }

    private fun trackScreen() {
        // For example, pageIndex 1 tracks market_free.
        val screenName = if (pageIndex == 0) "market_packs" else "market_free"
        screenTracker.trackScreen(screenName)
    }

    companion object Factory {
        fun newInstance(swipeToOffersTab: Boolean): ShopScreen {
            val screen = ShopScreen()
            val bundle = Bundle()
            // Uses the same key that swipeToOffersTab reads.
            bundle.putBoolean("arg_swipe_to_offers_tab", swipeToOffersTab)
            screen.arguments = bundle
            return screen
        }
    }
}
