/*
 * Adapts PlayerAvatarEventManager.buildFailureRenderOption, with its stored callback bound, into a
 * plain function from FailureType to ErrorRenderOption.
 */
package trivia.ui_adapter.contest.player_avatars

import trivia.library.core.wrapper.FailureType
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption

internal class UpdateEmojiErrorRender(val manager: PlayerAvatarEventManager, val function: (Any?) -> Any?): Function1<FailureType, ErrorRenderOption> {
    override fun invoke(failure: FailureType): ErrorRenderOption {
        // The callback is forwarded untouched, and the manager decides what it receives.
        return this.manager.buildFailureRenderOption(failure, this.function)
    }
}
