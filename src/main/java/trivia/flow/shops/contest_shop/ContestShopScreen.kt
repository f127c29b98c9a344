/*
 * Fragment screen that lists contest purchase packages and hands a chosen one to the host
 * activity's purchase flow. When the view is created it shows a spinner, observes the view model's
 * LiveData, and listens on the bus for remote-config and used-special-package events, each of
 * which reloads packages. It also asks the view model for contest packages. A Success state
 * rebuilds the package views and then starts observing billing products, which fill in prices on
 * those views. The binding is only valid between onCreateView and onDestroyView.
 */
package trivia.flow.shops.contest_shop

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import androidx.transition.TransitionManager
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import trivia.feature.in_app_purchase.domain.InAppBilling
import trivia.feature.purchase_packages.domain.model.PurchaseFlowHost
import trivia.feature.purchase_packages.domain.model.PurchasePackageType
import trivia.feature.purchase_packages.domain.model.StartPurchaseModel
import trivia.feature.purchase_packages.domain.model.UsedSpecialPackageEvent
import trivia.flow.core.screen.BaseScreenHost
import trivia.flow.core.screen.ViewScopedScreen
import trivia.flow.core.screen_container.NavTagContainer
import trivia.flow.core.screen_container.ScreenCreator
import trivia.flow.shops.databinding.ContestShopScreenBinding
import trivia.flow.shops.package_views.overlay.OverlayMultiPackageView
import trivia.flow.shops.package_views.overlay.OverlayPackageColor
import trivia.flow.shops.package_views.overlay.OverlaySpecialPackageView
import trivia.library.core.RxBus
import trivia.library.keyvalue_remote_storage.RemoteFetchSuccessEvent
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.toPx
import trivia.ui_adapter.core.underline
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.purchase_packages.MixedPackageViewModel
import trivia.ui_adapter.purchase_packages.model.composite.ContestUIPackages

class ContestShopScreen : ViewScopedScreen() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no views after they
     * are destroyed.
     */
    private var _binding: ContestShopScreenBinding? = null

    /**
     * The `!!` throws when _binding is null, that is before onCreateView or after onDestroyView.
     */
    private val binding: ContestShopScreenBinding
        get() = _binding!!

    private val screenCreator: ScreenCreator by inject()

    private val navTagContainer: NavTagContainer by inject()

    private val inAppBilling: InAppBilling by inject()

    private val logger: OKLogger by inject()

    private val viewModel: MixedPackageViewModel by viewModel()

    private val screenTracker: OKScreenTracker by inject()

    /**
     * Read once and cached. It is false when there are no arguments or the key is missing.
     */
    private val tutorialContest: Boolean by lazy { arguments?.getBoolean(ARG_IS_TUTORIAL_CONTEST, false) ?: false }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = ContestShopScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, under a name that depends on the tutorial flag.
        screenTracker.trackScreen(if (tutorialContest) "onboard_purchase" else "contest_purchase")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.labelOpenShop.underline()
        observeViewModelState()
        // Shows the spinner right away, before any state reaches the observer registered just
        // above.
        showLoading()
        observeRemoteConfig()
        observeUsedSpecialPackage()
        // The lambda turns a tag label into display text with the current context. requireContext
        // throws if the fragment is detached when the view model calls it.
        viewModel.getAllContestPackages { getTagLabel(requireContext(), it) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.closeImage.setOnClickListener {
            // Tracks the screen being returned to before this one closes.
            screenTracker.trackScreen(if (tutorialContest) "onboard_contest" else "contest")
            closeScreen()
        }
        activity?.let { host ->
            val shopScreenInfo = navTagContainer.findScreenInfo("shop_screen")!!

            val contestShopInfo = navTagContainer.findScreenInfo("contest_shop_screen")!!

            binding.labelOpenShop.setOnClickListener {
                // Pops this contest shop and everything above it first. The shop is then added
                // only if no fragment with its tag remains, so a shop already lower in the stack
                // is reused, not duplicated.
                host.supportFragmentManager.popBackStack(contestShopInfo.tag, POP_BACK_STACK_INCLUSIVE)
                if (host.supportFragmentManager.findFragmentByTag(shopScreenInfo.tag) == null) {
                    host.supportFragmentManager.commit {
                        // Opens the shop without swiping to its offers tab.
                        val bundle = bundleOf("arg_swipe_to_offers_tab" to false)
                        add(
                            android.R.id.content,
                            screenCreator.createScreen(shopScreenInfo, bundle).first,
                            shopScreenInfo.tag
                        )
                        addToBackStack(shopScreenInfo.tag)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun observePackagePrices() {
        // Each products emission re-reads prices into the views currently in the container.
        // Collection is tied to the view lifecycle. After catch logs an error, the flow completes
        // and prices stop updating.
        inAppBilling.observeProducts()
            .onEach { updatePackagePrices() }
            .flowOn(dispatcherProvider.io())
            .catch { th ->
                logger.logEventMessage("app", th.stackTraceToString(), OkLogLevel.ERROR)
                logger.logException(th)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun observeRemoteConfig() {
        RxBus
            .listen(RemoteFetchSuccessEvent::class.java, dispatcherProvider.io()) {
                // Reloads packages after every successful remote fetch, without forcing a refresh.
                viewModel.getAllContestPackages { getTagLabel(requireContext(), it) }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun observeUsedSpecialPackage() {
        RxBus
            .listen(UsedSpecialPackageEvent::class.java, dispatcherProvider.io()) {
                // Unlike the remote-config path, this passes forceRefresh = true.
                viewModel.getAllContestPackages(forceRefresh = true) { getTagLabel(requireContext(), it) }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun updatePackagePrices() {
        val binding = this.binding
        // Only the two overlay view types with an IN_APP model are updated. A null model fails the
        // `==` check and is skipped, and other children are left alone.
        for (i in 0 until binding.packageContainer.childCount) {
            when (val item = binding.packageContainer.getChildAt(i)) {
                is OverlaySpecialPackageView -> {
                    val packageInfo = item.model
                    if (packageInfo?.packageType == PurchasePackageType.IN_APP) {
                        val price = inAppBilling.getPrice(packageInfo.packageId)
                        val offers = inAppBilling.getOffers(packageInfo.packageId)
                        item.updatePrice(price.amount, price.currency, offers)
                    }
                }
                is OverlayMultiPackageView -> {
                    val packageInfo = item.model
                    if (packageInfo?.packageType == PurchasePackageType.IN_APP) {
                        val price = inAppBilling.getPrice(packageInfo.packageId)
                        val offers = inAppBilling.getOffers(packageInfo.packageId)
                        item.updatePrice(price.amount, price.currency, offers)
                    }
                }
            }
        }
    }

    private fun observeViewModelState() {
        viewModel.liveData.observe(viewLifecycleOwner) { handleState(it) }
    }

    /**
     * Success assumes its value is ContestUIPackages; any other type throws ClassCastException.
     * Error hides the spinner before rendering the state's render option.
     */
    private fun handleState(state: UIResultState<*>) = when (state) {
        is UIResultState.Loading<*> -> showLoading()
        is UIResultState.Error<*> -> {
            showLoading(false)
            renderError(RenderOptionParams(state.renderOption))
        }
        is UIResultState.Success<*> -> {
            renderPackages(state.value as ContestUIPackages)
            showLoading(false)
        }
    }

    private fun showLoading(showLoading: Boolean = true) {
        // Fades the spinner's visibility change within screenLayout.
        TransitionManager.beginDelayedTransition(binding.screenLayout, Fade())
        if (showLoading) {
            binding.progressWheel.show()
        } else {
            binding.progressWheel.makeInvisible()
        }
    }

    private fun renderPackages(packages: ContestUIPackages) {
        val container = binding.packageContainer
        // Cleared on every render, so repeated Success states replace the views instead of
        // appending to them.
        container.removeAllViews()
        // One params object is shared by every added view: 16 dp margins, converted to pixels, on
        // the left, right and bottom.
        val params = LinearLayout.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
        ).apply {
            setMargins(16.toPx(), 0, 16.toPx(), 16.toPx())
        }
        // Special packages come first, all in the same fixed colour. Their refresh callback
        // reloads with forceRefresh = true.
        packages.specialPackages.forEach {
            val view = OverlaySpecialPackageView(requireContext())
            val color = ColorStateList.valueOf(Color.parseColor("#ff2939"))
            view.bind(
                uiModel = it,
                color = color,
                refresh = { viewModel.getAllContestPackages(forceRefresh = true) { label -> getTagLabel(requireContext(), label) } },
                action = { startPurchase(startPurchaseModel = it) }
            )
            container.addView(view, params)
        }
        // Multi packages follow the special ones, coloured by their position among the multi
        // packages.
        packages.multiPackages.forEachIndexed { index, multiPackage ->
            val view = OverlayMultiPackageView(requireContext())
            val color = getPackageColor(index)
            view.bind(
                uiModel = multiPackage,
                color = color,
                action = { startPurchase(startPurchaseModel = it) }
            )
            container.addView(view, params)
        }
        // Runs after the views are added, so updatePackagePrices finds them.
        observePackagePrices()
    }

    /**
     * Colours cycle by index: 0 is yellow, 1 orange, 2 red, 3 yellow again, 4 orange. Indices from
     * forEachIndexed are never negative, so else is only a fallback.
     */
    private fun getPackageColor(position: Int) = when (position % 3) {
        0 -> OverlayPackageColor.Yellow
        1 -> OverlayPackageColor.Orange
        2 -> OverlayPackageColor.Red
        else -> OverlayPackageColor.Yellow
    }

    private fun startPurchase(startPurchaseModel: StartPurchaseModel) {
        activity?.let {
            // Throws ClassCastException if the activity is not a BaseScreenHost.
            val host = it as BaseScreenHost
            // The purchase flow starts before this screen is popped, and the tutorial flag is
            // passed along.
            host.startPurchaseFlow(startPurchaseModel, PurchaseFlowHost.ContestShop(tutorialContest))
            val shopScreenInfo = navTagContainer.findScreenInfo("contest_shop_screen")!!
            // Removes this contest shop and everything above it from the back stack once the
            // purchase is handed off.
            host.supportFragmentManager.popBackStack(shopScreenInfo.tag, POP_BACK_STACK_INCLUSIVE)
        }
    }

    companion object Factory {
        private const val ARG_IS_TUTORIAL_CONTEST = "is_tutorial_contest"

        /**
         * Stores the flag in the fragment arguments, which Android restores when the fragment is
         * recreated.
         */
        fun newInstance(isTutorialContest: Boolean): ContestShopScreen {
            return ContestShopScreen().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_IS_TUTORIAL_CONTEST, isTutorialContest)
                }
            }
        }
    }
}
