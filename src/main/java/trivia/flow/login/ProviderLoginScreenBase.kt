/*
 * Base fragment for provider sign-in. The setters store optional views, and onViewCreated shows,
 * hides and wires only those that were set. Google and Huawei go through activity-result launchers
 * registered in onCreate, each started with a credential intent from the view model. Apple and
 * WhatsApp call the view model directly. Two LiveData streams, loadingState and deeplinkEvent,
 * drive the loading overlay and error rendering, then either move to home or open WhatsApp's link.
 */
package trivia.flow.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import trivia.feature.whatsapp_login.domain.model.GetDeepLinksResponseModel
import trivia.flow.core.screen.BaseScreen
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.validation.ValidationTag
import trivia.library.core.wrapper.Either
import trivia.library.navigation.NavActions
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.provider_login.ProviderLoginViewModel

/**
 * The provider login screen's behaviour: the subclass hands over its buttons and loading view
 * (before super.onViewCreated); a tap signs in with that provider through ProviderLoginViewModel,
 * a failed one shows its error, and a successful sign-in opens the home host.
 */
abstract class ProviderLoginScreenBase : BaseScreen() {

    private val viewModel: ProviderLoginViewModel by inject()
    private val environmentProvider: EnvironmentProvider by inject()

    /**
     * These stay null until a subclass sets them; every use is a safe call, so a screen can leave
     * out any provider.
     */
    private var googleButton: MaterialButton? = null
    private var appleButton: MaterialButton? = null
    private var whatsappButton: MaterialButton? = null
    private var huaweiButton: MaterialButton? = null
    private var loadingView: FrameLayout? = null

    /**
     * Registered in onCreate, because the activity-result API needs registration before the
     * fragment starts.
     */
    private lateinit var googleSignInLauncher: ActivityResultLauncher<Intent>
    private lateinit var huaweiSignInLauncher: ActivityResultLauncher<Intent>

    /**
     * Resolves labels lazily, so it needs an attached context when the view model calls it.
     */
    private val getTextOfTag: (ValidationTag) -> String = { requireContext().getTagLabel(it) }

    fun setGoogleButton(button: MaterialButton) { googleButton = button }
    fun setAppleButton(button: MaterialButton) { appleButton = button }
    fun setWhatsappButton(button: MaterialButton) { whatsappButton = button }
    fun setHuaweiButton(button: MaterialButton) { huaweiButton = button }
    fun setLoadingView(view: FrameLayout) { loadingView = view }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A cancelled chooser answers without data: the sign-in manager reads that as cancelled.
        googleSignInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Every result is passed on whatever its result code; the view model decides what
            // counts as success.
            viewModel.googleLogin(Either.Left(it.data ?: Intent()), getTextOfTag)
        }
        huaweiSignInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.huaweiLogin(Either.Left(it.data ?: Intent()), getTextOfTag)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Google's services or Huawei's: the button of the other is hidden.
        val isHms = environmentProvider.isHms
        googleButton?.visibility = if (isHms) View.GONE else View.VISIBLE
        huaweiButton?.visibility = if (isHms) View.VISIBLE else View.GONE

        googleButton?.setOnClickListener {
            // The credential intent is fetched in the view's lifecycle scope, so the launch is
            // cancelled if the view is destroyed first.
            viewLifecycleOwner.lifecycleScope.launch {
                googleSignInLauncher.launch(viewModel.fetchGoogleCredential())
            }
        }
        huaweiButton?.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                huaweiSignInLauncher.launch(viewModel.fetchHuaweiCredential())
            }
        }
        // requireActivity throws if the fragment is detached when tapped.
        appleButton?.setOnClickListener { viewModel.appleWebLogin(requireActivity(), getTextOfTag) }
        whatsappButton?.setOnClickListener { viewModel.whatsappLogin(getTextOfTag) }

        viewModel.loadingState.observe(viewLifecycleOwner) { state ->
            loadingView?.visibility = if (state is UIResultState.Loading<*>) View.VISIBLE else View.GONE
            if (state is UIResultState.Error<*>) renderError(RenderOptionParams(state.renderOption))
            if (state is UIResultState.Success<*>) {
                // Finishing the activity after starting home means back does not return to the
                // login screen.
                startActivity(NavActions.createHomeScreenIntent(requireContext()))
                activity?.finish()
            }
        }
        viewModel.deeplinkEvent.observe(viewLifecycleOwner) { state ->
            loadingView?.visibility = if (state is UIResultState.Loading<*>) View.VISIBLE else View.GONE
            if (state is UIResultState.Error<*>) renderError(RenderOptionParams(state.renderOption))
            // WhatsApp's verification starts in WhatsApp, from the link the server gave.
            val links = (state as? UIResultState.Success<*>)?.value as? GetDeepLinksResponseModel ?: return@observe
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(links.deepLink)))
        }
    }
}
