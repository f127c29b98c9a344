package trivia.flow.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import trivia.flow.core.databinding.WisdomPointViewBinding
import trivia.library.assets.R
import trivia.library.core.app_session.SessionConfigs
import trivia.library.core.app_session.model.WisdomPointModel
import trivia.library.core.providers.DispatcherProvider

/**
 * The wisdom-point badge: level, points and the progress towards the next level (the views of
 * wisdom_point_view). The leveled-up popup marks it as already rendered and hands it the callback
 * that closes the popup. It shows the session's wisdom-point model and follows its flow while
 * attached to a window.
 */
class WisdomPointView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), KoinComponent {

    private val sessionConfigs: SessionConfigs by inject()
    private val dispatcherProvider: DispatcherProvider by inject()
    val binding = WisdomPointViewBinding.inflate(LayoutInflater.from(context), this)
    private var scope: CoroutineScope? = null
    private var renderedOnce = false
    private var leveledUpEndCallback: (() -> Unit)? = null

    fun setRenderedOnce(renderedOnce: Boolean) {
        this.renderedOnce = renderedOnce
    }

    fun setLeveledUpEndCallback(callback: () -> Unit) {
        leveledUpEndCallback = callback
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.imageWp.setImageResource(R.drawable.wisdom_point_color)
        val config = sessionConfigs.wisdomPointConfig
        bind(config.getCurrentWisdomPointModel())
        scope = CoroutineScope(dispatcherProvider.main() + SupervisorJob()).also { scope ->
            config.flow.onEach { bind(it) }.launchIn(scope)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope?.cancel()
        scope = null
    }

    /** Points, level and league art, and the progress from the level's start checkpoint to its end. */
    private fun bind(model: WisdomPointModel) {
        binding.textWp.text = model.wp.toString()
        binding.textWpLevel.text = model.level.toString()
        binding.imageWpLevel.setImageResource(sessionConfigs.wisdomPointConfig.getPointsForLeague(model.league))
        val (start, end) = model.checkpoints
        val progress = if (end == null || end <= start) 100.0 else (model.wp - start) * 100.0 / (end - start)
        binding.progressBarWp.setProgressPercentage(progress, shouldAnimate = false)
    }
}
