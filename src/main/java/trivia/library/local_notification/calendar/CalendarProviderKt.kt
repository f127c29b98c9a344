package trivia.library.local_notification.calendar

import android.provider.CalendarContract

// Column order matches the cursor indices read in CalendarProvider.getAllCalendars
internal val calendarProjection = arrayOf(
    CalendarContract.Calendars._ID,
    CalendarContract.Calendars.ACCOUNT_NAME,
    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
    CalendarContract.Calendars.OWNER_ACCOUNT,
    CalendarContract.Calendars.ACCOUNT_TYPE,
    CalendarContract.Calendars.IS_PRIMARY,
    CalendarContract.Calendars.VISIBLE,
    CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL
)
