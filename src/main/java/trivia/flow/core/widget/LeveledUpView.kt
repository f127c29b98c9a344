/*
 * A level-up screen that plays a confetti animation and a level-up animation together: start plays
 * both, and stop cancels both. setCallbacks passes the animation-end callback to the embedded
 * wisdom point view and connects the close button to the close action.
 */
package trivia.flow.core.widget

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import trivia.flow.core.databinding.LeveledUpViewBinding

class LeveledUpView(
    context: Context
) : ConstraintLayout(context) {
    val binding: LeveledUpViewBinding = LeveledUpViewBinding.inflate(LayoutInflater.from(context), this)

    fun start(){
        binding.confettiAnimationView.playAnimation()
        binding.leveledUpAnimationView.playAnimation()
    }

    fun stop(){
        binding.confettiAnimationView.cancelAnimation()
        binding.leveledUpAnimationView.cancelAnimation()
    }

    fun setCallbacks(
        animationEndCallback: () -> Unit,
        closeAction: () -> Unit
    ){
        // The wisdom point view is marked as rendered once before its end callback is registered.
        binding.wisdomPointView.setRenderedOnce(true)
        binding.wisdomPointView.setLeveledUpEndCallback(animationEndCallback)
        binding.imageClose.setOnClickListener {
            closeAction.invoke()
        }
    }
}
