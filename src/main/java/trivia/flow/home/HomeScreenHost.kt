package trivia.flow.home

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import trivia.feature.firebase_auth.domain.model.AnyProvider
import trivia.flow.core.model.OpenLinkProviderPopup
import trivia.library.core.validation.ValidationTag
import trivia.library.core.wrapper.Either
import trivia.library.core.wrapper.FailureType
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.provider_login.LinkProviderViewModel
import trivia.ui_adapter.provider_login.ProviderLoginViewModel
import trivia.ui_adapter.provider_login.popup.LinkProviderPopup
import trivia.ui_adapter.provider_login.popup.SwitchAccountPopup
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.core.result_wrapper.joinedMessages
import trivia.library.core.ColorResource
import trivia.ui_adapter.profile.CompleteRegistrationPopup
import trivia.ui_adapter.profile.ProfileViewModel
import android.view.View
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.viewModel
import trivia.flow.core.screen.startScreen
import trivia.library.core.RxBus
import trivia.library.core.app_session.model.ForceLogoutEvent
import trivia.library.local_notification.model.AskNotifPermission
import trivia.library.local_notification.model.NotifPermissionRequired
import trivia.library.navigation.NavActions
import trivia.ui_adapter.auth.AuthViewModel
import trivia.flow.core.screen.BaseScreenHost
import trivia.flow.core.screen_container.NavTagContainer
import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.home.databinding.HomeScreenHostBinding
import java.math.BigDecimal
import trivia.feature.schedules.domain.model.EntranceFeeType
import trivia.feature.schedules.domain.model.EntranceRequirement
import trivia.feature.schedules.domain.model.ScheduleType
import kotlinx.coroutines.delay
import trivia.feature.auto_popup.domain.model.AutoPopupTarget
import trivia.flow.core.model.HandleAutoPopupAction
import trivia.feature.schedules.domain.enter_schedule.OpenSchedule
import trivia.feature.home.domain.model.HomeDataModel
import trivia.ui_adapter.core.model.ContestExit

/**
 * The main host once a user is signed in: its bottom menu opens the shop, switches between the home,
 * schedule list and earning containers (laid out by the app's NavTagContainer) and opens the profile
 * (whose About item opens the about container); the home container opens first.
 */
class HomeScreenHost : BaseScreenHost() {

    lateinit var binding: HomeScreenHostBinding

    private val navTagContainer: NavTagContainer by lazy { getKoin().get() }
    private val authViewModel: AuthViewModel by viewModel()
    private val linkProviderViewModel: LinkProviderViewModel by viewModel()
    private val providerLoginViewModel: ProviderLoginViewModel by viewModel()
    private val profileViewModel: ProfileViewModel by viewModel()
    /** Asks a user whose account has no user name yet at the server (a guest who linked a provider) for one. */
    private val completeRegistrationPopup by lazy { CompleteRegistrationPopup(this) { profileViewModel.completeRegistration(it, getTextOfTag) } }
    private val getTextOfTag: (ValidationTag) -> String = { getTagLabel(this, it) }
    /** Links another sign-in provider to the user (the profile's add-account button asks for it). */
    private val linkProviderPopup by lazy {
        LinkProviderPopup(this, dispatcherProvider(), { linkProviderViewModel.authStateFlow }, getKoin().get(),
            GoogleLoginListener(this), AppleLoginListener(this), WhatsAppLoginListener(this), HuaweiLoginListener(this))
    }
    /** Offered when the provider's account already belongs to another user: yes signs in to that one. */
    private val switchAccountPopup by lazy { SwitchAccountPopup(this, { provider, token -> switchAccount(provider, token) }, {}) }
    private val huaweiLinkLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        linkProviderViewModel.huaweiLink(it.data ?: Intent(), getTextOfTag)
    }
    /** The reminders (daily spin, contest start) that waited for the notification permission: scheduled again once it is granted. */
    private val remindersAwaitingPermission = mutableListOf<Any>()
    private val notifPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) remindersAwaitingPermission.forEach { RxBus.post(it) }
        remindersAwaitingPermission.clear()
    }

    /** The bottom menu's items after the shop's, in the order of its children. */
    private val menuContainerTags = listOf(HOME_CONTAINER, SCHEDULE_LIST_CONTAINER, EARNING_CONTAINER)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HomeScreenHostBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The first item opens the shop over the home container (the home tutorial points at it).
        binding.bottomMenu.getChildAt(0).setOnClickListener { openScreen("shop_screen", HOME_CONTAINER) }
        menuContainerTags.forEachIndexed { index, containerTag ->
            binding.bottomMenu.getChildAt(index + 1).setOnClickListener { selectContainer(containerTag) }
        }
        // The item after the containers' items opens the profile over the home container.
        binding.bottomMenu.getChildAt(menuContainerTags.size + 1).setOnClickListener { openScreen("edit_profile_screen", HOME_CONTAINER) }
        selectContainer(HOME_CONTAINER)
        // A forced logout (the server refused the session) signs out and returns to the entrance.
        launch { RxBus.listen(ForceLogoutEvent::class.java, dispatcherProvider().main()) { authViewModel.signOut() }.collect() }
        authViewModel.signOutState.observe(this) { if (it) startScreen(NavActions.createEntranceScreenIntent(this), true) }
        launch {
            RxBus.listen(OpenLinkProviderPopup::class.java, dispatcherProvider().main()) {
                (it as OpenLinkProviderPopup).let { event -> linkProviderPopup.showPopup(event.title, event.showWhatsappOnly) }
            }.collect()
        }
        launch { askForRegistrationIfRequired() }
        profileViewModel.registrationState.observe(this) { state ->
            completeRegistrationPopup.setSubmitDisabled(state is UIResultState.Loading<*>)
            if (state is UIResultState.Success<*>) completeRegistrationPopup.dismiss()
            // shown on the popup, over its dark ground, where the user types the name
            ((state as? UIResultState.Error<*>)?.renderOption as? ErrorRenderOption.SnackbarMessage)?.let { showSnackbarMessage(it.model, completeRegistrationPopup.binding.root) }
        }
        linkProviderViewModel.linkState.observe(this) { state ->
            if (state is UIResultState.Success<*>) launch { askForRegistrationIfRequired() }
            val taken = (state as? UIResultState.Error)?.error as? FailureType.AlreadyAccountExists ?: return@observe showLinkError(state)
            AnyProvider.values().firstOrNull { it.providerId == taken.providerId }?.let { switchAccountPopup.showForProvider(it, taken.customToken) }
        }
        // Linking WhatsApp starts in WhatsApp, from the link the server gave.
        linkProviderViewModel.deeplinkEvent.observe(this) { state ->
            ((state as? UIResultState.Success<*>)?.value as? String)?.let { runCatching { startActivity(NavActions.createUrlIntent(it)) } }
        }
        // Signed in to the other account: the home host starts again with it.
        providerLoginViewModel.loadingState.observe(this) { if (it is UIResultState.Success<*>) startScreen(NavActions.createHomeScreenIntent(this), true) }
        // An auto popup's action (or a prompt of the schedule list) leads to the shop or the earnings.
        launch { RxBus.listen(HandleAutoPopupAction::class.java, dispatcherProvider().main()) { handleAutoPopupAction(it as HandleAutoPopupAction) }.collect() }
        // A reminder or notification that needs the notification permission asks for it.
        launch {
            RxBus.listen(AskNotifPermission::class.java, dispatcherProvider().main()) {
                remindersAwaitingPermission.addAll(listOfNotNull((it as AskNotifPermission).dailySpin, it.contestReminder))
                notifPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }.collect()
        }
        launch { RxBus.listen(NotifPermissionRequired::class.java, dispatcherProvider().main()) { notifPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS) }.collect() }
        // A contest's end: a play-again request starts the same kind of instant contest again.
        launch {
            RxBus.listen(ContestExit::class.java, dispatcherProvider().main()) {
                (it as ContestExit).takeIf { exit -> exit.playAgain }?.let { exit -> schedulePlayAgain(exit.scheduleType, this@HomeScreenHost, exit.instantContestKey) }
            }.collect()
        }
    }

    /** A link's error shows as the host's snackbar, as the login screen shows it (an input's messages, or a popup's text, too). */
    private fun showLinkError(state: UIResultState<*>?) {
        val text = when (val option = (state as? UIResultState.Error<*>)?.renderOption) {
            is ErrorRenderOption.SnackbarMessage -> return showSnackbarMessage(option.model)
            is ErrorRenderOption.PopupMessage -> option.model
            is ErrorRenderOption.InputErrorMessage -> TextModel(option.joinedMessages { res -> getString(res.resource, *res.arguments) })
            else -> return
        }
        showSnackbarMessage(SnackbarMessageModel(text, GeneralDuration.LONG, ColorResource(trivia.library.assets.R.color.error)))
    }

    /** Registration is required of a signed-in user who is no guest (any more) and has no user name at the server. */
    private suspend fun askForRegistrationIfRequired() {
        if (profileViewModel.loadRegistrationStatus()) return
        profileViewModel.updateCompleteRegistrationRequiredSuspending()
        if (profileViewModel.registrationRequired) completeRegistrationPopup.show()
    }

    /** Opens the screen an auto popup's action targets, after the action's delay; an external target opens as a link. */
    private suspend fun handleAutoPopupAction(action: HandleAutoPopupAction) {
        action.delay?.let { delay(it) }
        when (action.internalTargetId) {
            AutoPopupTarget.SHOP_SCREEN.id -> openScreen("shop_screen", HOME_CONTAINER)
            AutoPopupTarget.EARNINGS_SCREEN.id -> openScreen("earnings_screen", EARNING_CONTAINER)
            else -> action.externalTarget?.takeIf { it.isNotBlank() }?.let { runCatching { startActivity(NavActions.createUrlIntent(it)) } }
        }
    }

    /** Activates the container tagged [containerTag], showing its top screen. */
    fun selectContainer(containerTag: String) {
        navTagContainer.findContainerInfo(containerTag)?.let { activateContainer(it) }
    }

    /** Shows the selected container's view over the others and marks its item in the bottom menu. */
    override fun onContainerSelected(containerTag: String) {
        val containerViews = mapOf(
            HOME_CONTAINER to binding.homeContainer,
            SCHEDULE_LIST_CONTAINER to binding.scheduleListContainer,
            EARNING_CONTAINER to binding.earningContainer,
            ABOUT_CONTAINER to binding.aboutContainer
        )
        containerViews.forEach { (tag, view) -> view.visibility = if (tag == containerTag) View.VISIBLE else View.GONE }
        menuContainerTags.forEachIndexed { index, tag -> binding.bottomMenu.getChildAt(index + 1).isSelected = tag == containerTag }
    }

    override fun onScreenSelected(screenInfo: ScreenInfo) = screenSelectListener(screenInfo)

    /** The bottom menu shows only while a container's first screen is on top. */
    fun screenSelectListener(screenInfo: ScreenInfo) {
        val isContainerRoot = menuContainerTags.any { navTagContainer.findContainerInfo(it)?.screenInfo?.tag == screenInfo.tag }
        binding.bottomMenu.visibility = if (isContainerRoot) View.VISIBLE else View.GONE
    }

    fun googleLoginAction() = linkProviderViewModel.googleWebLink(this, getTextOfTag)
    fun appleLoginAction() = linkProviderViewModel.appleWebLink(this, getTextOfTag)
    fun whatsAppLoginAction() = linkProviderViewModel.whatsappLink(getTextOfTag)
    fun huaweiLoginAction() {
        launch { huaweiLinkLauncher.launch(linkProviderViewModel.awaitHuaweiSignIn()) }
    }

    /** Signs in to [provider]'s account that another user holds, with the server's token for it where there is one. */
    private fun switchAccount(provider: AnyProvider, token: String?) = when {
        token == null && provider == AnyProvider.APPLE -> providerLoginViewModel.appleWebLogin(this, getTextOfTag)
        token == null -> providerLoginViewModel.googleWebLogin(this, getTextOfTag)
        provider == AnyProvider.HUAWEI -> providerLoginViewModel.huaweiLogin(Either.Right(token), getTextOfTag)
        provider == AnyProvider.WHATSAPP -> providerLoginViewModel.checkVerification(false, Either.Right(token), getTextOfTag)
        else -> providerLoginViewModel.googleLogin(Either.Right(token), getTextOfTag)
    }

    /**
     * Starts an instant contest (play now, practice mode, single player) in the contest host, with
     * its entrance fee as the entrance requirement; a free contest has none.
     */
    fun startInstantContest(type: ScheduleType, instantContestKey: String, entrance: BigDecimal, feeType: EntranceFeeType) {
        val requirement = if (entrance.signum() > 0) EntranceRequirement.create(feeType == EntranceFeeType.Coin, entrance) else EntranceRequirement.None
        startActivity(
            NavActions.createContestScreenIntent(
                this, instantContestKey, true, false, false, type.id, instantContestKey,
                requirement.type, requirement.amount, null
            )
        )
    }

    /** Enters a schedule that opens now (the home screen's next game) in the contest host. */
    fun enterSchedule(schedule: OpenSchedule) {
        startActivity(
            NavActions.createContestScreenIntent(
                this, schedule.contestId, schedule.autoPilot, false, false, schedule.scheduleType, null,
                schedule.entranceRequirement.type, schedule.entranceRequirement.amount, null
            )
        )
    }

    private fun homeScreen() = supportFragmentManager.findFragmentByTag("home_screen") as? HomeScreen

    /** Plays the home data's practice mode contest (again). */
    fun playPracticeMode(playAgain: Boolean) {
        homeScreen()?.let { screen ->
            screen.viewModel.cardsByKey.entries.firstOrNull { it.value == HomeDataModel.InstantContestType.PracticeMode }?.let { screen.startCardContest(it.key) }
        }
    }

    /** Plays the play now contest [instantContestKey] (again), with its card's entrance. */
    fun playNowMode(instantContestKey: String, playAgain: Boolean) {
        homeScreen()?.startCardContest(instantContestKey)
    }

    /** Plays the single player contest [instantContestKey] (again), with its card's entrance. */
    fun singlePlayerMode(instantContestKey: String, playAgain: Boolean) {
        homeScreen()?.startCardContest(instantContestKey)
    }

    /** Once the home tutorial ends, the tutorial (practice) contest follows in the contest host (when the user has not played it): an auto-pilot contest, whose countdown can be skipped. */
    fun onTutorialCompleted() {
        startActivity(
            NavActions.createContestScreenIntent(
                this, "", true, true, false, ScheduleType.None.id, null,
                EntranceRequirement.None.type, EntranceRequirement.None.amount, null
            )
        )
    }

    companion object {
        const val HOME_CONTAINER = "home_container"
        const val SCHEDULE_LIST_CONTAINER = "schedule_list_container"
        const val EARNING_CONTAINER = "earning_container"
        const val ABOUT_CONTAINER = "about_container"
    }
}
