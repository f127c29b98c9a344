/*
 * Hands each event function passed to invoke to the operation queue that
 * AvatarsBgView.addToOperationQueueOf returns for the held view.
 */
package trivia.flow.contest.avatars_bg_view

import kotlin.Unit
import kotlin.jvm.functions.Function1

internal class AutoPilotEventForwarder(
    private val view: AvatarsBgView
) : Function1<Function1<Any?, Unit>, Unit> {
    override fun invoke(event: Function1<Any?, Unit>) {
        forwardEvent(event)
    }

    private fun forwardEvent(event: Function1<Any?, Unit>) {
        AvatarsBgView.addToOperationQueueOf(view).invoke(event)
    }
}
