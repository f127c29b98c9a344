/*
 * Supplies the two pages of the shop pager: a packages page at position 0 and a free-offers page
 * at position 1. instantiateItem builds each page view on demand from the adapter's view models
 * and callbacks, adds it to the container and returns the view itself as its key. That is why
 * isViewFromObject compares the view with the object and destroyItem removes the object as a view.
 */
package trivia.flow.shops.app_shop

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.PagerAdapter
import trivia.flow.shops.app_shop.free_offers.ShopOfferView
import trivia.flow.shops.app_shop.packages.ShopPackagesView
import trivia.library.localization.R
import trivia.ui_adapter.purchase_packages.InAppPackageViewModel
import trivia.ui_adapter.shop.ShopViewModel

import trivia.feature.purchase_packages.domain.model.StartPurchaseModel
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams

class ShopPagerAdapter(
	private val context: Context,
	private val lifecycleOwner: LifecycleOwner,
	private val shopViewModel: ShopViewModel,
	private val inAppPackageViewModel: InAppPackageViewModel,
	private val renderError: (RenderOptionParams) -> Unit,
	private val enterWildcardCode: () -> Unit,
	private val startPurchase: (StartPurchaseModel) -> Unit,
	private val selectShopRedeemScreen: () -> Unit,
	private val isScreenViewAttached: () -> Boolean,
) : PagerAdapter() {

	override fun getCount(): Int = 2

	override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj as View

	override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
		container.removeView(obj as View)
	}

	/**
	 * Any position other than 0 or 1 falls back to the free wildcards title, matching the page
	 * that instantiateItem builds for it.
	 */
	override fun getPageTitle(position: Int) = when (position) {
		0 -> context.getString(R.string.shop_tab_packages)
		1 -> context.getString(R.string.shop_tab_free_wildcards)
		else -> context.getString(R.string.shop_tab_free_wildcards)
	}

	override fun instantiateItem(container: ViewGroup, position: Int): Any {
		val view = when (position) {
			0 -> ShopPackagesView(context, startPurchase, enterWildcardCode, shopViewModel, inAppPackageViewModel, renderError, isScreenViewAttached, selectShopRedeemScreen, lifecycleOwner)
			1 -> ShopOfferView(context, shopViewModel, renderError, isScreenViewAttached, lifecycleOwner)
			else -> ShopOfferView(context, shopViewModel, renderError, isScreenViewAttached, lifecycleOwner)
		}
		container.addView(view, 0)
		// The returned view is the key that the pager later passes to isViewFromObject and
		// destroyItem.
		return view
	}
}
