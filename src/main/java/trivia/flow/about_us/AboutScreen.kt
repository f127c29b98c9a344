/*
 * Shows the about screen: cards that open in-app web pages, external links, the how-to-play
 * screen, a wildcard code popup and ad consent settings. The view binding lives from onCreateView
 * to onDestroyView, and onViewCreated and onActivityCreated use it to fill the version label,
 * choose which cards to show and attach listeners. When terms are accepted, the wildcard card is
 * shown and the screen observes the shop view model's wildcard code result. The popup sends codes
 * to that view model, and onUiStateChanged turns each result into loading, error or success
 * feedback. Consent checks run in coroutines that query AdConsentManager.
 */
package trivia.flow.about_us

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.transition.Fade
import androidx.transition.TransitionManager
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import trivia.flow.about_us.databinding.AboutScreenBinding
import trivia.flow.core.popup.ConsentDialog
import trivia.flow.core.popup.EnterWildcardCodePopup
import trivia.flow.core.screen.ViewScopedScreen
import trivia.flow.core.setStatusBarColor
import trivia.library.ads.consent.AdConsentManager
import trivia.library.core.ColorResource
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.navigation.NavActions
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.makeInvisible
import trivia.ui_adapter.core.show
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.core.result_wrapper.resolveText
import trivia.flow.core.screen.showSnackbar
import trivia.ui_adapter.shop.ShopViewModel

class AboutScreen : ViewScopedScreen() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the view does not
     * exist.
     */
    private var _binding: AboutScreenBinding? = null

    /**
     * Throws if read outside the window between onCreateView and onDestroyView, so every caller
     * must run while the view is alive.
     */
    private val binding get() = _binding!!

    val shopViewModel by viewModel<ShopViewModel>()

    val okScreenTracker: OKScreenTracker by inject()

    val sessionConfigs: SessionConfigs by inject()

    val environmentProvider: EnvironmentProvider by inject()

    val adConsentManager: AdConsentManager by inject()

    /**
     * Kept as a Lazy instead of only a delegate so onDestroy can call isInitialized() and avoid
     * creating the popup, which needs requireContext(), just to hide it.
     */
    private val _lazyEnterWildcardCodePopup = lazy {
        EnterWildcardCodePopup(
                requireContext(),
                okScreenTracker,
                ::trackScreen,
                { kod: String ->
                    context?.let {
                        // The entered code goes to the view model together with a resolver that
                        // maps input tags to labels through the current context; if the screen is
                        // no longer attached, the code is dropped.
                        shopViewModel.enterWildcardCodePlease(kod) { tag -> it.getTagLabel(tag) }
                    }
                }
        )
    }

    val enterWildcardCodePopup by _lazyEnterWildcardCodePopup

    override fun onScreenResumed() {
        super.onScreenResumed()
        activity?.run {
            setStatusBarColor(getColorFromResource(this, trivia.library.assets.R.color.gray_status_bar))
        }
        // Tracking runs on every resume, so returning from a web page or the store counts as a new
        // view of "about_us".
        trackScreen()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // By this point onCreateView has already set the binding, so it is safe to read here.
        super.onActivityCreated(savedInstanceState)
        binding.imageBack.setOnClickListener {
            onBackClick()
        }

        when {
            // Results are observed only when the wildcard card is visible, so without accepted
            // terms no code result is ever rendered.
            sessionConfigs.isTermsAccepted() -> {
                binding.cardJoker.show()
                observeUiState()
            }
            else -> {
                binding.cardJoker.hide()
            }
        }

        // The carrier card is always hidden, even though bindClickListeners still attaches a
        // listener to it.
        binding.cardVodafone.hide()

        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.cardJoker.setOnClickListener { onWildcardCodeClick() }
        binding.cardNasilOynanir.setOnClickListener { openHowToPlay() }
        binding.cardFaq.setOnClickListener { openFaq() }
        binding.cardVodafone.setOnClickListener { openCarrierWildcard() }
        binding.cardRate.setOnClickListener { openPlayStoreRating() }
        binding.cardRules.setOnClickListener { openRules() }
        binding.imageFacebook.setOnClickListener { openWebsite() }
        binding.imageInstagram.setOnClickListener { openInstagram() }
        binding.imageTwitter.setOnClickListener { openTwitter() }
        binding.imageYoutube.setOnClickListener { openYouTube() }
        binding.labelGizlilik.setOnClickListener { openPrivacyPolicy() }
        binding.labelSartlar.setOnClickListener { openTermsAndConditions() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = AboutScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Checking first stops a popup that was never opened from being built here, after the
        // screen may have lost its context.
        if (_lazyEnterWildcardCodePopup.isInitialized()) {
            enterWildcardCodePopup.hide()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the old view be garbage-collected while the fragment itself
        // stays alive, for example on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For example, appVersion 1.2.3 and buildNumber 45 give "v:1.2.3 (45)".
        binding.labelVersion.text = "v:${environmentProvider.appVersion} (${environmentProvider.buildNumber})"
        initAdConsentSettings()
    }

    private fun openInstagram() {
        // Any exception thrown while starting the external link is caught and dropped, so the tap
        // leaves the screen unchanged.
        try {
            startActivity(NavActions.createUrlIntent("https://www.instagram.com/examplequizgame/"))
        } catch (e: Exception) {
        }
    }

    private fun openTwitter() {
        try {
            startActivity(NavActions.createUrlIntent("https://twitter.com/ExampleQuizGame"))
        } catch (e: Exception) {
        }
    }

    private fun openYouTube() {
        try {
            startActivity(NavActions.createUrlIntent("https://www.youtube.com/channel/UCexamplechannel000000000"))
        } catch (e: Exception) {
        }
    }

    private fun openPrivacyPolicy() {
        // Legal pages open in the app's own web view screen with a localized title, not in an
        // external browser.
        startActivity(
                NavActions.createWebViewScreenIntent(
                        requireContext(),
                        "https://static.quizgame.example/legal/privacy.html",
                        getString(trivia.library.localization.R.string.privacy_policy)
                )
        )
    }

    private fun openTermsAndConditions() {
        startActivity(
                NavActions.createWebViewScreenIntent(
                        requireContext(),
                        "https://static.quizgame.example/legal/terms.html",
                        getString(trivia.library.localization.R.string.terms_and_conditions)
                )
        )
    }

    private fun onWildcardCodeClick() {
        enterWildcardCodePopup.show()
    }

    private fun openHowToPlay() {
        // The how-to-play screen is opened inside the container named "about_container", so it
        // stays in this flow instead of starting a new activity.
        openScreen("how_to_play_screen", "about_container")
    }

    private fun openFaq() {
        startActivity(
                NavActions.createWebViewScreenIntent(
                        requireContext(),
                        "https://static.quizgame.example/legal/faq.html",
                        getString(trivia.library.localization.R.string.faq)
                )
        )
    }

    private fun openCarrierWildcard() {
        startActivity(
                NavActions.createWebViewScreenIntent(
                        requireContext(),
                        "https://static.quizgame.example/legal/carrier.html",
                        getString(trivia.library.localization.R.string.vodafone_ek_joker)
                )
        )
    }

    private fun openPlayStoreRating() {
        try {
            startActivity(NavActions.createUrlIntent("https://play.google.com/store/apps/details?id=com.example.quizgame"))
        } catch (e: Exception) {
        }
    }

    private fun openRules() {
        startActivity(
                NavActions.createWebViewScreenIntent(
                        requireContext(),
                        "https://static.quizgame.example/legal/rules.html",
                        getString(trivia.library.localization.R.string.rules)
                )
        )
    }

    private fun openWebsite() {
        try {
            startActivity(NavActions.createUrlIntent("https://quizgame.example"))
        } catch (e: Exception) {
        }
    }

    private fun setLoading(isLoading: Boolean = true) {
        // Starting a delayed Fade transition before the visibility changes makes the overlay and
        // spinner fade in and out instead of switching at once.
        TransitionManager.beginDelayedTransition(binding.root, Fade())

        if (isLoading) {
            binding.viewLoading.show()
            binding.progressWheel.show()
        } else {
            binding.viewLoading.makeInvisible()
            binding.progressWheel.makeInvisible()
        }
    }

    private fun trackScreen() {
        okScreenTracker.trackScreen("about_us")
    }

    /**
     * The provider form is used when one is available. Otherwise ConsentDialog lists the SDK's
     * partners. Either way the chosen status is saved in a new coroutine.
     */
    private fun onAdConsentClick() {
        activity?.let {
            // Fetching consent info suspends, so it runs in a coroutine; the status callbacks each
            // start their own coroutine because they may fire after this one has finished.
            launch {
                adConsentManager.getLatestConsentInfo(it).run {
                    when {
                        isFormAvailable() -> {
                            adConsentManager.showConsentForm(it) { consentStatus ->
                                this@AboutScreen.launch { adConsentManager.updateConsentStatus(consentStatus) }
                            }
                        }
                        else -> {
                            // A null vendor list becomes empty, so the dialog still opens, just
                            // with no partners listed.
                            ConsentDialog(it, vendors.orEmpty()).apply {
                                setCallback { consentStatus ->
                                    this@AboutScreen.launch { adConsentManager.updateConsentStatus(consentStatus) }
                                }
                            }.apply {
                                // Taps outside cannot close the dialog, so the user has to pick an
                                // option before a status is saved.
                                setCanceledOnTouchOutside(false)
                                show()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun onUiStateChanged(uiState: UIResultState<Unit>) {
        when (uiState) {
            is UIResultState.Loading<*> -> {
                // The popup is hidden while the request is running, so the overlay and spinner are
                // the only feedback during that time.
                setLoading()

                enterWildcardCodePopup.hide()
            }
            is UIResultState.Error<*> -> {
                setLoading(false)
                // Input errors stay in the popup: the model whose inputTag equals the localized
                // wildcard tag supplies the text. For example, messages "a" and "b" show as
                // "a\nb". If no model matches, no error text is shown at all.
                when (val renderOption = uiState.renderOption) {
                    is ErrorRenderOption.InputErrorMessage -> renderOption
                            .models
                            .find { model -> model.inputTag == getString(trivia.library.localization.R.string.tag_joker_kodu) }
                            ?.let { it.messages.joinToString("\n") { message -> message.resolveText { res -> getString(res.resource, *res.arguments) } } }
                            ?.let { enterWildcardCodePopup.showError(it) }
                    else -> {
                        // Any other error goes to the shared error renderer, and the popup is
                        // closed.
                        renderError(
                                RenderOptionParams(renderOption = uiState.renderOption)
                        )
                        enterWildcardCodePopup.hide()
                    }
                }
            }
            is UIResultState.Success<*> -> {
                // On success the overlay is cleared, the popup is closed, and a short green
                // snackbar confirms the code.
                setLoading(false)
                enterWildcardCodePopup.hide()
                showSnackbar(SnackbarMessageModel(
                        message = TextModel(getString(trivia.library.localization.R.string.wildcard_code_success)),
                        duration = GeneralDuration.SHORT,
                        backgroundColorResource = ColorResource(trivia.library.assets.R.color.text_green)
                ))
            }
            else -> {
            }
        }
    }

    private fun observeUiState() {
        // Observed with viewLifecycleOwner so the observer is removed along with the view, and a
        // recreated view adds a new observer in onActivityCreated.
        shopViewModel
                .wildcardCodeResult
                .observe(viewLifecycleOwner) { onUiStateChanged(it) }
    }

    private fun initAdConsentSettings() {
        this@AboutScreen.activity?.let {
            launch {
                // Premium sessions never see the consent card; other sessions see it only when the
                // latest consent info says GDPR applies.
                if (sessionConfigs.isPremium()) {
                    binding.cardGdpr.hide()
                } else {
                    when (adConsentManager.getLatestConsentInfo(it).isGdprApplicable()) {
                        true -> {
                            binding.cardGdpr.show()
                        }
                        else -> {
                            binding.cardGdpr.hide()
                        }
                    }
                }
            }
        }

        // The listener is set at once, but the card's visibility is decided later inside the
        // coroutine, once the consent info arrives.
        binding.cardGdpr.setOnClickListener {
            onAdConsentClick()
        }
    }

    private fun onBackClick() {
        // Back goes through the shared screen navigation, not through the activity.
        navigateBack()
    }
}
