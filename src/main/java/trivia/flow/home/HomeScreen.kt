package trivia.flow.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import trivia.flow.core.screen.BaseScreen
import trivia.flow.home.databinding.HomeScreenBinding
import trivia.ui_adapter.core.hide

/**
 * The home feed, the first screen of the home container: the app bar with the user's balances and
 * wildcards, the list of home cards and the sticky offer bar.
 */
class HomeScreen : BaseScreen() {

    lateinit var binding: HomeScreenBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HomeScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sticky offer shows only once an offer is running.
        HomeScreenViewCreatedHideStickyOffer(this).invoke()
    }

    fun hideStickyOffer() {
        binding.stickyOfferView.hide()
    }
}
