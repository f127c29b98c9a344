/*
 * Shows and edits the user's profile: avatar, name, gender, country, referral user, wildcard
 * counts, coin balance, app language, push notifications and account actions. onViewCreated builds
 * the image picker, subscribes to the view models' LiveData states and to the wildcard, picker and
 * linked-provider flows (all tied to the view lifecycle), and then requests the profile and the
 * country list. Edits happen in popups created on first use, each given handler objects built from
 * this screen. Results come back through the observed states, which toggle one shared loading
 * overlay and render errors or success messages. Camera and gallery images share one temp file
 * name: the image is re-saved as JPEG, uploaded, and the file is deleted once the upload ends
 * either way.
 */
package trivia.flow.profile

import android.Manifest.permission
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.inSpans
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.request.ExplainScope
import com.permissionx.guolindev.request.ForwardScope
import java.util.Locale
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import trivia.feature.auto_popup.domain.AutoPopupMemory
import trivia.feature.profile.domain.model.CountryModel
import trivia.feature.profile.domain.model.Gender
import trivia.feature.profile.domain.model.ProfileModel
import trivia.feature.support_desk.SupportDesk
import trivia.flow.core.TypefaceSpan
import trivia.flow.core.dropdown.DropdownOverlaySheet
import trivia.flow.core.getDrawableCompat
import trivia.flow.core.helper.decodeSampledBitmapFromFilePath
import trivia.flow.core.helper.decodeSampledBitmapFromUri
import trivia.flow.core.helper.saveBitmapAsJpeg
import trivia.flow.core.helper.getImageFile
import trivia.flow.core.helper.getImageUri
import trivia.flow.core.model.OpenLinkProviderPopup
import trivia.flow.core.model.TriggerAd
import trivia.flow.core.screen.ViewScopedScreen
import trivia.flow.core.screen.launchActivity
import trivia.flow.core.setStatusBarColor
import trivia.flow.profile.databinding.ProfileEditScreenNewBinding
import trivia.flow.profile.notification_settings.PushNotificationView
import trivia.library.ads.model.AdLocation
import trivia.library.core.ColorResource
import trivia.library.core.RxBus
import trivia.library.core.app_session.AvatarHelper
import trivia.library.core.app_session.AvatarSize
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.WildcardsContainer
import trivia.library.core.app_session.model.WildcardsWithCoin
import trivia.library.core.deleteIfExists
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.validation.ValidationTag
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.describeThrowable
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.logger.tracking.OKTracker
import trivia.library.navigation.NavActions
import trivia.ui_adapter.auth.AuthViewModel
import trivia.ui_adapter.core.AdMemory
import trivia.ui_adapter.core.SCALE
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.loadImageSized
import trivia.ui_adapter.core.model.DecimalFraction
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.flow.core.screen.ScreenErrorRenderer
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.core.result_wrapper.ToastMessageModel
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.getValidationMessage
import trivia.ui_adapter.core.toPx
import trivia.ui_adapter.core.setVisible
import trivia.ui_adapter.core.show
import trivia.ui_adapter.profile.ProfileViewModel
import trivia.ui_adapter.profile.model.LocaleUIModel
import trivia.ui_adapter.provider_login.LinkProviderViewModel

class ProfileEditScreen : ViewScopedScreen() {
    private val logger: OKLogger by inject()
    private val tracker: OKTracker by inject()
    private val screenTracker: OKScreenTracker by inject()
    /**
     * viewModel() gives this screen its own instance, while sharedViewModel() below takes the one
     * owned by the host activity, so auth and link-provider state is shared with other screens.
     */
    internal val profileViewModel: ProfileViewModel by viewModel()
    private val authViewModel: AuthViewModel by sharedViewModel()
    private val environmentProvider: EnvironmentProvider by inject()
    internal val supportDesk: SupportDesk by inject()
    private val wildcardsContainer: WildcardsContainer by inject()
    private val sessionConfigs: SessionConfigs by inject()
    private val avatarHelper: AvatarHelper by inject()
    private val linkProviderViewModel: LinkProviderViewModel by sharedViewModel()
    /**
     * Created in onViewCreated and dismissed in onDestroyView. Reading it before onViewCreated has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var imagePickerDialog: ImagePickerPopup
    /**
     * Evaluated when the screen object is constructed, so environmentProvider is resolved then.
     * The when covers both flavors: Fun uses DecimalFraction.ZERO and Blockchain uses
     * DecimalFraction(0, SCALE). It is used only to format the coin balance in renderWildcards.
     */
    private val decimalFraction: DecimalFraction = when (environmentProvider.getProductFlavor()) {
        ProductFlavor.Fun -> DecimalFraction.ZERO
        ProductFlavor.Blockchain -> DecimalFraction(0, SCALE)
    }
    /**
     * The Lazy itself is kept as a field so that onDestroyView and the observers can call
     * isInitialized() without creating the popup. Its first access calls requireContext, so it
     * must happen while the screen is attached.
     */
    private val _lazySetReferralPopup = lazy {
        SetReferralUserPopup(requireContext(),
            screenTracker,
            ProfileEditScreenLazySetReferralPopupUpdateReferralUser(this))
    }
    private val setReferralPopup by _lazySetReferralPopup
    /**
     * As with the referral popup, the Lazy is kept so callers can check isInitialized() before
     * touching profileEditPopup. Most observers below act on the popup only when it already exists
     * and is showing.
     */
    private val _lazyProfileEditPopup = lazy {
        ProfileEditPopup(
            requireContext(),
            screenTracker,
            ProfileEditScreenLazyProfileEditPopupUpdateProfile(this),
            ProfileEditScreenLazyProfileEditPopupOpenCountries(this),
            ProfileEditScreenLazyProfileEditPopupUploadImage(this),
            ProfileEditScreenLazyProfileEditPopupRandomizeAvatar(this))
    }
    internal val profileEditPopup by _lazyProfileEditPopup
    /**
     * These colors are resolved on first use, which happens in renderWildcards, so the context
     * must be attached by then. Light text on white means a count above zero; white text on red
     * means zero.
     */
    private val whiteColor: Int by lazy {
        requireContext().getColorFromResource(trivia.library.assets.R.color.white)
    }
    private val textColor: Int by lazy {
        requireContext().getColorFromResource(trivia.library.assets.R.color.dark_text)
    }
    private val redColor: Int by lazy {
        requireContext().getColorFromResource(trivia.library.assets.R.color.wildcard_empty)
    }
    /**
     * Set in onCreateView and cleared in onDestroyView. Any NonNullBinding access outside that
     * window throws a NullPointerException, which is why flow collectors are launched in the view
     * lifecycle scope.
     */
    private var binding: ProfileEditScreenNewBinding? = null
    private val NonNullBinding get() = binding!!

    /** Turns input-field errors into a snackbar (the screen shows no input fields of its own). */
    private val inputErrorRenderer = object : ScreenErrorRenderer {
        override val snackbars = mutableListOf<Snackbar>()
    }

    // Languages
    private var localeMap: Map<String, LocaleUIModel> = emptyMap()

    /**
     * The status bar tint is applied only while an activity is attached; otherwise it is skipped
     * quietly.
     */
    override fun onScreenShown() {
        super.onScreenShown()
        screenTracker.trackScreen("my_profile")
        activity?.let {
            it.setStatusBarColor(
                it.getColorFromResource(trivia.library.assets.R.color.primaryDarkColor))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = ProfileEditScreenNewBinding.inflate(inflater, container, false)
        return NonNullBinding.root
    }

    /**
     * The popups are dismissed before the binding is dropped. The lazy ones are closed only if
     * they were ever created, so closing never builds a popup just to dismiss it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        imagePickerDialog.dismiss()
        if (_lazySetReferralPopup.isInitialized()) setReferralPopup.dismiss()
        if (_lazyProfileEditPopup.isInitialized()) profileEditPopup.dismiss()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run before observeImagePickerEvents, which subscribes to this dialog's events.
        imagePickerDialog = ImagePickerPopup(requireContext())

        // Every observer is registered against viewLifecycleOwner, so a recreated view registers a
        // fresh set and the old ones end with the old view.
        observeImagePickerEvents()
        observeWildcards()
        observeProfileModel()
        observeLogout()
        observeReferralUpdate()
        observeCompletionResult()
        observeProfileEditResult()
        observeAvatarUpload()
        observeAvatarChange()
        observeCountryLoading()
        observeSelectedCountry()
        observeLinkedProviders()

        bindLocaleSelector()

        addPushNotificationView()
        setAboutClickActions()
        bindDiscordButton()

        // The popup opens with the current values. getGenderLabel(false) makes an unchosen gender
        // show the hint rather than a blank. Every tap also posts a TriggerAd event for the
        // avatar-randomize location.
        NonNullBinding.labelEdit.setOnClickListener {
            profileEditPopup.show(
                profileViewModel.displayName,
                avatarHelper.getAvatarUrl(profileViewModel.displayName, AvatarSize.Medium),
                profileViewModel.gender.getGenderLabel(false),
                profileViewModel.countryCode,
                avatarHelper.updatedAt.toString()
            )
            RxBus.post(TriggerAd(true, AdLocation.AfterAvatarRandomize, null, false))
        }

        // getMyProfile feeds profileModelState, seen in observeProfileModel. fetchCountries feeds
        // countriesState, and its lambda maps each ValidationTag to a localized message.
        profileViewModel.getMyProfile()
        profileViewModel.fetchCountries { getProfileEditError(it, requireContext()) }
    }

    /** get user model from ui adapter and bind information on view */
    private fun observeProfileModel() {
        // A null profile clears every profile view and hides the logged-in group, instead of
        // leaving the previous user's data on screen.
        profileViewModel.profileModelState.observe(viewLifecycleOwner) {
            if (it != null) {
                renderUser(it)
            } else {
                clearProfileViews()
            }
        }
    }

    /**
     * Resets each field renderUser writes, so that switching between a null profile and a real one
     * leaves no stale text, avatar or flag.
     */
    private fun clearProfileViews() {
        NonNullBinding.run {
            textUsername.text = ""
            imageAvatar.background = null
            imageAvatar.setImageDrawable(null)

            textGender.text = ""
            imageGender.setImageDrawable(null)
            textLocation.text = ""
            imageCountry.setImageDrawable(null)
            imageAvatarCountry.setImageDrawable(null)

            imageReferral.hide()

            textReferral.text = ""
            groupLoggedInDetails.hide()
        }
    }

    /**
     * The name, avatar, gender and flag are set at once. The referral row is set in a coroutine,
     * so groupLoggedInDetails may show before that row is updated.
     */
    private fun renderUser(d: ProfileModel) {
        NonNullBinding.run {
            textUsername.text = d.userName
            imageAvatar.loadImageSized(
                Glide.with(this@ProfileEditScreen),
                avatarHelper.getAvatarUrl(d.userName, AvatarSize.Medium),
                trivia.library.assets.R.drawable.empty_avatar,
                600,
                600,
                false,
                avatarHelper.updatedAt.toString()
            )

            // Gender.from turns the raw sex value into the enum. getGenderLabel(true) gives an
            // empty label for NOT_AVAILABLE, and getGenderIcon gives a null icon for it.
            val gender = Gender.from(d.sex)
            textGender.text = gender.getGenderLabel(true)
            imageGender.setImageDrawable(gender.getGenderIcon())

            //Country information
            textLocation.text = d.country
            // One flag resource fills both the country image and the avatar badge. A missing code
            // or an unknown flag clears both, so a previous flag never lingers.
            d.countryCode?.let { code ->
                profileViewModel.getCountryFlagResource(requireContext(), code)?.run {
                    imageCountry.setImageResource(this)
                    imageAvatarCountry.setImageResource(this)
                } ?: run {
                    imageCountry.setImageDrawable(null)
                    imageAvatarCountry.setImageDrawable(null)
                }
            } ?: run {
                imageCountry.setImageDrawable(null)
                imageAvatarCountry.setImageDrawable(null)
            }
        }

        //Referral information
        launch {
            // The referral row shows while a referral user can be set, or once one is.
            val referralEnabled = profileViewModel.canEditReferralUser() || !d.referralUser.isNullOrBlank()
            NonNullBinding.run {
                // Clicks first follow canEditReferralUser(), then are forced off when a referral
                // user is already set. For example, with canEdit true and referralUser "bob", the
                // row shows but cannot be tapped.
                if (referralEnabled) {
                    //referral enabled
                    setReferralClickEnabled(profileViewModel.canEditReferralUser())

                    textReferral.show()
                    if (d.referralUser.isNullOrBlank()) {
                        imageReferral.show()
                        textReferral.text =
                            getString(trivia.library.localization.R.string.reference_code_label)
                    } else {
                        setReferralClickEnabled(false)
                        imageReferral.hide()
                        // Builds two lines: the reference label at 8.toPx() absolute size followed
                        // by ":", then the user name in the semi-bold font. For referralUser "bob"
                        // the text is "<label>:\nbob". The !! throws if the font cannot be loaded.
                        textReferral.text = SpannableStringBuilder().apply {
                            //"Refer" text
                            inSpans(AbsoluteSizeSpan(8.toPx())) {
                                append(getString(trivia.library.localization.R.string.reference_code_label))
                            }
                            append(":\n")
                            //Referral User
                            inSpans(
                                TypefaceSpan(
                                    ResourcesCompat.getFont(
                                        requireContext(),
                                        trivia.library.assets.R.font.montserrat_semi_bold
                                    )!!
                                )
                            ) {
                                append(d.referralUser)
                            }
                        }
                    }
                } else {
                    //referral disabled
                    textReferral.hide()
                    imageReferral.hide()
                }
            }
        }

        // This runs right after the coroutine is launched, without waiting for the referral
        // section.
        NonNullBinding.groupLoggedInDetails.show()
    }

    /**
     * getLocaleOptions returns a pair: the selected locale first and the full option list second.
     * If the list is empty, the label and input keep whatever visibility the layout gives them and
     * no click listener is set.
     */
    private fun bindLocaleSelector() {
        val locales = profileViewModel.getLocaleOptions()
        val selected = locales.first
        val localeList = locales.second

        val mapped = localeList.map { getString(it.name.resource) to it }
        // toMap keeps the last entry when two locales share a display name, so such duplicates
        // collapse to one Locale.
        localeMap = mapped.toMap()

        NonNullBinding.apply {
            if (localeList.isNotEmpty()) {
                labelLocale.show()
                inputLocale.show()
                inputLocale.text = getString(selected.name.resource)
                inputLocale.setOnClickListener {
                    // The titles are rebuilt on each tap, in the same order as localeList, and
                    // their texts match the keys of localeMap.
                    val items = localeList.map { locale -> getString(locale.name.resource) }
                    showLocaleMenu(it, items)
                }
            }
        }
    }

    /**
     * Does nothing when the screen is detached. Each menu item carries only its title, which is
     * later mapped back to a Locale through localeMap.
     */
    private fun showLocaleMenu(anchor: View, titles: List<String>) {
        context?.let {
            val menu = PopupMenu(it, anchor)
            titles.forEach { title -> menu.menu.add(title) }
            menu.setOnMenuItemClickListener { item: MenuItem ->
                NonNullBinding.inputLocale.text = item.title
                // getSelectedLocale reads back the title just written into inputLocale, so that
                // assignment must come before this call. The result arrives in localeState,
                // handled by observeCompletionResult.
                profileViewModel.updateLocale(getSelectedLocale(), ProfileEditScreenShowLocaleMenu(this))
                true
            }
            menu.show()
        }
    }

    private fun getSelectedLocale(): Locale {
        val selected = NonNullBinding.inputLocale.text.toString().trim()
        // The !! relies on the text being one of localeMap's keys. That holds when the text was
        // set from the menu or from the selected locale's name.
        return localeMap[selected]!!.locale
    }

    private fun addPushNotificationView() {
        context?.let {
            // A new PushNotificationView is added each time the view is created; it is discarded
            // together with the old view hierarchy.
            NonNullBinding.notificationItemParent.addView(PushNotificationView(it))
        }
    }

    private fun setAboutClickActions() {
        NonNullBinding.apply {
            labelAbout.setOnClickListener {
                navigateTo("about_screen", "about_container")
            }

            labelFeedback.setOnClickListener {
                launch(block = ProfileEditScreenSetAboutClickActions(this@ProfileEditScreen))
            }

            // The logout row is shown and wired only when the environment allows logout; otherwise
            // it keeps its layout state.
            if (environmentProvider.isLogoutEnabled()) {
                labelLogout.show()
                labelLogout.setOnClickListener {
                    tracker.trackEvent("logout")
                    // The auto-popup cache is cleared before logging out. The loading overlay
                    // stays up until observeLogout receives the result.
                    AutoPopupMemory.cache.clear()
                    showLoading()
                    authViewModel.logout()
                }
            }

            // For linking accounts
            labelSignIn.setOnClickListener {
                // Posts the event with a null argument. This screen only relabels this row,
                // through observeLinkedProviders.
                RxBus.post(OpenLinkProviderPopup(null))
            }
        }
    }

    /**
     * Opens a community link chosen by product flavor. If the intent cannot be started, the
     * exception is caught and nothing is shown.
     */
    private fun bindDiscordButton() {
        NonNullBinding.labelDiscord.setOnClickListener {
            when (environmentProvider.getProductFlavor()) {
                ProductFlavor.Blockchain -> try {
                    startActivity(NavActions.createUrlIntent("https://chat.example/blockchain-community"))
                } catch (e: Exception) {
                }
                ProductFlavor.Fun -> try {
                    startActivity(NavActions.createUrlIntent("https://chat.example/fun-community"))
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * An entry point for the edit popup's handlers. The outcome comes back through
     * profileUpdateState, observed in observeProfileEditResult.
     */
    internal fun updateProfile(gender: Gender, country: String?) {
        profileViewModel.updateProfile(gender, country) { getProfileEditError(it, requireContext()) }
    }

    /**
     * The outcome of setting the referral user comes back through referralState, observed in
     * observeReferralUpdate.
     */
    internal fun updateReferralUser(username: String) {
        profileViewModel.setReferralUser(username) { getReferralUserError(it, requireContext()) }
    }

    /**
     * This and getProfileEditError map a ValidationTag to text in the same way, through
     * context.getValidationMessage.
     */
    private fun getReferralUserError(tag: ValidationTag, context: Context) =
        context.getValidationMessage(tag)

    private fun getProfileEditError(tag: ValidationTag, context: Context) =
        context.getValidationMessage(tag)

    /**
     * With true, both the referral text and its icon open the referral popup; with false, both
     * listeners are removed. The default of true is used when re-enabling after an error.
     */
    private fun setReferralClickEnabled(enable: Boolean = true) {
        NonNullBinding.run {
            if (enable) {
                textReferral.setOnClickListener {
                    setReferralPopup.show()
                }
                imageReferral.setOnClickListener {
                    setReferralPopup.show()
                }
            } else {
                textReferral.setOnClickListener(null)
                imageReferral.setOnClickListener(null)
            }
        }
    }

    private fun observeReferralUpdate() {
        profileViewModel.referralState.observe(viewLifecycleOwner) {
            when (it) {
                is UIResultState.Loading -> {
                    // Taps are blocked while a request is in flight, so the popup cannot be
                    // reopened for a second submit.
                    setReferralClickEnabled(false)
                    showLoading()
                }

                is UIResultState.Error -> {
                    setReferralClickEnabled()
                    showLoading(false)
                    // Input-field errors are turned into a snackbar by inputErrorRenderer; every
                    // other render option is passed through unchanged.
                    val renderOption = if (it.renderOption is ErrorRenderOption.InputErrorMessage) {
                        with(inputErrorRenderer) { it.renderOption.toSnackbarMessage(context) }
                    } else it.renderOption
                    renderError(RenderOptionParams(renderOption))
                }

                is UIResultState.Success -> {
                    // After a successful set, taps stay off, matching renderUser, which disables
                    // them once a referral user exists.
                    setReferralClickEnabled(false)
                    showLoading(false)
                    showSnackbar(
                        SnackbarMessageModel(
                            TextModel(
                                getString(trivia.library.localization.R.string.set_referral_success)
                            ),
                            GeneralDuration.SHORT,
                            ColorResource(trivia.library.assets.R.color.text_green)
                        )
                    )
                }
                else -> {}
            }
        }
    }

    /**
     * With no countries loaded, this only starts a fetch and opens no overlay, so the user has to
     * tap again once loading finishes. Otherwise, picking an item writes its country code into
     * countrySelection, and typed text is filtered through getCountries.
     */
    internal fun openCountriesOverlay() {
        if (profileViewModel.hasNoCountries()) {
            profileViewModel.fetchCountries { getProfileEditError(it, requireContext()) }
        } else {
            DropdownOverlaySheet<CountryModel>(
                {
                    profileViewModel.countrySelection.value = it.data.countryCode
                },
                { text ->
                    profileViewModel.getCountries(text)
                }).show(parentFragmentManager, DROPDOWN_OVERLAY_SHEET)
        }
    }

    private fun observeCountryLoading() {
        // The popup's country field and spinner are touched only while the popup exists and shows.
        // Errors are rendered in every case.
        profileViewModel.countriesState.observe(viewLifecycleOwner) {
            when (it) {
                is UIResultState.Loading -> if (_lazyProfileEditPopup.isInitialized() && profileEditPopup.isShowing()) {
                    profileEditPopup.binding.textCountry.isEnabled = false
                    profileEditPopup.binding.progressCountry.show()
                }

                is UIResultState.Error -> {
                    if (_lazyProfileEditPopup.isInitialized() && profileEditPopup.isShowing()) {
                        profileEditPopup.binding.textCountry.isEnabled = true
                        profileEditPopup.binding.progressCountry.hide()
                    }
                    renderError(RenderOptionParams(it.renderOption))
                }

                is UIResultState.Success -> if (_lazyProfileEditPopup.isInitialized() && profileEditPopup.isShowing()) {
                    profileEditPopup.binding.textCountry.isEnabled = true
                    profileEditPopup.binding.progressCountry.hide()
                }

                else -> {}
            }
        }
    }

    /**
     * Only the open popup's country text reacts. A null or blank code shows the hint; any other
     * code is resolved to a name in a coroutine.
     */
    private fun observeSelectedCountry() {
        profileViewModel.countrySelection.observe(viewLifecycleOwner) {
            if (_lazyProfileEditPopup.isInitialized() && profileEditPopup.isShowing()) {
                if (it.isNullOrBlank()) {
                    profileEditPopup.binding.textCountry.text =
                        resources.getString(trivia.library.localization.R.string.country_hint)
                } else {
                    // A country code (as the loaded profile gives it) shows as its country's name.
                    launch(block = ProfileEditScreenObserveSelectedCountryOnChanged(this, it))
                }
            }
        }
    }

    /**
     * Each wildcard count is written as text and colored by whether it is above zero. For example,
     * extraHealth 0 gives white text on a red card, while 2 gives dark text on a white card. The
     * ticket count is written even when its group is hidden.
     */
    private fun renderWildcards(wildcardsWithCoin: WildcardsWithCoin) {
        val wildcards = wildcardsWithCoin.wildcards
        NonNullBinding.apply {
            //Extra life
            textExtraLifeCount.text = wildcards.extraHealth.toString()
            if (wildcards.extraHealth > 0L) {
                textExtraLifeCount.setTextColor(textColor)
                cardExtraLifeCount.setCardBackgroundColor(whiteColor)
            } else {
                textExtraLifeCount.setTextColor(whiteColor)
                cardExtraLifeCount.setCardBackgroundColor(redColor)
            }

            //Double answer
            textDoubleAnswerCount.text = wildcards.multipleChoice.toString()
            if (wildcards.multipleChoice > 0L) {
                textDoubleAnswerCount.setTextColor(textColor)
                cardDoubleAnswerCount.setCardBackgroundColor(whiteColor)
            } else {
                textDoubleAnswerCount.setTextColor(whiteColor)
                cardDoubleAnswerCount.setCardBackgroundColor(redColor)
            }

            //Pass
            textPassCount.text = wildcards.choiceElimination.toString()
            if (wildcards.choiceElimination > 0L) {
                textPassCount.setTextColor(textColor)
                cardPassCount.setCardBackgroundColor(whiteColor)
            } else {
                textPassCount.setTextColor(whiteColor)
                cardPassCount.setCardBackgroundColor(redColor)
            }

            //VIP ticket
            textVipCount.text = wildcards.ticket.toString()
            if (wildcards.ticket > 0L) {
                textVipCount.setTextColor(textColor)
                cardVipCount.setCardBackgroundColor(whiteColor)
            } else {
                textVipCount.setTextColor(whiteColor)
                cardVipCount.setCardBackgroundColor(redColor)
            }

            // Diamonds are only written when diamonds are enabled. Otherwise their views keep
            // whatever the layout holds.
            if (sessionConfigs.isDiamondEnabled) {
                textDiamondCount.text = wildcards.diamond.toString()
                if (wildcards.diamond > 0L) {
                    textDiamondCount.setTextColor(textColor)
                    cardDiamondCount.setCardBackgroundColor(whiteColor)
                } else {
                    textDiamondCount.setTextColor(whiteColor)
                    cardDiamondCount.setCardBackgroundColor(redColor)
                }
            }

            // pendingPayment is formatted with the flavor's decimalFraction, and is written
            // whether or not diamonds are enabled.
            textCoinBalance.text = wildcardsWithCoin.pendingPayment.formatAmount(decimalFraction)
        }
    }

    private fun observeWildcards() {
        // Visibility is read once per view creation. A later change in session configs is not
        // reflected until the view is recreated.
        NonNullBinding.groupDiamond.setVisible(sessionConfigs.isDiamondEnabled)
        NonNullBinding.groupTicket.setVisible(sessionConfigs.isWalletConnected)

        wildcardsContainer
            .totalFlow
            .onEach {
                renderWildcards(it)
            }
            .flowOn(dispatcherProvider.main())
            .catch { t: Throwable ->
                logger.logEventMessage("app", t.stackTraceToString(), OkLogLevel.ERROR)
                logger.logException(t)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun observeCompletionResult() {
        // localeState reports the language change. On success, a long toast names the chosen
        // language and the home screen is started.
        profileViewModel.localeState.observe(viewLifecycleOwner) {
            when (it) {
                is UIResultState.Loading -> showLoading()
                is UIResultState.Error -> {
                    showLoading(false)
                    renderError(RenderOptionParams(it.renderOption))
                }

                is UIResultState.Success -> {
                    showLoading(false)
                    showToast(
                        ToastMessageModel(
                            TextModel(NonNullBinding.inputLocale.text.toString()),
                            GeneralDuration.LONG
                        )
                    )

                    // go to home screen
                    startActivity(NavActions.createHomeScreenIntent(requireContext()))
                }

                else -> {}
            }
        }
    }

    private fun observeProfileEditResult() {
        // Handles the gender and country update. Input errors become a snackbar as in the referral
        // observer; success shows a green snackbar.
        profileViewModel.profileUpdateState.observe(viewLifecycleOwner) {
            when (it) {
                is UIResultState.Loading -> showLoading()
                is UIResultState.Error -> {
                    showLoading(false)
                    val renderOption = if (it.renderOption is ErrorRenderOption.InputErrorMessage) {
                        with(inputErrorRenderer) { it.renderOption.toSnackbarMessage(context) }
                    } else it.renderOption
                    renderError(RenderOptionParams(renderOption))
                }

                is UIResultState.Success -> {
                    showLoading(false)
                    showSnackbar(
                        SnackbarMessageModel(
                            TextModel(
                                getString(trivia.library.localization.R.string.profile_edit_success)
                            ),
                            GeneralDuration.SHORT,
                            ColorResource(trivia.library.assets.R.color.text_green)
                        )
                    )
                }
                else -> {}
            }
        }
    }

    private fun observeAvatarChange() {
        // avatarState reports avatar randomizing. Errors are shown over the edit popup while it is
        // open.
        profileViewModel.avatarState.observe(viewLifecycleOwner) {
            when (it) {
                is UIResultState.Loading -> showLoading(true)
                is UIResultState.Error -> {
                    showLoading(false)
                    // shown on the edit popup while it is open, where randomize was tapped
                    renderError(RenderOptionParams(it.renderOption, shownEditPopupRoot()))
                }

                is UIResultState.Success -> {
                    showLoading(false)
                    // The drawable is cleared first so the old image does not stay visible while
                    // Glide loads the new one from the same URL pattern.
                    NonNullBinding.imageAvatar.setImageDrawable(null)
                    NonNullBinding.imageAvatar.loadImageSized(
                        Glide.with(this),
                        avatarHelper.getAvatarUrl(
                            profileViewModel.displayName,
                            AvatarSize.Medium
                        ),
                        trivia.library.assets.R.drawable.empty_avatar,
                        600,
                        600,
                        false,
                        avatarHelper.updatedAt.toString()
                    )
                    loadPopupAvatar(avatarHelper.getAvatarUrl(profileViewModel.displayName, AvatarSize.Medium))
                    // The ad fires only once adCount has reached 3; the count is then reset to 0.
                    // For example, a count of 3 becomes 0 and posts one TriggerAd, while a count
                    // of 2 does nothing.
                    if (AdMemory.adCount >= 3) {
                        AdMemory.adCount = 0
                        RxBus.post(TriggerAd(false, AdLocation.AfterAvatarRandomize, null, false))
                    }
                }
                else -> {}
            }
        }
    }

    private fun observeAvatarUpload() {
        // avatarUploadState reports the upload of the JPEG made from a camera or gallery image.
        profileViewModel.avatarUploadState.observe(viewLifecycleOwner) {
            when (it) {
                is UIResultState.Loading -> showLoading(true)
                is UIResultState.Error -> {
                    // The temp image file is deleted on error as well as on success, so no stale
                    // capture remains for the next pick.
                    getImageFile(requireContext(), PROFILE_IMAGE_FILE)?.deleteIfExists()
                    showLoading(false)
                    // shown on the edit popup while it is open, as the success message is
                    renderError(RenderOptionParams(it.renderOption, shownEditPopupRoot()))
                }

                is UIResultState.Success -> {
                    showLoading(false)
                    getImageFile(requireContext(), PROFILE_IMAGE_FILE)?.deleteIfExists()
                    showSnackbar(
                        SnackbarMessageModel(
                            TextModel(
                                getString(trivia.library.localization.R.string.avatar_upload_success)
                            ),
                            GeneralDuration.SHORT,
                            ColorResource(trivia.library.assets.R.color.text_green)
                        ),
                        // shown on the edit popup while it is open, as its window covers the screen's
                        shownEditPopupRoot()
                    )
                    NonNullBinding.imageAvatar.setImageDrawable(null)
                    // The success value is expected to be the new avatar URL. If it is not a
                    // String, or is blank, the screen's avatar falls back to the empty-avatar
                    // drawable and the popup's avatar is left as it is.
                    if ((it.value as? String).orEmpty().isNotBlank()) {
                        NonNullBinding.imageAvatar.loadImageSized(
                            Glide.with(this),
                            it.value as String,
                            trivia.library.assets.R.drawable.empty_avatar,
                            600,
                            600,
                            false,
                            avatarHelper.updatedAt.toString()
                        )
                        loadPopupAvatar(it.value as String)
                    } else {
                        NonNullBinding.imageAvatar.setImageResource(trivia.library.assets.R.drawable.empty_avatar)
                    }
                }
                else -> {}
            }
        }
    }

    /** The edit popup's view while it shows (its window covers the screen's, so messages go there), else null. */
    private fun shownEditPopupRoot(): View? =
        if (_lazyProfileEditPopup.isInitialized() && profileEditPopup.isShowing()) profileEditPopup.binding.root else null

    /** The edit popup, where the avatar was changed and which covers the screen's avatar, shows the new one too. */
    private fun loadPopupAvatar(url: String) {
        if (_lazyProfileEditPopup.isInitialized() && profileEditPopup.isShowing())
            profileEditPopup.binding.imageAvatar.loadImageSized(Glide.with(this), url, trivia.library.assets.R.drawable.empty_avatar, 600, 600, false, avatarHelper.updatedAt.toString())
    }

    /**
     * Asks for a Uri to PROFILE_IMAGE_FILE, which the camera app writes into. handleCameraEvent
     * later reads the same file name back. If no Uri can be made, an error snackbar shows. If the
     * intent cannot start, nothing is shown.
     */
    private fun launchCamera() {
        val imageUri = getImageUri(
            requireContext(),
            PROFILE_IMAGE_FILE,
            true,
            logger,
            environmentProvider.appId
        )
        if (imageUri != null) {
            context?.let { ctx ->
                NavActions.createImageCaptureIntent(ctx, imageUri)?.let { intent ->
                    try {
                        startActivityForResult(intent, PROFILE_IMAGE_CAMERA_RESULT)
                    } catch (e: Throwable) {
                    }
                }
            }
        } else {
            showErrorSnackbar(trivia.library.localization.R.string.error_camera_file)
        }
    }

    /**
     * When detached, the result is dropped. Only the two request codes below are handled; a non-OK
     * gallery result is ignored without a message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val context = context ?: return

        when (requestCode) {
            PROFILE_IMAGE_CAMERA_RESULT -> context.handleCameraEvent(requestCode, resultCode)
            PROFILE_IMAGE_GALLERY_RESULT -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A result without a data Uri is treated as a failed pick.
                    if (data != null && data.data != null) {
                        val selectedImageUri = data.data!!
                        // Each step below can fail with null. Each failure logs a warning naming
                        // the step and shows the gallery error snackbar, so the upload starts only
                        // after the decode, the file lookup and the JPEG save all succeed.
                        val bitmapImage = decodeSampledBitmapFromUri(context, selectedImageUri, 400, logger)

                        if (bitmapImage == null) {
                            logger.logEvent(
                                "ui", mapOf(
                                    "data" to "requestCode:$requestCode, resultCode:$resultCode",
                                    "caller" to "ProfileScreen-> onActivityResult",
                                    "message" to "bitmapImage is null"
                                ), OkLogLevel.WARNING
                            )
                            showErrorSnackbar(trivia.library.localization.R.string.error_gallery_file)
                            return
                        }

                        val imageFile = getImageFile(context, PROFILE_IMAGE_FILE)
                        if (imageFile == null) {
                            logger.logEvent(
                                "ui", mapOf(
                                    "data" to "requestCode:$requestCode, resultCode:$resultCode",
                                    "caller" to "ProfileScreen-> onActivityResult",
                                    "message" to "imageFile is null"
                                ), OkLogLevel.WARNING
                            )
                            showErrorSnackbar(trivia.library.localization.R.string.error_gallery_file)
                            return
                        }

                        val newFile = saveBitmapAsJpeg(bitmapImage, imageFile, 75, logger)

                        if (newFile == null) {
                            logger.logEvent(
                                "ui", mapOf(
                                    "data" to "requestCode:$requestCode, resultCode:$resultCode",
                                    "caller" to "ProfileScreen-> onActivityResult",
                                    "message" to "newFile is null"
                                ), OkLogLevel.WARNING
                            )
                            showErrorSnackbar(trivia.library.localization.R.string.error_gallery_file)
                            return
                        }

                        // The saved JPEG is uploaded; the result arrives in avatarUploadState,
                        // which deletes the temp file.
                        profileViewModel.uploadAvatar(newFile) { getProfileEditError(it, requireContext()) }
                    } else {
                        showErrorSnackbar(trivia.library.localization.R.string.error_gallery_file)
                    }
                }
            }
        }
    }

    /**
     * Snackbars and toasts go through renderError with a render option. A non-null view targets
     * that view, such as the open edit popup, instead of the screen's default.
     */
    private fun showSnackbar(model: SnackbarMessageModel, view: View? = null) = renderError(RenderOptionParams(ErrorRenderOption.SnackbarMessage(model), view))

    private fun showToast(model: ToastMessageModel) = renderError(RenderOptionParams(ErrorRenderOption.ToastMessage(model)))

    /**
     * A short snackbar in the warning color, used for every local failure on this screen.
     */
    private fun showErrorSnackbar(textRes: Int) {
        showSnackbar(
            SnackbarMessageModel(
                TextModel(getString(textRes)),
                GeneralDuration.SHORT,
                ColorResource(trivia.library.assets.R.color.warning)
            )
        )
    }

    /**
     * Only RESULT_OK is handled, so a cancelled capture shows nothing. The captured file is
     * decoded, then re-saved as JPEG under the same name before upload. A missing file shows the
     * generic error; later failures show the gallery error.
     */
    private fun Context.handleCameraEvent(requestCode: Int, resultCode: Int) {
        when {
            resultCode == Activity.RESULT_OK -> {
                val imageFile = getImageFile(this, PROFILE_IMAGE_FILE)
                if (imageFile == null) {
                    logger.logEvent(
                        "ui", mapOf(
                            "data" to "requestCode:$requestCode, resultCode:$resultCode",
                            "caller" to "ProfileScreen-> onActivityResult",
                            "message" to "imageFile is null"
                        ), OkLogLevel.WARNING
                    )
                    showErrorSnackbar(trivia.library.localization.R.string.error)
                    return
                }

                val bitmap = decodeSampledBitmapFromFilePath(imageFile.absolutePath, 400, logger)
                if (bitmap == null) {
                    logger.logEvent(
                        "ui", mapOf(
                            "data" to "requestCode:$requestCode, resultCode:$resultCode",
                            "caller" to "ProfileScreen-> onActivityResult",
                            "message" to "bitmapImage is null"
                        ), OkLogLevel.WARNING
                    )
                    showErrorSnackbar(trivia.library.localization.R.string.error_gallery_file)
                } else {
                    //save the file
                    val newImageFile = getImageFile(this, PROFILE_IMAGE_FILE)
                    if (newImageFile == null) {
                        logger.logEvent(
                            "ui", mapOf(
                                "data" to "requestCode:$requestCode, resultCode:$resultCode",
                                "caller" to "ProfileScreen-> onActivityResult",
                                "message" to "newImageFile is null"
                            ), OkLogLevel.WARNING
                        )
                        showErrorSnackbar(trivia.library.localization.R.string.error_gallery_file)
                        return
                    }

                    val newFile = saveBitmapAsJpeg(bitmap, newImageFile, 75, logger)

                    if (newFile == null) {
                        logger.logEvent(
                            "ui", mapOf(
                                "data" to "requestCode:$requestCode, resultCode:$resultCode",
                                "caller" to "ProfileScreen-> onActivityResult",
                                "message" to "newFile is null"
                            ), OkLogLevel.WARNING
                        )
                        showErrorSnackbar(trivia.library.localization.R.string.error_gallery_file)
                        return
                    }

                    profileViewModel.uploadAvatar(newFile) { getProfileEditError(it, requireContext()) }
                }
            }
        }
    }

    /**
     * One overlay serves every request on this screen, so whichever result arrives first hides it.
     */
    private fun showLoading(show: Boolean = true) {
        NonNullBinding.run {
            if (show) {
                progressWheel.show()
                viewLoading.show()
            } else {
                progressWheel.hide()
                viewLoading.hide()
            }
        }
    }

    private fun observeLogout() {
        // The overlay is hidden on any result. Only an exact true leads to the entrance screen;
        // false or null shows the generic error.
        authViewModel.logoutResult.observe(viewLifecycleOwner) {
            showLoading(false)
            if (it == true) {
                screenHost?.let { host ->
                    host.launchActivity(NavActions.createEntranceScreenIntent(host), true)
                }
            } else {
                showErrorSnackbar(trivia.library.localization.R.string.error)
            }
        }
    }

    /**
     * The outcome comes back through avatarState, observed in observeAvatarChange.
     */
    internal fun randomizeAvatar() {
        profileViewModel.randomizeAvatar { getProfileEditError(it, requireContext()) }
    }

    internal fun requestStoragePermissions() {
        // From API 33 (TIRAMISU) on, only READ_MEDIA_IMAGES is requested; older versions ask for
        // both external-storage permissions.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(permission.READ_MEDIA_IMAGES)
        } else {
            listOf(permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE)
        }

        // PermissionX shows the explain dialog for denials it can re-ask, and the settings dialog
        // for permanent denials, both using the storage-permission text.
        PermissionX
            .init(this)
            .permissions(permissions)
            .onExplainRequestReason { scope, deniedList -> showStoragePermissionExplain(scope, deniedList) }
            .onForwardToSettings { scope, deniedList -> showStoragePermissionForward(scope, deniedList) }
            .request { allGranted, grantedList, deniedList ->
                onStoragePermissionResult(
                    allGranted,
                    grantedList,
                    deniedList
                )
            }
    }

    private fun showStoragePermissionExplain(scope: ExplainScope, deniedList: List<String>) {
        scope.showRequestReasonDialog(
            deniedList,
            getString(trivia.library.localization.R.string.write_storage_permission_required),
            getString(trivia.library.localization.R.string.ok),
            getString(trivia.library.localization.R.string.cancel)
        )
    }

    private fun showStoragePermissionForward(scope: ForwardScope, deniedList: List<String>) {
        scope.showForwardToSettingsDialog(
            deniedList,
            getString(trivia.library.localization.R.string.write_storage_permission_required),
            getString(trivia.library.localization.R.string.ok),
            getString(trivia.library.localization.R.string.cancel)
        )
    }

    private fun onStoragePermissionResult(
        allGranted: Boolean,
        grantedList: List<String>,
        deniedList: List<String>
    ) {
        // The picker opens only if every requested permission was granted; a partial grant counts
        // as denied.
        if (allGranted) {
            imagePickerDialog.show()
        } else {
            showErrorSnackbar(trivia.library.localization.R.string.write_storage_permission_required)
        }
    }

    // region Events From Image Picker Dialog

    private fun observeImagePickerEvents() {
        // Camera and gallery choices from the picker are handled here. The gallery intent's result
        // comes back to onActivityResult with PROFILE_IMAGE_GALLERY_RESULT.
        imagePickerDialog.events().onEach { e ->
            when (e) {
                ImagePickerEvent.CAMERA -> launchCamera()
                ImagePickerEvent.GALLERY -> {
                    context?.let {
                        val intent = NavActions.createImagePickerIntent(
                            it.getString(trivia.library.localization.R.string.image_pick_from_gallery)
                        )
                        // A null intent or a failed start shows nothing to the user.
                        if (intent != null) {
                            try {
                                startActivityForResult(intent, PROFILE_IMAGE_GALLERY_RESULT)
                            } catch (t: Throwable) {
                            }
                        }
                    }
                }
            }
        }.catch { e ->
            logger.logEvent(
                "ui",
                mapOf(
                    "exception" to describeThrowable(e),
                    "caller" to "ProfileScreen-> imagePickerDialog.listenToEvents()",
                ),
                OkLogLevel.ERROR
            )
            // After this catch the event flow ends, so later picker taps do nothing until the view
            // is recreated.
            showErrorSnackbar(trivia.library.localization.R.string.error)
        }.flowOn(dispatcherProvider.main())
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    // endregion

    private fun observeLinkedProviders() {
        // A single anonymous provider is not a linked account (ObserveLinkedProvidersCollector).
        ObserveLinkedProvidersFlow(linkProviderViewModel.authStateFlow)
            .onEach {
                NonNullBinding.run {
                    // true means an account is already linked, so the row offers adding another;
                    // false offers sign-in.
                    val text = if (it) {
                        getString(trivia.library.localization.R.string.add_account)
                    } else {
                        getString(trivia.library.localization.R.string.sign_in)
                    }

                    labelSignIn.text = text
                }
            }.catch { e ->
                logger.logEventMessage(
                    "login",
                    "observeLinkedProviders:${e.stackTraceToString()}",
                    OkLogLevel.ERROR
                )
            }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * NOT_AVAILABLE has no icon, so renderUser clears the gender image for it.
     */
    private fun Gender.getGenderIcon(): Drawable? {
        return when (this) {
            Gender.NOT_AVAILABLE -> null
            Gender.MALE -> requireContext().getDrawableCompat(trivia.library.assets.R.drawable.gender_male)
            Gender.FEMALE -> requireContext().getDrawableCompat(trivia.library.assets.R.drawable.gender_female)
        }
    }

    /**
     * blankIfNotChosen decides NOT_AVAILABLE's text: empty on the profile view and the hint text
     * in the edit popup.
     */
    private fun Gender.getGenderLabel(blankIfNotChosen: Boolean): String {
        return when (this) {
            Gender.MALE -> getString(trivia.library.localization.R.string.gender_male)
            Gender.FEMALE -> getString(trivia.library.localization.R.string.gender_female)
            Gender.NOT_AVAILABLE -> if (blankIfNotChosen) {
                ""
            } else {
                getString(trivia.library.localization.R.string.gender_hint)
            }
        }
    }

    companion object {
        /**
         * The request codes only need to differ from each other so onActivityResult can tell
         * camera results from gallery ones.
         */
        private const val PROFILE_IMAGE_CAMERA_RESULT = 1103
        private const val PROFILE_IMAGE_GALLERY_RESULT = 1104
        private const val DROPDOWN_OVERLAY_SHEET = "dropdown_overlay_sheet"
        /**
         * The one temp file name shared by the camera Uri, both re-save paths and the deletion
         * after upload.
         */
        private const val PROFILE_IMAGE_FILE = "ProfileImage.jpg"
    }
}
