/*
 * Contract for checking Google and Huawei service availability and picking the active one.
 */
package trivia.library.mobile_services.domain

import trivia.library.core.model.MobileServiceType

interface MobileServiceProvider {
    fun isGmsAvailable(): Boolean
    fun isHmsAvailable(): Boolean
    fun getActiveService(): MobileServiceType?
}
