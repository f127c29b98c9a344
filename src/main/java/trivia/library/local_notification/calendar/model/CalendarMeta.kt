/*
 * Mirrors one Android calendar's row and derives its access and account flags.
 */
package trivia.library.local_notification.calendar.model

import android.provider.CalendarContract

data class CalendarMeta(
    val id: Long,
    val accountName: String,
    val displayName: String,
    val ownerName: String,
    val accountType: String,
    val isPrimary: Boolean,
    val isVisible: Boolean,
    val accessLevel: Int,
) {
    /**
     * CalendarContract access levels rise with privilege, so contributor and above, owner
     * included, counts as editable.
     */
    val hasEditAccess get() = accessLevel >= CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR
    /**
     * Comparison ignores case, so any casing of the local type matches.
     */
    val isLocalAccount: Boolean get() = accountType.equals(CalendarContract.ACCOUNT_TYPE_LOCAL, true)
    val hasOwnerAccess: Boolean get() = accessLevel >= CalendarContract.Calendars.CAL_ACCESS_OWNER
}
