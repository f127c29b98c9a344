/*
 * Describes the stake summary screen to the screen container: its tag, whether it is kept on the
 * back stack, and its transitions for forward and back navigation. Each value comes from a
 * constructor argument with a default, and the getters only return these. equals, hashCode and
 * toString are written by hand over the same six values.
 */
package trivia.flow.earning

import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenTransition
import trivia.flow.core.screen_container.models.slideFromEnd
import trivia.flow.core.screen_container.models.slideFromEndCopy
import trivia.flow.core.screen_container.models.slideFromStart
import trivia.flow.core.screen_container.models.slideFromStartCopy

class StakeSummaryScreenInfo constructor(
    private val screenTag: String = "stake_summary_screen",
    private val storeInStack: Boolean = true,
    override val enterTransition: ScreenTransition = slideFromEnd(),
    override val exitTransition: ScreenTransition = slideFromStart(),
    private val enterTransitionGoBack: ScreenTransition = slideFromStartCopy(),
    private val exitTransitionGoBack: ScreenTransition = slideFromEndCopy(),
) : ScreenInfo {

    /**
     * Back navigation uses the separate go-back transitions, by default the copy variants of slide
     * from start and slide from end.
     */
    override val popEnterTransition: ScreenTransition
        get() = enterTransitionGoBack

    override val popExitTransition: ScreenTransition
        get() = exitTransitionGoBack

    override val tag: String
        get() = screenTag

    /**
     * Defaults to true, so by default the screen is stored in the stack.
     */
    override val isStackable: Boolean
        get() = storeInStack

    /**
     * Two instances are equal only when all six constructor values match, compared with each
     * transition type's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StakeSummaryScreenInfo) return false

        if (screenTag != other.screenTag) return false
        if (storeInStack != other.storeInStack) return false
        if (enterTransition != other.enterTransition) return false
        if (exitTransition != other.exitTransition) return false
        if (enterTransitionGoBack != other.enterTransitionGoBack) return false
        return exitTransitionGoBack == other.exitTransitionGoBack
    }

    /**
     * Combines the same six values as equals with the usual multiplier of 31, with the Boolean
     * counted as 1 or 0, so equal instances get equal hashes.
     */
    override fun hashCode(): Int {
        var result = screenTag.hashCode()
        result = 31 * result + (if (storeInStack) 1 else 0)
        result = 31 * result + enterTransition.hashCode()
        result = 31 * result + exitTransition.hashCode()
        result = 31 * result + enterTransitionGoBack.hashCode()
        result = 31 * result + exitTransitionGoBack.hashCode()
        return result
    }

    override fun toString(): String {
        return "StakeSummaryScreenInfo(" +
                "screenTag=$screenTag, " +
                "storeInStack=$storeInStack, " +
                "enterTransition=$enterTransition, " +
                "exitTransition=$exitTransition, " +
                "enterTransitionGoBack=$enterTransitionGoBack, " +
                "exitTransitionGoBack=$exitTransitionGoBack" +
                ")"
    }


}
