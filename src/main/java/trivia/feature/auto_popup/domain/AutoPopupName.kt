/*
 * A closed set of auto-popup kinds, each carrying a fixed string value.
 */
package trivia.feature.auto_popup.domain

sealed class AutoPopupName(val value: String) {
    object HomeAuto : AutoPopupName("home")
    object HomeSpecialPackage : AutoPopupName("home_special_package")
    object ScheduleListAuto : AutoPopupName("schedule_list")
}
