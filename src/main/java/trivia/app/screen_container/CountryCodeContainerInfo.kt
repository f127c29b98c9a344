/*
 * Describes a screen container with no defaults, so all five values are required, and because they
 * are var, they can be reassigned later. Hand-written equals, hashCode and toString cover exactly
 * those five values, as a data class would.
 */
package trivia.app.screen_container

import trivia.flow.core.screen_container.ScreenContainerInfo
import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.core.screen_container.models.ScreenStackStrategy

class CountryCodeContainerInfo(
    var containerTag: String,
    var containerLayoutId: Int,
    var screenStackStrategy: ScreenStackStrategy,
    var defaultScreenInfo: ScreenInfo,
    var screenInfoList: List<ScreenInfo>
) : ScreenContainerInfo {
    override val tag: String get() = containerTag
    override val screenInfo: ScreenInfo get() = defaultScreenInfo
    override val stackStrategy: ScreenStackStrategy get() = screenStackStrategy
    override val screens: List<ScreenInfo> get() = screenInfoList
    /**
     * Reports containerLayoutId, a view id, not a count of screens.
     */
    override val stackSize: Int get() = containerLayoutId

    /**
     * Equality reads the mutable fields, so reassigning one changes equals and hashCode. An
     * instance stored as a hash key or set member must not be modified while it is stored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CountryCodeContainerInfo) return false

        if (containerTag != other.containerTag) return false
        if (containerLayoutId != other.containerLayoutId) return false
        if (screenStackStrategy != other.screenStackStrategy) return false
        if (defaultScreenInfo != other.defaultScreenInfo) return false
        if (screenInfoList != other.screenInfoList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = containerTag.hashCode()
        // Every field compared in equals feeds this hash, so equal instances always hash alike.
        result = 31 * result + containerLayoutId
        result = 31 * result + screenStackStrategy.hashCode()
        result = 31 * result + defaultScreenInfo.hashCode()
        result = 31 * result + screenInfoList.hashCode()
        return result
    }

    override fun toString(): String {
        return "CountryCodeContainerInfo(containerTag=$containerTag, containerLayoutId=$containerLayoutId, screenStackStrategy=$screenStackStrategy, defaultScreenInfo=$defaultScreenInfo, screenInfoList=$screenInfoList)"
    }
}
