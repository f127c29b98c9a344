/*
 * Lets a popup with no count limit show and marks its name in AutoPopupMemory.cache.
 */
package trivia.feature.auto_popup.domain.use_case

import trivia.feature.auto_popup.domain.AutoPopupMemory
import trivia.feature.auto_popup.domain.AutoPopupName

class ProcessAutoPopupUnlimitedCount {
    fun allowUnlimited(name: AutoPopupName): Boolean {
        AutoPopupMemory.cache[name] = true
        return true
    }
}
