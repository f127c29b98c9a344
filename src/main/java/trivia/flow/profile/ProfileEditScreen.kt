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
import trivia.flow.core.helper.compressBitmapToFile
import trivia.flow.core.helper.decodeBitmapFromPath
import trivia.flow.core.helper.decodeBitmapFromUri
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
import trivia.library.core.deleteSafely
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.validation.ValidationTag
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.logging.toLogMessage
import trivia.library.logger.screen_tracking.OKScreenTracker
import trivia.library.logger.tracking.OKTracker
import trivia.library.navigation.NavActions
import trivia.ui_adapter.auth.AuthViewModel
import trivia.ui_adapter.core.AdMemory
import trivia.ui_adapter.core.blockchainFractionDigits
import trivia.ui_adapter.core.formatAmount
import trivia.ui_adapter.core.getColorCompat
import trivia.ui_adapter.core.gone
import trivia.ui_adapter.core.load
import trivia.ui_adapter.core.model.DecimalFraction
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.core.result_wrapper.ToastMessageModel
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.getValidationMessage
import trivia.ui_adapter.core.toPx
import trivia.ui_adapter.core.visible
import trivia.ui_adapter.core.visibleIf
import trivia.ui_adapter.profile.ProfileViewModel
import trivia.ui_adapter.profile.model.LocaleUIModel
import trivia.ui_adapter.provider_login.LinkProviderViewModel

class ProfileEditScreen : ViewScopedScreen() {
    private val logger: OKLogger by inject()
    private val tracker: OKTracker by inject()
    private val screenTracker: OKScreenTracker by inject()
    private val profileViewModel: ProfileViewModel by viewModel()
    private val authViewModel: AuthViewModel by sharedViewModel()
    private val environmentProvider: EnvironmentProvider by inject()
    private val supportDesk: SupportDesk by inject()
    private val wildcardsContainer: WildcardsContainer by inject()
    private val sessionConfigs: SessionConfigs by inject()
    private val avatarHelper: AvatarHelper by inject()
    private val linkProviderViewModel: LinkProviderViewModel by sharedViewModel()
    private lateinit var imagePickerDialog: ImagePickerPopup
    /**
     * Evaluated once at construction. The when covers every ProductFlavor, so a new flavor needs
     * its own branch here.
     */
    private val decimalFraction: DecimalFraction = when (environmentProvider.getProductFlavor()) {
        ProductFlavor.Fun -> DecimalFraction.default()
        ProductFlavor.Blockchain -> DecimalFraction(0, blockchainFractionDigits())
    }
    /**
     * Kept as a Lazy so onDestroyView can test isInitialized without creating the popup.
     */
    private val _lazySetReferralPopup = lazy {
        SetReferralUserPopup(requireContext(),
            screenTracker,
            { username -> updateReferralUser(username) })
    }
    private val setReferralPopup by _lazySetReferralPopup
    /**
     * Kept as a Lazy for the same isInitialized check in onDestroyView and the country observers.
     */
    private val _lazyProfileEditPopup = lazy {
        ProfileEditPopup(
            requireContext(),
            screenTracker,
            { gender, country -> updateProfile(gender, country) },
            { openCountriesOverlay() },
            { requestStoragePermissions() },
            { randomizeAvatar() })
    }
    private val profileEditPopup by _lazyProfileEditPopup
    private val whiteColor: Int by lazy {
        requireContext().getColorCompat(trivia.library.assets.R.color.white)
    }
    private val textColor: Int by lazy {
        requireContext().getColorCompat(trivia.library.assets.R.color.dark_text)
    }
    private val redColor: Int by lazy {
        requireContext().getColorCompat(trivia.library.assets.R.color.wildcard_empty)
    }
    private var binding: ProfileEditScreenNewBinding? = null
    /**
     * Throws NullPointerException outside the onCreateView..onDestroyView window, including from
     * callbacks or coroutines that run after the view is gone.
     */
    private val NonNullBinding get() = binding!!

    // Languages
    private var localeMap: Map<String, LocaleUIModel> = emptyMap()

    override fun onScreenShown() {
        super.onScreenShown()
        // Tracked each time the screen is shown, not once per view creation.
        screenTracker.trackScreen("my_profile")
        activity?.let {
            it.setStatusBarColor(
                it.getColorCompat(trivia.library.assets.R.color.primaryDarkColor))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ProfileEditScreenNewBinding.inflate(inflater, container, false)
        return NonNullBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // imagePickerDialog is lateinit and only assigned in onViewCreated, so this dismiss relies
        // on onViewCreated having run for the same view.
        imagePickerDialog.dismiss()
        // The isInitialized checks keep teardown from creating a popup (and calling
        // requireContext) just to dismiss it. The lazy holders are kept as separate fields for
        // exactly this check.
        if (_lazySetReferralPopup.isInitialized()) setReferralPopup.dismiss()
        if (_lazyProfileEditPopup.isInitialized()) profileEditPopup.dismiss()
        // Cleared after the popups are dismissed. From here until the next onCreateView, any
        // NonNullBinding access throws.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be created before observeImagePickerEvents reads its events and before
        // onDestroyView dismisses it.
        imagePickerDialog = ImagePickerPopup(requireContext())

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

        NonNullBinding.imageEditProfile.setOnClickListener {
            // The gender label is passed with blankIfNotChosen false, so an unset gender shows the
            // hint text in the popup.
            profileEditPopup.show(
                profileViewModel.userName,
                avatarHelper.getAvatarUrl(profileViewModel.userName, AvatarSize.Medium),
                profileViewModel.gender.getGenderLabel(false),
                profileViewModel.country,
                avatarHelper.cacheVersion.toString()
            )
            RxBus.publish(TriggerAd(true, AdLocation.AfterAvatarRandomize, null, false))
        }

        // Loads start only after all observers are registered.
        profileViewModel.loadProfile()
        profileViewModel.loadCountries { getProfileEditError(it, requireContext()) }
    }

    /** get user model from ui adapter and bind information on view */
    private fun observeProfileModel() {
        profileViewModel.profile.observe(viewLifecycleOwner) {
            if (it != null) {
                renderUser(it)
            } else {
                clearProfileViews()
            }
        }
    }

    /**
     * With a null profile every user field is blanked and the logged-in details are hidden.
     */
    private fun clearProfileViews() {
        NonNullBinding.run {
            textUsername.text = ""
            imageAvatar.background = null
            imageAvatar.setImageDrawable(null)

            textGender.text = ""
            imageGender.setImageDrawable(null)
            textCountry.text = ""
            imageCountryFlag.setImageDrawable(null)
            imageCountryFlagSmall.setImageDrawable(null)

            imageReferral.gone()

            textReferral.text = ""
            groupLoggedInDetails.gone()
        }
    }

    private fun renderUser(d: ProfileModel) {
        NonNullBinding.run {
            textUsername.text = d.userName
            imageAvatar.load(
                Glide.with(this@ProfileEditScreen),
                avatarHelper.getAvatarUrl(d.userName, AvatarSize.Medium),
                trivia.library.assets.R.drawable.empty_avatar,
                600,
                600,
                false,
                avatarHelper.cacheVersion.toString()
            )

            val gender = Gender.from(d.sex)
            // With blankIfNotChosen true, an unset gender shows no text here.
            textGender.text = gender.getGenderLabel(true)
            imageGender.setImageDrawable(gender.getGenderIcon())

            //Country information
            textCountry.text = d.country
            // The flag is cleared both when there is no country code and when no flag resource
            // matches it. This way a previous value never stays on screen.
            d.countryCode?.let { code ->
                profileViewModel.getFlagResource(requireContext(), code)?.run {
                    imageCountryFlag.setImageResource(this)
                    imageCountryFlagSmall.setImageResource(this)
                } ?: run {
                    imageCountryFlag.setImageDrawable(null)
                    imageCountryFlagSmall.setImageDrawable(null)
                }
            } ?: run {
                imageCountryFlag.setImageDrawable(null)
                imageCountryFlagSmall.setImageDrawable(null)
            }
        }

        //Referral information
        launch {
            val referralEnabled = profileViewModel.isReferralEnabled()
            NonNullBinding.run {
                if (referralEnabled) {
                    //referral enabled
                    setReferralClickEnabled(profileViewModel.canSetReferral())

                    textReferral.visible()
                    if (d.referralUser.isNullOrBlank()) {
                        imageReferral.visible()
                        textReferral.text =
                            getString(trivia.library.localization.R.string.reference_code_label)
                    } else {
                        // Once a referral user exists it cannot be changed from here, whatever
                        // canSetReferral returned.
                        setReferralClickEnabled(false)
                        imageReferral.gone()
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
                    textReferral.gone()
                    imageReferral.gone()
                }
            }
        }

        // Shown synchronously, before the referral coroutine above completes.
        NonNullBinding.groupLoggedInDetails.visible()
    }

    private fun bindLocaleSelector() {
        val locales = profileViewModel.getLocales()
        val selected = locales.first
        val localeList = locales.second

        val mapped = localeList.map { it.title.asString(requireContext()) to it }
        // Locales are keyed by their displayed title, and getSelectedLocale maps the input text
        // back through this map. Titles must be unique: toMap keeps only the last entry for a
        // duplicate title.
        localeMap = mapped.toMap()

        NonNullBinding.apply {
            // With an empty locale list the label and input are never made visible, and no click
            // listener is set.
            if (localeList.isNotEmpty()) {
                labelLocale.visible()
                inputLocale.visible()
                inputLocale.text = selected.title.asString(requireContext())
                inputLocale.setOnClickListener {
                    val items = localeList.map { locale -> locale.title.asString(requireContext()) }
                    showLocaleMenu(it, items)
                }
            }
        }
    }

    private fun showLocaleMenu(anchor: View, titles: List<String>) {
        context?.let {
            val menu = PopupMenu(it, anchor)
            titles.forEach { title -> menu.menu.add(title) }
            menu.setOnMenuItemClickListener { item: MenuItem ->
                NonNullBinding.inputLocale.text = item.title
                profileViewModel.changeLocale(getSelectedLocale()) { tag ->
                    getProfileEditError(tag, requireContext())
                }
                true
            }
            menu.show()
        }
    }

    private fun getSelectedLocale(): Locale {
        val selected = NonNullBinding.inputLocale.text.toString().trim()
        // The lookup key is the trimmed input text. A title with leading or trailing spaces would
        // not match its key, and the !! would then throw.
        return localeMap[selected]!!.locale
    }

    private fun addPushNotificationView() {
        context?.let {
            NonNullBinding.rlSwitchHolder.addView(PushNotificationView(it))
        }
    }

    private fun setAboutClickActions() {
        NonNullBinding.apply {
            tvAbout.setOnClickListener {
                navigateTo("about_screen", "about_container")
            }

            tvFaq.setOnClickListener {
                launch {
                    supportDesk.show()
                }
            }

            if (environmentProvider.isLogoutEnabled()) {
                labelLogout.visible()
                labelLogout.setOnClickListener {
                    tracker.trackEvent("logout")
                    // Forgets which auto popups were shown, so they can appear again after logout.
                    AutoPopupMemory.shownPopups.clear()
                    showLoading()
                    authViewModel.logout()
                }
            }

            // For linking accounts
            btnAddAccount.setOnClickListener {
                RxBus.publish(OpenLinkProviderPopup(null))
            }
        }
    }

    private fun bindDiscordButton() {
        NonNullBinding.imgDiscord.setOnClickListener {
            when (environmentProvider.getProductFlavor()) {
                // Exceptions from starting the link, for example when no app can handle it, are
                // swallowed. Nothing is shown to the user.
                ProductFlavor.Blockchain -> try {
                    startActivity(NavActions.openUrl("https://chat.example/blockchain-community"))
                } catch (e: Exception) {
                }
                ProductFlavor.Fun -> try {
                    startActivity(NavActions.openUrl("https://chat.example/fun-community"))
                } catch (e: Exception) {
                }
            }
        }
    }

    private fun updateProfile(gender: Gender, country: String) {
        profileViewModel.updateProfile(gender, country) { getProfileEditError(it, requireContext()) }
    }

    private fun updateReferralUser(username: String) {
        profileViewModel.setReferralUser(username) { getReferralUserError(it, requireContext()) }
    }

    private fun getReferralUserError(tag: ValidationTag, context: Context) =
        context.getValidationMessage(tag)

    private fun getProfileEditError(tag: ValidationTag, context: Context) =
        context.getValidationMessage(tag)

    /**
     * Enabling attaches the same popup to both the text and the icon. Disabling removes both
     * listeners.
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
                    setReferralClickEnabled(false)
                    showLoading()
                }

                is UIResultState.Error -> {
                    // A failed set makes the referral tappable again so the user can retry.
                    setReferralClickEnabled()
                    showLoading(false)
                    // Input-field errors are turned into a display option before rendering. Every
                    // other render option passes through unchanged.
                    val renderOption = if (it.renderOption is ErrorRenderOption.InputErrorMessage) {
                        (it.renderOption as ErrorRenderOption.InputErrorMessage).toDisplayOption()
                    } else it.renderOption
                    renderError(RenderOptionParams(renderOption))
                }

                is UIResultState.Success -> {
                    // After a successful set the referral stays untappable.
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

    private fun openCountriesOverlay() {
        // When countries still need loading, this tap only starts the load and no sheet opens. The
        // user has to tap again once loading finishes.
        if (profileViewModel.shouldLoadCountries()) {
            profileViewModel.loadCountries { getProfileEditError(it, requireContext()) }
        } else {
            DropdownOverlaySheet<CountryModel>(
                {
                    profileViewModel.selectedCountry.p(it.item.name)
                },
                { text ->
                    profileViewModel.searchCountries(text)
                }).show(parentFragmentManager, DROPDOWN_OVERLAY_SHEET)
        }
    }

    private fun observeCountryLoading() {
        profileViewModel.countryListState.observe(viewLifecycleOwner) {
            when (it) {
                is UIResultState.Loading -> if (_lazyProfileEditPopup.isInitialized() && profileEditPopup.isShowing()) {
                    profileEditPopup.binding.inputCountry.isEnabled = false
                    profileEditPopup.binding.progressCountry.visible()
                }

                is UIResultState.Error -> {
                    if (_lazyProfileEditPopup.isInitialized() && profileEditPopup.isShowing()) {
                        profileEditPopup.binding.inputCountry.isEnabled = true
                        profileEditPopup.binding.progressCountry.gone()
                    }
                    // Errors are rendered even when the popup is not showing, for example a
                    // failure from the initial loadCountries in onViewCreated.
                    renderError(RenderOptionParams(it.renderOption))
                }

                is UIResultState.Success -> if (_lazyProfileEditPopup.isInitialized() && profileEditPopup.isShowing()) {
                    profileEditPopup.binding.inputCountry.isEnabled = true
                    profileEditPopup.binding.progressCountry.gone()
                }

                else -> {}
            }
        }
    }

    private fun observeSelectedCountry() {
        profileViewModel.selectedCountry.observe(viewLifecycleOwner) {
            if (_lazyProfileEditPopup.isInitialized() && profileEditPopup.isShowing()) {
                // Null or blank selection shows the country hint instead of an empty field.
                if (it.isNullOrBlank()) {
                    profileEditPopup.binding.inputCountry.text =
                        resources.getString(trivia.library.localization.R.string.country_hint)
                } else {
                    launch {
                        profileEditPopup.binding.inputCountry.text = it
                    }
                }
            }
        }
    }

    private fun renderWildcards(wildcardsWithCoin: WildcardsWithCoin) {
        val wildcards = wildcardsWithCoin.wildcards
        NonNullBinding.apply {
            //Blueprint
            tvBlueprintCount.text = wildcards.blueprints.toString()
            // A count of zero or less shows white text on a red card. A positive count shows dark
            // text on a white card. The same rule applies to each wildcard below.
            if (wildcards.blueprints > 0L) {
                tvBlueprintCount.setTextColor(textColor)
                cardBlueprint.setCardBackgroundColor(whiteColor)
            } else {
                tvBlueprintCount.setTextColor(whiteColor)
                cardBlueprint.setCardBackgroundColor(redColor)
            }

            //Joker
            tvJokerCount.text = wildcards.jokers.toString()
            if (wildcards.jokers > 0L) {
                tvJokerCount.setTextColor(textColor)
                cardJoker.setCardBackgroundColor(whiteColor)
            } else {
                tvJokerCount.setTextColor(whiteColor)
                cardJoker.setCardBackgroundColor(redColor)
            }

            //Time machine
            tvTimeMachineCount.text = wildcards.timeMachines.toString()
            if (wildcards.timeMachines > 0L) {
                tvTimeMachineCount.setTextColor(textColor)
                cardTimeMachine.setCardBackgroundColor(whiteColor)
            } else {
                tvTimeMachineCount.setTextColor(whiteColor)
                cardTimeMachine.setCardBackgroundColor(redColor)
            }

            //Hint
            tvHintCount.text = wildcards.hints.toString()
            if (wildcards.hints > 0L) {
                tvHintCount.setTextColor(textColor)
                cardHint.setCardBackgroundColor(whiteColor)
            } else {
                tvHintCount.setTextColor(whiteColor)
                cardHint.setCardBackgroundColor(redColor)
            }

            // Reverses are only written when diamonds are enabled. Otherwise their views keep
            // whatever the layout holds.
            if (sessionConfigs.isDiamondEnabled) {
                tvReverseCount.text = wildcards.reverses.toString()
                if (wildcards.reverses > 0L) {
                    tvReverseCount.setTextColor(textColor)
                    cardReverse.setCardBackgroundColor(whiteColor)
                } else {
                    tvReverseCount.setTextColor(whiteColor)
                    cardReverse.setCardBackgroundColor(redColor)
                }
            }

            tvCoin.text = wildcardsWithCoin.coin.formatAmount(decimalFraction)
        }
    }

    private fun observeWildcards() {
        // Visibility is decided once per view creation, from the values held by sessionConfigs at
        // that moment.
        NonNullBinding.groupDiamond.visibleIf(sessionConfigs.isDiamondEnabled)
        NonNullBinding.groupTicket.visibleIf(sessionConfigs.isTicketEnabled)

        wildcardsContainer
            .wildcards
            .onEach {
                renderWildcards(it)
            }
            .flowOn(dispatcherProvider.main())
            .catch { t: Throwable ->
                logger.log("app", t.stackTraceToString(), OkLogLevel.ERROR)
                logger.logException(t)
            }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun observeCompletionResult() {
        profileViewModel.localeChangeState.observe(viewLifecycleOwner) {
            when (it) {
                is UIResultState.Loading -> showLoading()
                is UIResultState.Error -> {
                    showLoading(false)
                    renderError(RenderOptionParams(it.renderOption))
                }

                is UIResultState.Success -> {
                    showLoading(false)
                    // The toast shows the title of the newly chosen locale, then the home screen
                    // is started.
                    showToast(
                        ToastMessageModel(
                            TextModel(NonNullBinding.inputLocale.text.toString()),
                            GeneralDuration.LONG
                        )
                    )

                    // go to home screen
                    startActivity(NavActions.homeIntent(requireContext()))
                }

                else -> {}
            }
        }
    }

    private fun observeProfileEditResult() {
        profileViewModel.profileEditState.observe(viewLifecycleOwner) {
            when (it) {
                is UIResultState.Loading -> showLoading()
                is UIResultState.Error -> {
                    showLoading(false)
                    // Same conversion as the referral flow: input-field errors become a display
                    // option, others pass through unchanged.
                    val renderOption = if (it.renderOption is ErrorRenderOption.InputErrorMessage) {
                        (it.renderOption as ErrorRenderOption.InputErrorMessage).toDisplayOption()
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
        profileViewModel.randomAvatarState.observe(viewLifecycleOwner) {
            when (it) {
                is UIResultState.Loading -> showLoading(true)
                is UIResultState.Error -> {
                    showLoading(false)
                    renderError(RenderOptionParams(it.renderOption))
                }

                is UIResultState.Success -> {
                    showLoading(false)
                    // The old drawable is cleared first so the previous avatar is not shown while
                    // the new one loads.
                    NonNullBinding.imageAvatar.setImageDrawable(null)
                    NonNullBinding.imageAvatar.load(
                        Glide.with(this),
                        avatarHelper.getAvatarUrl(
                            profileViewModel.userName,
                            AvatarSize.Medium
                        ),
                        trivia.library.assets.R.drawable.empty_avatar,
                        600,
                        600,
                        false,
                        avatarHelper.cacheVersion.toString()
                    )
                    // The counter is checked and reset to 0 only on a successful randomize. A
                    // value of 3 or more publishes one ad trigger and starts the count again.
                    if (AdMemory.avatarRandomizeCount >= 3) {
                        AdMemory.avatarRandomizeCount = 0
                        RxBus.publish(TriggerAd(false, AdLocation.AfterAvatarRandomize, null, false))
                    }
                }
                else -> {}
            }
        }
    }

    private fun observeAvatarUpload() {
        profileViewModel.avatarUploadState.observe(viewLifecycleOwner) {
            when (it) {
                is UIResultState.Loading -> showLoading(true)
                is UIResultState.Error -> {
                    // The compressed upload file is deleted on both error and success. While
                    // Loading it is kept, since the upload is still in progress.
                    getImageFile(requireContext(), PROFILE_IMAGE_FILE)?.deleteSafely()
                    showLoading(false)
                    renderError(RenderOptionParams(it.renderOption))
                }

                is UIResultState.Success -> {
                    showLoading(false)
                    getImageFile(requireContext(), PROFILE_IMAGE_FILE)?.deleteSafely()
                    showSnackbar(
                        SnackbarMessageModel(
                            TextModel(
                                getString(trivia.library.localization.R.string.avatar_upload_success)
                            ),
                            GeneralDuration.SHORT,
                            ColorResource(trivia.library.assets.R.color.text_green)
                        )
                    )
                    NonNullBinding.imageAvatar.setImageDrawable(null)
                    // A blank URL from the upload result falls back to the default avatar instead
                    // of loading an empty address.
                    if (it.data.isNotBlank()) {
                        NonNullBinding.imageAvatar.load(
                            Glide.with(this),
                            it.data,
                            trivia.library.assets.R.drawable.empty_avatar,
                            600,
                            600,
                            false,
                            avatarHelper.cacheVersion.toString()
                        )
                    } else {
                        NonNullBinding.imageAvatar.setImageResource(trivia.library.assets.R.drawable.empty_avatar)
                    }
                }
                else -> {}
            }
        }
    }

    private fun launchCamera() {
        val imageUri = getImageUri(
            requireContext(),
            PROFILE_IMAGE_FILE,
            true,
            logger,
            environmentProvider.appId
        )
        // A null URI means there is no file for the camera to write into, so the capture is not
        // started.
        if (imageUri != null) {
            context?.let { ctx ->
                NavActions.cameraIntent(ctx, imageUri)?.let { intent ->
                    try {
                        // Failures to start the camera are swallowed, so no message is shown to
                        // the user.
                        startActivityForResult(intent, PROFILE_IMAGE_CAMERA_RESULT)
                    } catch (e: Throwable) {
                    }
                }
            }
        } else {
            showErrorSnackbar(trivia.library.localization.R.string.error_camera_file)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // If the fragment is no longer attached, the result is dropped.
        val context = context ?: return

        when (requestCode) {
            // Only RESULT_OK is handled for the camera. A cancelled capture does nothing and shows
            // no message.
            PROFILE_IMAGE_CAMERA_RESULT -> context.handleCameraEvent(requestCode, resultCode)
            PROFILE_IMAGE_GALLERY_RESULT -> {
                // Any non-OK gallery result is ignored silently.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.data != null) {
                        val selectedImageUri = data.data!!
                        val bitmapImage = decodeBitmapFromUri(context, selectedImageUri, 400, logger)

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

                        // The gallery image is written into the same PROFILE_IMAGE_FILE the camera
                        // uses. Both paths are therefore cleaned up by observeAvatarUpload.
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

                        val newFile = compressBitmapToFile(bitmapImage, imageFile, 75, logger)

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
                    } else {
                        showErrorSnackbar(trivia.library.localization.R.string.error_gallery_file)
                    }
                }
            }
        }
    }

    /**
     * Short snackbar in the warning color.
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
                    // A missing file after capture shows the generic error, while the other
                    // failures here use the gallery error text.
                    showErrorSnackbar(trivia.library.localization.R.string.error)
                    return
                }

                val bitmap = decodeBitmapFromPath(imageFile.absolutePath, 400, logger)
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

                    val newFile = compressBitmapToFile(bitmap, newImageFile, 75, logger)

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
     * Shows or hides the progress wheel and its overlay together.
     */
    private fun showLoading(show: Boolean = true) {
        NonNullBinding.run {
            if (show) {
                progressWheel.visible()
                viewLoading.visible()
            } else {
                progressWheel.gone()
                viewLoading.gone()
            }
        }
    }

    private fun observeLogout() {
        authViewModel.logoutResult.observe(viewLifecycleOwner) {
            showLoading(false)
            // A null result is treated the same as a failed logout.
            if (it == true) {
                screenHost?.let { host ->
                    host.launchActivity(NavActions.homeIntent(host), true)
                }
            } else {
                showErrorSnackbar(trivia.library.localization.R.string.error)
            }
        }
    }

    private fun randomizeAvatar() {
        profileViewModel.randomizeAvatar { getProfileEditError(it, requireContext()) }
    }

    private fun requestStoragePermissions() {
        // Android 13 (TIRAMISU) and later ask only for READ_MEDIA_IMAGES. Earlier versions ask for
        // both external storage permissions.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(permission.READ_MEDIA_IMAGES)
        } else {
            listOf(permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE)
        }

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
        // The picker opens only when every requested permission is granted. A partial grant is
        // treated as a denial.
        if (allGranted) {
            imagePickerDialog.show()
        } else {
            showErrorSnackbar(trivia.library.localization.R.string.write_storage_permission_required)
        }
    }

    // region Events From Image Picker Dialog

    private fun observeImagePickerEvents() {
        imagePickerDialog.events().onEach { e ->
            when (e) {
                ImagePickerEvent.CAMERA -> launchCamera()
                ImagePickerEvent.GALLERY -> {
                    context?.let {
                        val intent = NavActions.pickImageIntent(
                            it.getString(trivia.library.localization.R.string.image_pick_from_gallery)
                        )
                        if (intent != null) {
                            try {
                                // Failures to start the picker are swallowed without feedback.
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
                    "exception" to e.toLogMessage(),
                    "caller" to "ProfileScreen-> imagePickerDialog.listenToEvents()",
                ),
                OkLogLevel.ERROR
            )
            showErrorSnackbar(trivia.library.localization.R.string.error)
        }.flowOn(dispatcherProvider.main())
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    // endregion

    private fun observeLinkedProviders() {
        linkProviderViewModel.linkedProviders
            .map { it.isNotEmpty() }
            .onEach {
                NonNullBinding.run {
                    // Non-empty linked providers show the add-account label. An empty list shows
                    // the sign-in label.
                    val text = if (it) {
                        getString(trivia.library.localization.R.string.add_account)
                    } else {
                        getString(trivia.library.localization.R.string.sign_in)
                    }

                    btnAddAccount.text = text
                }
            }.catch { e ->
                logger.log(
                    "login",
                    "observeLinkedProviders:${e.stackTraceToString()}",
                    OkLogLevel.ERROR
                )
            }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun Gender.getGenderIcon(): Drawable? {
        return when (this) {
            // No icon for an unset gender, so the image view is cleared.
            Gender.NOT_AVAILABLE -> null
            Gender.MALE -> requireContext().getDrawableCompat(trivia.library.assets.R.drawable.gender_male)
            Gender.FEMALE -> requireContext().getDrawableCompat(trivia.library.assets.R.drawable.gender_female)
        }
    }

    /**
     * NOT_AVAILABLE gives either an empty string or the hint text. MALE and FEMALE always give
     * their own labels.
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
         * Both request codes must stay distinct, because onActivityResult dispatches on these
         * values only.
         */
        private const val PROFILE_IMAGE_CAMERA_RESULT = 1103
        private const val PROFILE_IMAGE_GALLERY_RESULT = 1104
        private const val DROPDOWN_OVERLAY_SHEET = "dropdown_overlay_sheet"
        /**
         * A single file name is shared by camera capture, gallery import and post-upload cleanup.
         */
        private const val PROFILE_IMAGE_FILE = "ProfileImage.jpg"
    }
}
