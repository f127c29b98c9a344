package trivia.flow.login

import android.os.Bundle
import trivia.flow.core.screen.BaseScreenHost
import trivia.flow.login.databinding.EntranceScreenHostBinding

/**
 * The launcher: shows the splash screen while the start-up checks run.
 */
class EntranceScreenHost : BaseScreenHost() {

    lateinit var binding: EntranceScreenHostBinding

    private val splashScreenInfo = SplashScreenInfo()
    private val splashContainerInfo = SplashContainerInfo(defaultScreenInfo = splashScreenInfo, screenInfoList = listOf(splashScreenInfo))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EntranceScreenHostBinding.inflate(layoutInflater)
        setContentView(binding.root)
        activateContainer(splashContainerInfo)
    }
}
