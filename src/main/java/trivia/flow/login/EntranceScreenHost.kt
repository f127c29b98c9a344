package trivia.flow.login

import android.os.Bundle
import androidx.core.view.doOnLayout
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import trivia.flow.core.getScreenAspectRatio
import trivia.flow.core.getScreenHeight
import trivia.flow.core.getScreenWidth
import trivia.flow.core.screen.BaseScreenHost
import trivia.flow.core.screen.launchActivity
import trivia.flow.login.databinding.EntranceScreenHostBinding
import trivia.library.core.app_session.UserAuthManager
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.navigation.NavActions
import trivia.ui_adapter.core.ScreenDimensions

/**
 * The launcher: shows the splash screen while the start-up checks run (the remote config's fetch among them), then the provider login
 * screen when nobody is signed in, or the home host when somebody is.
 */
class EntranceScreenHost : BaseScreenHost() {

    lateinit var binding: EntranceScreenHostBinding

    private val userAuthManager: UserAuthManager by inject()
    private val remoteKeyValueStorage: RemoteKeyValueStorage by inject()
    private val screenDimensions: ScreenDimensions by inject()

    private val splashScreenInfo = SplashScreenInfo()
    private val splashContainerInfo = SplashContainerInfo(defaultScreenInfo = splashScreenInfo, screenInfoList = listOf(splashScreenInfo))
    private val providerLoginScreenInfo = ProviderLoginScreenInfo()
    private val entranceContainerInfo = EntranceContainerInfo(defaultScreenInfo = providerLoginScreenInfo, screenInfoList = listOf(providerLoginScreenInfo))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EntranceScreenHostBinding.inflate(layoutInflater)
        setContentView(binding.root)
        activateContainer(splashContainerInfo)
        // The screen's sizes, measured once a start and stored, size the views that follow them (the home's info bar, the contest's backgrounds).
        screenDimensions.updateScreenWidth(getScreenWidth())
        screenDimensions.updateScreenHeight(getScreenHeight())
        screenDimensions.updateScreenRatio(getScreenAspectRatio())
        binding.root.doOnLayout { screenDimensions.updateContentHeight(it.height) }
        // The remote config is asked once a start (its fetch outlives the splash): it tells the listeners of RemoteFetchSuccessEvent.
        if (savedInstanceState == null) GlobalScope.launch { remoteKeyValueStorage.activateConfigs() }
        lifecycleScope.launch {
            delay(SPLASH_MILLIS)
            // The stored token decides: it is read off the main thread.
            val signedIn = withContext(dispatcherProvider().io()) { userAuthManager.isLoggedIn() }
            if (signedIn) launchActivity(NavActions.createHomeScreenIntent(this@EntranceScreenHost), closeCaller = true)
            else activateContainer(entranceContainerInfo)
        }
    }

    companion object {
        const val SPLASH_MILLIS = 1_500L
    }
}
