/*
 * A FrameLayout that puts an emoji button in its bottom-end corner and a Compose emoji list above
 * it, both driven by a PlayerAvatarEventManager resolved from a named Koin scope. The button and
 * the list read and flip the same visibility state from the manager, so they stay in step.
 * initializeEmojis must run before the list has content or the button responds. Picking an emoji
 * closes the list and sends it on a coroutine scope that lives from attach to detach, passing any
 * error result to the host.
 */
package trivia.flow.contest.emojis_view

import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import trivia.flow.contest.chat_view.inputErrorToToast
import trivia.flow.contest.chat_view.renderErrorOption
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.screen.BaseScreenHost
import trivia.library.assets.R
import trivia.library.core.providers.DispatcherProvider
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.ui_adapter.contest.player_avatars.PlayerAvatarEventManager
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.RenderOptionParams
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.getTagLabel
import trivia.ui_adapter.core.toPx
import trivia.ui_adapter.country_code.getFlagResourceId

class EmojisView(
    private val host: BaseScreenHost,
    private val diScopeId: String,
    marginBottom: Int
) : FrameLayout(host), KoinComponent {
  private lateinit var coroutineScope: CoroutineScope
  /**
   * Gets or creates the scope with this id under the "contest" qualifier, so every view given the
   * same diScopeId resolves from one scope.
   */
  private val diScope by lazy { getKoin().getOrCreateScope(diScopeId, named("contest")) }
  private val playerAvatarEventManager by
      diScope.inject<PlayerAvatarEventManager>(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        // The manager receives the scope id and a lambda that maps a flag code to a drawable
        // resource id using this view's context.
        parametersOf(diScopeId, { flagCode: String -> getFlagResourceId(context, flagCode) })
      }
  private val dispatcherProvider by inject<DispatcherProvider>()
  private val logger: OKLogger by inject()
  /**
   * Set only by initializeEmojis; later calls return early, and the button's click handler checks
   * it.
   */
  private val initialized = AtomicBoolean(false)

  private val emojiDimenSize =
      resources.getDimensionPixelSize(R.dimen.chat_right_widget_size)
  private val emojiDimenMargin =
      resources.getDimensionPixelSize(R.dimen.chat_right_widget_margin)
  /**
   * Padding on every side shrinks the icon inside the square button of emojiDimenSize.
   */
  private val emojiDimenPadding = 10.toPx()

  private val emojiButton =
      AppCompatImageView(context).apply {
        layoutParams =
            LayoutParams(emojiDimenSize, emojiDimenSize).apply {
              gravity = Gravity.END or Gravity.BOTTOM
            }
        elevation = 3.toPx().toFloat()
        setPadding(emojiDimenPadding, emojiDimenPadding, emojiDimenPadding, emojiDimenPadding)
        setBackgroundResource(R.drawable.chat_emoji_button_bg)
        setImageResource(R.drawable.chat_emoji)
      }
  private val composeView =
      ComposeView(context).apply {
        layoutParams =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
              gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
              // A bottom margin equal to the button size raises the list so it sits just above the
              // button.
              setMargins(0, 0, 0, emojiDimenSize)
            }
      }

  init {
    logger.logEventMessage("contest_emoji", "#init", OkLogLevel.INFO)
    addView(emojiButton)
    addView(composeView)
    // Places the whole view at the bottom end of its parent, inset by the widget margin on the
    // right and by the caller's marginBottom below.
    layoutParams =
        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
          gravity = Gravity.END or Gravity.BOTTOM
          setMargins(0, 0, emojiDimenMargin, marginBottom)
        }
    // Toggles the emoji list, but only once the emojis have been set up
    emojiButton.setOnClickListener {
      if (initialized.get()) {
        playerAvatarEventManager.emojiListVisibleState().value =
            !playerAvatarEventManager.emojiListVisibleState().value
      }
    }
  }

  fun initializeEmojis() {
    if (initialized.get()) return
    initialized.set(true)
    // expandState is remembered as the manager's own state object, so a change from the button or
    // from the list recomposes this content.
    composeView.setContent {
      TriviaTheme {
        val expandState = remember { playerAvatarEventManager.emojiListVisibleState() }
        EmojisList(emojis = playerAvatarEventManager.emojiHolders(), visible = expandState.value) {
          // Toggles the list before the send starts.
          expandState.value = !expandState.value
          // The coroutine runs on the main dispatcher and is cancelled along with the scope when
          // the view detaches.
          coroutineScope.launch(dispatcherProvider.main()) {
            playerAvatarEventManager
                .sendEmoji(it.emoji) { tag -> context.getTagLabel(tag) }
                .apply {
                  // Only Error results are handled; any other result is ignored.
                  if (this is UIResultState.Error<*>) {
                    when (renderOption) {
                      is ErrorRenderOption.InputErrorMessage -> {
                        // Input errors are turned into a toast option by the host before
                        // rendering; every other render option is passed on unchanged.
                        val message =
                            host.inputErrorToToast(
                                renderOption as ErrorRenderOption.InputErrorMessage)
                        host.renderErrorOption(RenderOptionParams(renderOption = message))
                      }
                      else -> {
                        host.renderErrorOption(RenderOptionParams(renderOption = renderOption))
                      }
                    }
                  }
                }
          }
        }
      }
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    logger.logEventMessage("contest_emoji", "#onAttachedToWindow", OkLogLevel.DEBUG)
    // A new scope is made on every attach because detaching cancels the old one; the SupervisorJob
    // keeps one failed send from cancelling the others.
    coroutineScope = CoroutineScope(dispatcherProvider.main() + SupervisorJob())
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    logger.logEventMessage("contest_emoji", "#onDetachedFromWindow", OkLogLevel.DEBUG)
    // Cancels any emoji sends still running.
    coroutineScope.cancel()
  }
}
