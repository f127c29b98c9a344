/*
 * Shows the redeem shop's purchasable packages and hands a chosen package to the host activity's
 * purchase flow. Once the activity exists, the screen shows its loader, observes the shared view
 * model's packagesState and two RxBus events, then requests packages after a short delay. Each of
 * those events asks for the packages again. Each Success state rebuilds the package host layout in
 * a fixed order: special packages, then multi packages, then one horizontal list of single
 * packages. The view binding is held only from onCreateView until onDestroyView.
 */
package trivia.flow.shops.redeem_shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import androidx.transition.TransitionManager

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import trivia.feature.purchase_packages.domain.model.PurchaseFlowHost
import trivia.feature.purchase_packages.domain.model.PurchasePackageType
import trivia.feature.purchase_packages.domain.model.StartPurchaseModel
import trivia.feature.purchase_packages.domain.model.UsedSpecialPackageEvent
import trivia.flow.core.setStatusBarColor
import trivia.flow.core.screen.BaseScreenHost
import trivia.flow.core.screen.ViewScopedScreen
import trivia.flow.core.widget.HomeAppbarView
import trivia.flow.shops.databinding.ShopRedeemScreenBinding
import trivia.flow.shops.package_views.ShopMultiPackageView
import trivia.flow.shops.package_views.single.ShopHorizontalSinglePackages
import trivia.library.assets.R
import trivia.library.core.RxBus
import trivia.library.keyvalue_remote_storage.RemoteFetchSuccessEvent
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.toPx
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.purchase_packages.RedeemShopViewModel
import trivia.ui_adapter.purchase_packages.model.composite.ShopRedeemUIPackages
import trivia.ui_adapter.shop.package_views.ShopSpecialPackageView

internal class ShopRedeemScreen : ViewScopedScreen() {

    /**
     * Non-null accessor over the nullable binding; it throws if used before onCreateView or after
     * onDestroyView.
     */
    private val binding get() = shopRedeemScreenBinding!!
    private var shopRedeemScreenBinding: ShopRedeemScreenBinding? = null

    /**
     * Koin's sharedViewModel scopes the view model to the host activity, so other screens in that
     * activity use the same instance and its packagesState.
     */
    private val viewModel by sharedViewModel<RedeemShopViewModel>()
    private val tracker by inject<OKScreenTracker>()

    /**
     * Margins are converted to pixels with toPx when the screen is constructed. Every special
     * package uses these params, and so does every multi package except the first.
     */
    private val regularItemParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    ).also {
        it.setMargins(13.toPx(), 12.toPx(), 13.toPx(), 0)
    }

    /**
     * Used only for the multi package at index 0, which gets a 16 top margin instead of 12.
     */
    private val firstItemParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    ).also {
        it.setMargins(13.toPx(), 16.toPx(), 13.toPx(), 0)
    }

    /**
     * Fixed height of 248 (through toPx) for the horizontal single-package list, with 24 above and
     * 8 below.
     */
    private val pagerParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        248.toPx()
    ).also {
        it.setMargins(0, 24.toPx(), 0, 8.toPx())
    }

    private fun observePackages() {
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so
        // callbacks never reach a cleared binding.
        viewModel.packagesState
            .observe(viewLifecycleOwner) { state ->
                when (state) {
                    is UIResultState.Loading<*> -> {
                        setLoading()
                    }
                    is UIResultState.Error<*> -> {
                        setLoading(false)
                        renderError(RenderOptionParams(renderOption = state.renderOption))
                    }
                    is UIResultState.Success<*> -> {
                        renderPackages(state.value as ShopRedeemUIPackages)
                        // Keep the loader briefly so the new content fades in behind it
                        launch {
                            delay(150L)
                            setLoading(false)
                        }
                    }
                }
            }
    }

    private fun observeRemoteConfig() {
        // A successful remote key-value fetch triggers a package reload, with tag labels resolved
        // through the current context. Collection runs in the view lifecycle scope and stops with
        // the view.
        RxBus.listen(
            eventClass = RemoteFetchSuccessEvent::class.java,
            observeDispatcher = dispatcherProvider.main(),
        ) {
            viewModel.getRedeemPackages { labelId ->
                requireContext().getTagLabel(labelId)
            }
        }.launchIn(scope = viewLifecycleOwner.lifecycleScope)
    }

    private fun observeUsedSpecialPackage() {
        RxBus.listen(
            eventClass = UsedSpecialPackageEvent::class.java,
            observeDispatcher = dispatcherProvider.main(),
        ) {
            // Only events for the REDEEM package type reload this screen's packages.
            if ((it as UsedSpecialPackageEvent).type === PurchasePackageType.REDEEM) {
                viewModel.getRedeemPackages { labelId ->
                    requireContext().getTagLabel(labelId)
                }
            }
        }.launchIn(scope = viewLifecycleOwner.lifecycleScope)
    }

    private fun renderAppbar() {
        binding.appbarView.updateFlavorViews()
        with(binding.appbarView) {
            // Tapping the balance on the app bar navigates back instead of opening another screen.
            setClickActions(balanceClickAction = { goBack() })
        }
    }

    private fun renderPackages(packages: ShopRedeemUIPackages) {
        // Clearing first makes each Success state replace the previous views rather than append to
        // them.
        binding.layoutPackagesHost.removeAllViews()

        // When the screen is detached, it returns with the host already emptied.
        val ctx = context ?: return

        packages.specialPackages
            .forEach { model ->
                ShopSpecialPackageView(ctx)
                    .also {
                        binding.layoutPackagesHost.addView(it, regularItemParams)
                    }.bind(
                        uiModel = model,
                        refresh = {
                            viewModel
                                .getRedeemPackages(
                                    forceRefresh = true
                                ) { labelId ->
                                    ctx.getTagLabel(labelId)
                                }
                        },
                        action = {
                            startPurchase(purchaseModel = it)
                        }
                    )
            }

        packages.multiPackages
            .forEachIndexed { index, model ->
                ShopMultiPackageView(ctx)
                    .also {
                        it.bindModel(
                            uiModel = model,
                            action = {
                                startPurchase(purchaseModel = it)
                            }
                        )
                        // With three multi packages, the first gets a top margin of 16 and the
                        // next two get 12. This holds even when special packages sit above them.
                        binding.layoutPackagesHost.addView(
                            it,
                            if (index == 0) firstItemParams
                            else regularItemParams
                        )
                    }
            }

        // The horizontal list is added only when there are single packages. Items are submitted
        // after the view is attached.
        if (packages.singlePackages.isNotEmpty()) {
            ShopHorizontalSinglePackages(
                context = ctx,
                action = { startPurchase(purchaseModel = it) }
            ).also { view ->
                binding.layoutPackagesHost.addView(view, pagerParams)
                view.submitItems(packages = packages.singlePackages)
            }
        }
    }

    fun setLoading(isLoading: Boolean = true) {
        // The Fade transition animates the loader's visibility change inside contentLayout.
        TransitionManager.beginDelayedTransition(binding.contentLayout, Fade())
        if (isLoading) {
            binding.viewLoading.show()
            binding.progressWheel.show()
        } else {
            binding.viewLoading.makeInvisible()
            binding.progressWheel.makeInvisible()
        }
    }

    private fun startPurchase(purchaseModel: StartPurchaseModel) {
        // If the screen has no activity, nothing happens. Otherwise the activity must be a
        // BaseScreenHost, or the cast throws.
        activity?.let {
            (it as BaseScreenHost).startPurchaseFlow(
                purchaseModel = purchaseModel,
                purchaseFlowHost = PurchaseFlowHost.RedeemShop,
            )
        }
    }

    private fun trackScreen() {
        tracker.trackScreen(name = "redeem_market")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = super.onCreateView(inflater, container, savedInstanceState).also {
        // The result of super.onCreateView is discarded and binding.root is returned. This
        // requires a non-null container.
        shopRedeemScreenBinding = ShopRedeemScreenBinding.inflate(inflater, container!!, false)
    }.run { binding.root }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        renderAppbar()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The loader is shown and all observers are registered before the request, so the first
        // Loading or Success state is caught. The request waits 250 ms after the activity is
        // created.
        setLoading()
        observePackages()
        observeRemoteConfig()
        observeUsedSpecialPackage()
        launch {
            delay(250L)
            viewModel.getRedeemPackages(
                getTextOfTag = { labelId ->
                    requireContext().getTagLabel(labelId)
                }
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view tree; binding must not be touched after this
        // point.
        shopRedeemScreenBinding = null
    }

    /**
     * Runs each time the screen is shown: it records the screen view and resets the status bar to
     * the gray shop color.
     */
    override fun onScreenShown() {
        super.onScreenShown()
        trackScreen()
        activity?.let {
            it.setStatusBarColor(
                color = it.getColorFromResource(resId = R.color.gray_status_bar)
            )
        }
    }

    companion object Factory {
        /**
         * Returns a new instance with no arguments, since the screen takes no parameters.
         */
        fun create(): ShopRedeemScreen = ShopRedeemScreen()
    }
}
