/*
 * A process-wide singleton that holds a mutable flag and an untyped map.
 */
package trivia.feature.auto_popup.domain

object AutoPopupMemory {
    var flag: Boolean = false
    val cache = mutableMapOf<Any, Any>()
}
