/*
 * Holds the profile screen's state and turns use-case and repository outcomes into UI result
 * states. Each user action launches a coroutine in viewModelScope that first publishes Loading to
 * its own LiveData. It then runs a use case and publishes the outcome mapped through
 * failureRenderOptionWithDefaults; thrown errors become unknown failures, or login-required for
 * the profile request. Profile fields cached by getMyProfile or requestMyProfile act as the
 * baseline that setReferralUser and updateProfile compare against, so unchanged submits are
 * skipped. The country list is loaded once by fetchCountries and then searched by the lookup
 * helpers, which find nothing until that load succeeds.
 */
package trivia.ui_adapter.profile

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mikepenz.iconics.Iconics
import com.mikepenz.iconics.typeface.ITypeface
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.feature.firebase_auth.domain.link.ReloadFirebaseUserIfRequired
import trivia.feature.profile.domain.CompleteRegistration
import trivia.feature.profile.domain.FetchCountries
import trivia.feature.profile.domain.ProfileRepository
import trivia.feature.profile.domain.RandomizeAvatar
import trivia.feature.profile.domain.SetReferralUser
import trivia.feature.profile.domain.UpdateProfile
import trivia.feature.profile.domain.UploadProfileImage
import trivia.feature.profile.domain.model.CountryModel
import trivia.feature.profile.domain.model.Gender
import trivia.feature.profile.domain.model.ProfileModel
import trivia.feature.profile.domain.model.SetReferralModel
import trivia.feature.profile.domain.model.UpdateProfileModel
import trivia.library.assets.OKCoin
import trivia.library.assets.OKCoinBlockchain
import trivia.library.assets.OKCoinTr
import trivia.library.core.model.ProductFlavor
import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.core.validation.ValidationTag
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.localization.LocaleManager
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.core.AdMemory
import trivia.ui_adapter.core.model.DropdownUIModel
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.view_model.BaseViewModel
import trivia.ui_adapter.profile.model.LocaleUIModel
import trivia.ui_adapter.profile.model.toLocaleUIModel

/**
 * Every collaborator is injected; the underscore-prefixed ones are use cases called through
 * execute, and the repository serves both the one-shot and the observed profile.
 */
class ProfileViewModel(
    private val firebaseUserManager: FirebaseUserManager,
    private val _updateProfile: UpdateProfile,
    private val _uploadProfileImage: UploadProfileImage,
    private val _setReferralUser: SetReferralUser,
    private val _completeRegistration: CompleteRegistration,
    private val _fetchCountries: FetchCountries,
    private val _randomizeAvatar: RandomizeAvatar,
    private val profileRepository: ProfileRepository,
    private val localeManager: LocaleManager,
    private val environment: EnvironmentProvider,
    private val dispatcherProvider: DispatcherProvider,
    private val logger: OKLogger,
    private val reloadFirebaseUserIfRequired: ReloadFirebaseUserIfRequired
) : BaseViewModel() {

    /**
     * Cache of dropdown entries, text being the country name; it stays empty until fetchCountries
     * succeeds, which is what hasNoCountries reports.
     */
    private var countries =
        emptyList<DropdownUIModel<CountryModel>>()

    /**
     * Time of the last successful randomize, in epoch milliseconds; it stays 0 until the first
     * success and is passed to the use case with avatarCount.
     */
    private var lastAvatarTime = 0L
    /**
     * Count of successful randomizations in this view model's lifetime, incremented only on
     * success.
     */
    private var avatarCount = 0

    /**
     * Each LiveData below belongs to one action, so the screen can observe loading, success and
     * failure for that action separately.
     */
    val myProfileState = MutableLiveData<UIResultState<*>>()
    val profileModelState = MutableLiveData<ProfileModel?>()
    val profileUpdateState = MutableLiveData<UIResultState<*>>()
    val referralState = MutableLiveData<UIResultState<*>>()
    val avatarUploadState = MutableLiveData<UIResultState<*>>()
    val registrationState = MutableLiveData<UIResultState<*>>()
    val localeState = MutableLiveData<UIResultState<*>>()
    val countriesState = MutableLiveData<UIResultState<*>>()
    /**
     * Posted with the cached countryName once the country list loads, so a dropdown can preselect
     * it.
     */
    val countrySelection = MutableLiveData<String?>(null)
    val avatarState = MutableLiveData<UIResultState<*>>()

    /**
     * Once true, it stays true, and refreshRegistrationRequired then always clears
     * registrationRequired.
     */
    var registrationCompleted: Boolean = false
    var registrationRequired: Boolean = false

    /**
     * These mirror the last loaded profile and serve as the "unchanged" baseline for the update
     * methods.
     */
    var referralUser: String? = null
    var locale: Locale? = null
    var countryCode: String? = null
    var countryName: String? = null
    var displayName: String = ""
    var gender: Gender = Gender.NOT_AVAILABLE

    init {
        logger.logEventMessage("init","ProfileVM", OkLogLevel.DEBUG)
    }

    /**
     * On success, it clears registrationRequired and marks registration completed before
     * publishing the result, so later refreshes keep it complete.
     */
    fun completeRegistration(username: String, getTextOfTag: (ValidationTag) -> String) {
        viewModelScope.launch {
            registrationState.value = UIResultState.Loading<Any>()
            try {
                val result = _completeRegistration.execute(username)
                if (result is Outcome.Success) {
                    registrationRequired = false
                    registrationCompleted = true
                }
                registrationState.value = result.toUiResultState { failure ->
                    failureRenderOptionWithDefaults(failure, getTextOfTag)
                }
            } catch (ex: CancellationException) {
                // Cancellation is rethrown so that leaving the scope is not shown to the user as a
                // failure.
                throw ex
            } catch (ex: Throwable) {
                registrationState.value =
                    Outcome.Error<Any>(FailureType.Unknown(ex)).toUiResultState { failure ->
                        failureRenderOptionWithDefaults(failure, getTextOfTag)
                    }
            }
        }
    }

    fun hasNoCountries() = countries.isEmpty()

    fun fetchCountries(getTextOfTag: (ValidationTag) -> String) {
        // A load that already succeeded is not repeated; a null, loading or failed state lets the
        // call go ahead again.
        if (countriesState.value is UIResultState.Success<*>)
            return

        viewModelScope.launch {
            this@ProfileViewModel.countriesState.value = UIResultState.Loading<Any>()
            try {
                val resultState = _fetchCountries.execute()
                // The list mapping runs on the IO dispatcher, and only the finished UI state comes
                // back to be set on the launching context.
                val uiResultState = withContext(dispatcherProvider.io()) {
                    val result = when (resultState) {
                        is Outcome.Error ->
                            Outcome.Error(resultState.failure)
                        is Outcome.Success -> {
                            // Each country becomes a dropdown entry whose text is its name and
                            // whose data is the full model.
                            countries = resultState.data.map {
                                DropdownUIModel(it.countryName, it)
                            }
                            // This runs off the main thread, so postValue is used instead of
                            // setting value.
                            countrySelection.postValue(countryName)
                            Outcome.Success(Unit)
                        }
                    }

                    result.toUiResultState { failure ->
                        failureRenderOptionWithDefaults(failure, getTextOfTag, GeneralDuration.LONG)
                    }
                }

                // Set here, after withContext returns, so the success or failure state is
                // published from the coroutine's original context.
                countriesState.value = uiResultState
            } catch (ex: Throwable) {
                countriesState.value =
                    Outcome.Error<Any>(FailureType.Unknown(ex)).toUiResultState { failure ->
                        failureRenderOptionWithDefaults(failure, getTextOfTag)
                    }
            }
        }
    }

    /**
     * A null or blank query returns the whole list; otherwise names are matched by
     * case-insensitive substring, e.g. "UNI" matches "United Kingdom".
     */
    suspend fun getCountries(query: String?) = withContext(dispatcherProvider.io()) {
        if (query.isNullOrBlank())
            countries
        else
            countries.filter {
                // Locale.ENGLISH keeps the lowercasing independent of the device locale, which
                // matters for letters like the Turkish dotted and dotless i.
                it.text.lowercase(Locale.ENGLISH)
                    .contains(query.lowercase(Locale.ENGLISH))
            }
    }

    private suspend fun getCountryCode(name: String) = withContext(dispatcherProvider.io()) {
        // Exact, case-sensitive name match; it returns null when there is no match or the list is
        // not loaded.
        countries.find { it.data?.countryName == name }?.data?.countryCode
    }

    suspend fun getCountryName(code: String) = withContext(dispatcherProvider.io()) {
        // The code comparison ignores case, so "tr" and "TR" find the same entry.
        countries.find { it.data?.countryCode.equals(code, ignoreCase = true) }?.data?.countryName
    }

    fun getCountryFlagResource(context: Context, countryCode: String): Int? {
        if (countryCode.isBlank())
            return null

        // Drawables are looked up by name, e.g. code "DE" gives "flag_de".
        val drawableName = "flag_${countryCode.lowercase(Locale.US)}"
        val resourceId =
            context.resources.getIdentifier(drawableName, "drawable", context.packageName)
        // getIdentifier returns 0 when no such drawable exists, which is mapped to null.
        return if (resourceId != 0)
            resourceId
        else
            null
    }

    /**
     * Besides returning the default and the supported locales, it stores the default in locale,
     * the value updateLocale compares against; a null default throws here.
     */
    fun getLocaleOptions(): Pair<LocaleUIModel, List<LocaleUIModel>> {
        val supportedLocales = localeManager.supportedLocales.map { it.toLocaleUIModel() }
        val defaultLocale = localeManager.defaultLocale
        locale = defaultLocale
        return Pair(defaultLocale!!.toLocaleUIModel(), supportedLocales)
    }

    /**
     * Each call starts another collection of the observed profile that lasts as long as the view
     * model, so calling it repeatedly stacks collectors.
     */
    fun getMyProfile() {
        profileRepository.observeProfile()
            .onEach { result ->
                val data = (result as? Outcome.Success)?.value
                // Only a successful outcome with data refreshes the cached fields; anything else
                // leaves them as they were but still posts null.
                if (data != null) {
                    displayName = data.userName
                    gender = Gender.fromValue(data.sex)
                    referralUser = data.referralUser
                    countryCode = data.country
                    countryName = data.countryCode
                }
                // This runs on the default dispatcher (flowOn below), so the value is posted.
                profileModelState.postValue(data)
            }
            .catch {
                // After an upstream exception, null is posted and this collection ends.
                profileModelState.postValue(null)
            }
            .flowOn(dispatcherProvider.default())
            .launchIn(viewModelScope)
    }

    /**
     * A null answer is logged as an error and returned unchanged, so callers must handle three
     * states.
     */
    fun isAnonymousUser() =
        firebaseUserManager.isAnonymousUser().also {
            if (it == null) {
                logger.logEventMessage("login", "firebaseUserManager.isAnonymousUser()=null", OkLogLevel.ERROR)
            }
        }

    /**
     * Throttling input comes from avatarCount and lastAvatarTime; both are updated only after the
     * use case reports success.
     */
    fun randomizeAvatar(getTextOfTag: (ValidationTag) -> String) {
        viewModelScope.launch {
            avatarState.value = UIResultState.Loading<Any>()
            try {
                val result = _randomizeAvatar.execute(avatarCount, lastAvatarTime)
                if (result is Outcome.Success) {
                    lastAvatarTime = System.currentTimeMillis()
                    avatarCount++
                    AdMemory.adCount++
                    delay(1000)
                }
                avatarState.value = result.toUiResultState { failure ->
                    failureRenderOptionWithDefaults(failure, getTextOfTag)
                }
            } catch (ex: Throwable) {
                avatarState.value =
                    Outcome.Error<Any>(FailureType.Unknown(ex)).toUiResultState { failure ->
                        failureRenderOptionWithDefaults(failure, getTextOfTag)
                    }
            }
        }
    }

    /**
     * Editable when no referral is set yet, or when the environment allows edits regardless.
     */
    fun canEditReferralUser() =
        referralUser.isNullOrBlank() || environment.canEditReferral()

    /**
     * Passes straight through to the repository and runs in the caller's coroutine.
     */
    suspend fun loadRegistrationStatus() =
        profileRepository.fetchRegistrationStatus()

    /**
     * Unlike getMyProfile, this is a one-shot load; it reports both a null profile and any thrown
     * error as LoginRequired.
     */
    fun requestMyProfile(getTextOfTag: (ValidationTag) -> String) {
        viewModelScope.launch {
            myProfileState.value = UIResultState.Loading<Any>()
            try {
                val data = profileRepository.getMyProfile()
                if (data != null) {
                    displayName = data.userName
                    gender = Gender.fromValue(data.sex)
                    referralUser = data.referralUser
                    countryCode = data.country
                    countryName = data.countryCode
                    myProfileState.value = UIResultState.Success(data)
                } else {
                    myProfileState.value =
                        Outcome.Error<Any>(FailureType.LoginRequired).toUiResultState { failure ->
                            failureRenderOptionWithDefaults(failure, getTextOfTag)
                        }
                }
            } catch (ex: Throwable) {
                myProfileState.value =
                    Outcome.Error<Any>(FailureType.LoginRequired).toUiResultState { failure ->
                        failureRenderOptionWithDefaults(failure, getTextOfTag)
                    }
            }
        }
    }

    fun setReferralUser(referralUser: String, getTextOfTag: (ValidationTag) -> String) {
        // A null cached referral compares as an empty string, so submitting "" with no referral
        // set does nothing.
        if (referralUser == (this.referralUser ?: ""))
            return

        viewModelScope.launch {
            referralState.value = UIResultState.Loading<Any>()
            try {
                val model = SetReferralModel(
                    referralUser = referralUser
                )
                val result = _setReferralUser.execute(model)
                if (result is Outcome.Success) {
                    // The cache is updated only after the server accepts the referral, so a failed
                    // call can be retried with the same value.
                    this@ProfileViewModel.referralUser = referralUser
                    referralState.value = UIResultState.Success(result.data)
                } else {
                    referralState.value = result.toUiResultState { failure ->
                        failureRenderOptionWithDefaults(failure, getTextOfTag)
                    }
                }
            } catch (ex: Throwable) {
                referralState.value =
                    Outcome.Error<Any>(FailureType.Unknown(ex)).toUiResultState { failure ->
                        failureRenderOptionWithDefaults(failure, getTextOfTag)
                    }
            }
        }
    }

    /**
     * It only ever raises the flag for a known non-anonymous user; a null or anonymous answer
     * leaves the current value as it is.
     */
    fun refreshRegistrationRequired() {
        if (registrationCompleted) {
            registrationRequired = false
            return
        }

        val isAnonymous = isAnonymousUser()
        if (isAnonymous != null && !isAnonymous && !registrationCompleted) {
            logger.logEventMessage("login", "!isAnonymous && !isRegistrationCompleted", OkLogLevel.INFO)
            registrationRequired = true
        }

    }

    /**
     * The user is reloaded first, so the anonymous check that follows sees fresh user data.
     */
    suspend fun updateCompleteRegistrationRequiredSuspending(){
        reloadFirebaseUserIfRequired()
        refreshRegistrationRequired()
    }

    private fun updateIconTypeface() = updateIconTypeface(localeManager, environment)

    companion object {
        /** Registers the coin typeface of the flavour and language; the app's start does it too. */
        fun updateIconTypeface(localeManager: LocaleManager, environment: EnvironmentProvider) {
            // The Turkish check ignores case, so "tr" and "TR" both select the Turkish coin font
            // for the Fun flavour.
            val isTurkish = localeManager.currentLocale.language.equals("tr", ignoreCase = true)
            // The when is exhaustive over flavours, so adding a flavour forces a choice of
            // typeface here.
            val typeface: ITypeface = when (environment.getProductFlavor()) {
                ProductFlavor.Fun -> if (isTurkish) OKCoinTr else OKCoin
                ProductFlavor.Blockchain -> OKCoinBlockchain
            }
            Iconics.registerFont(typeface)
        }
    }

    fun updateLocale(locale: Locale, getTextOfTag: (ValidationTag) -> String) {
        // Skips when it matches the stored locale, which getLocaleOptions or an earlier successful
        // update sets.
        if (this@ProfileViewModel.locale == locale)
            return

        viewModelScope.launch {
            localeState.value = UIResultState.Loading<Any>()
            try {
                // The locale manager answers whether the locale was set; a refusal is an unknown failure.
                val result = if (localeManager.setLocale(locale)) Outcome.Success(Unit)
                else Outcome.Error<Unit>(FailureType.Unknown(IllegalStateException("locale $locale not set")))
                if (result is Outcome.Success){
                    // The font is registered again after a locale change, because the Fun flavour
                    // picks its coin font by language.
                    updateIconTypeface()
                    this@ProfileViewModel.locale = locale
                }
                localeState.value = result.toUiResultState { failure ->
                    failureRenderOptionWithDefaults(failure, getTextOfTag)
                }
            } catch (ex: Throwable) {
                localeState.value =
                    Outcome.Error<Any>(FailureType.Unknown(ex)).toUiResultState { failure ->
                        failureRenderOptionWithDefaults(failure, getTextOfTag)
                    }
            }
        }
    }

    fun updateProfile(gender: Gender, countryCode: String?, getTextOfTag: (ValidationTag) -> String) {
        // With neither field changed, nothing is sent and no state is published.
        if (gender == this.gender && countryCode == this.countryCode)
            return

        viewModelScope.launch {
            profileUpdateState.value = UIResultState.Loading<Any>()
            // A null country means "leave unchanged": the input equals the cached value or is
            // blank; otherwise the input is looked up by country name.
            val countryResult =
                if (countryCode == this@ProfileViewModel.countryCode || countryCode.isNullOrBlank()) {
                    null
                } else {
                    getCountryCode(countryCode)
                }
            try {
                // Only changed fields are sent: the gender's API value if it differs, otherwise
                // null.
                val sexResult = if (gender == this@ProfileViewModel.gender) null else gender.apiValue
                val model = UpdateProfileModel(
                    email = null,
                    sex = sexResult,
                    countryCode = countryResult
                )
                // The raw input is passed as the name when it differs from the cache, and null
                // when it matches.
                val countryName =
                    if (countryCode == this@ProfileViewModel.countryCode) null else countryCode
                val result = _updateProfile.execute(model = model, countryName = countryName)
                if (result is Outcome.Success) {
                    profileUpdateState.value = UIResultState.Success(result.data)
                } else {
                    profileUpdateState.value = result.toUiResultState { failure ->
                        failureRenderOptionWithDefaults(failure, getTextOfTag)
                    }
                }
            } catch (ex: Throwable) {
                profileUpdateState.value =
                    Outcome.Error<Any>(FailureType.Unknown(ex)).toUiResultState { failure ->
                        failureRenderOptionWithDefaults(failure, getTextOfTag)
                    }
            }
        }
    }

    fun uploadAvatar(file: File, getTextOfTag: (ValidationTag) -> String) {
        viewModelScope.launch {
            avatarUploadState.value = UIResultState.Loading<Any>()
            try {
                val result = _uploadProfileImage.execute(file)
                // Like randomizeAvatar, the result is held for one second before it is published,
                // whatever the outcome.
                delay(1000)
                avatarUploadState.value = result.toUiResultState { failure ->
                    failureRenderOptionWithDefaults(failure, getTextOfTag)
                }
            } catch (ex: Throwable) {
                avatarUploadState.value =
                    Outcome.Error<Any>(FailureType.Unknown(ex)).toUiResultState { failure ->
                        failureRenderOptionWithDefaults(failure, getTextOfTag)
                    }
            }
        }
    }
}
