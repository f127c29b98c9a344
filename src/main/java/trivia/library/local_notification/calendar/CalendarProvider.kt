/*
 * Reads, creates and removes device calendar entries through the Android calendar content
 * provider, running each provider query or write on the injected IO dispatcher. getAllCalendars
 * turns each calendar row into a CalendarMeta, getFirstWriteableCalendar picks one of those, and
 * addEventAndReminder writes an event plus an alert reminder under the chosen calendar's id. When
 * the reminder insert fails, addEventAndReminder calls deleteEventAndReminder to remove the event
 * it just inserted, so a CalendarAddResult is returned only when both rows were created. Failures
 * seen in provider results are logged and turned into null, empty lists or warnings.
 */
package trivia.library.local_notification.calendar

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.CalendarContract

import androidx.core.content.ContextCompat

import java.util.TimeZone

import kotlinx.coroutines.withContext

import okhttp3.internal.closeQuietly

import trivia.library.core.providers.DispatcherProvider
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.local_notification.calendar.model.CalendarAddResult
import trivia.library.local_notification.calendar.model.CalendarEventModel
import trivia.library.local_notification.calendar.model.CalendarMeta
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

/**
 * Holds no mutable state of its own; every calendar read and write goes through appContext's
 * content resolver.
 */
class CalendarProvider constructor(private val appContext: Context, private val environment: EnvironmentProvider, private val dispatcherProvider: DispatcherProvider, private val logger: OKLogger) {

    suspend fun addEventAndReminder(event: CalendarEventModel, calendar: CalendarMeta): CalendarAddResult? {
        return withContext(dispatcherProvider.io()) {
            val values = ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendar.id)
                // Start and end are stored as given, while the event time zone is the device's
                // default zone id at the moment of the call.
                put(CalendarContract.Events.DTSTART, event.startTimeUTC)
                put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
                put(CalendarContract.Events.DTEND, event.endTimeUTC)
                put(CalendarContract.Events.TITLE, event.title)
            }

            val eventUri = appContext.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
            // The provider returns the new row's URI, whose last path segment is the row id, so a
            // URI ending in /42 gives eventId 42; a null URI or a non-numeric segment gives null.
            val eventId = eventUri?.lastPathSegment?.toLongOrNull()

            val reminderId = if (eventId != null) {
                val reminderValue = ContentValues().apply {
                    // Zero minutes makes the alert fire at the event's start time.
                    put(CalendarContract.Reminders.MINUTES, 0)
                    put(CalendarContract.Reminders.EVENT_ID, eventId)
                    put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
                }

                val reminderUri = appContext.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminderValue)
                reminderUri?.lastPathSegment?.toLongOrNull()
            } else null

            // The event exists but its reminder does not, so the event is deleted again and null
            // is returned instead of leaving an event with no reminder.
            if (reminderId == null && eventId != null) {
                logger.logEventMessage("calendar", "Abort addEvent because addReminder failed", OkLogLevel.ERROR)
                deleteEventAndReminder(eventId, calendarReminderId = null)
                return@withContext null
            }

            return@withContext if (eventId != null && reminderId != null) {
                // run on the logger's return value only lets the block yield the result after the
                // success message is logged.
                logger.logEventMessage("calendar", "#addEventAndReminder success", OkLogLevel.INFO).run {
                    CalendarAddResult(eventId, reminderId)
                }
            }
            else {
                // Reached only when the event insert failed, because the case with an event but no
                // reminder already returned above.
                logger.logEventMessage("calendar", "#addEventAndReminder failed", OkLogLevel.ERROR)
                null
            }
        }
    }

    suspend fun deleteEventAndReminder(calendarEventId: Long, calendarReminderId: Long?) {
        withContext(dispatcherProvider.io()) {
            logger.logEventMessage("calendar", "deleteEventAndReminder", OkLogLevel.INFO)

            calendarEventId.let { eventId ->
                val event = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
                // Delete returns the number of removed rows; zero only logs a warning, so deleting
                // an already-removed event does not throw here.
                val deleted = appContext.contentResolver.delete(event, null, null)
                if (deleted <= 0) {
                    logger.logEventMessage("calendar", "No event found to delete with this ID", OkLogLevel.WARNING)
                }
            }

            // A null reminder id skips reminder deletion, which is how the rollback in
            // addEventAndReminder calls this.
            calendarReminderId?.let { reminderId ->
                val reminder = ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, reminderId)
                val deleted = appContext.contentResolver.delete(reminder, null, null)
                if (deleted <= 0) {
                    logger.logEventMessage("calendar", "No reminder found to delete with this ID", OkLogLevel.WARNING)
                }
            }
        }
    }

    suspend fun getAllCalendars(): List<CalendarMeta> {
        return withContext(dispatcherProvider.io()) {
            val read = ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_CALENDAR)
            val write = ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_CALENDAR)
            // Both read and write calendar permission are required; if either is missing, callers
            // get an empty list, the same as for a device with no calendars.
            return@withContext if (read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED) {

                val calendars = mutableListOf<CalendarMeta>()
                val uri: Uri = CalendarContract.Calendars.CONTENT_URI
                val cursor = appContext.contentResolver.query(uri, calendarProjection, null, null, null)

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Indices 0 to 7 follow the column order of calendarProjection, so
                        // reordering that array changes which field each read fills.
                        val calendarId = cursor.getLong(0)
                        // Each column after the id falls back to an empty string or 0 on a null or
                        // failed read, logging any exception, so one bad column does not drop the
                        // row.
                        val accountName = try { cursor.getString(1) ?: "" } catch (e: Exception) { logger.logException(e);"" }
                        val displayName = try { cursor.getString(2) ?: "" } catch (e: Exception) { logger.logException(e); "" }
                        val ownerAccount = try { cursor.getString(3) ?: "" } catch (e: Exception) { logger.logException(e); "" }
                        val accountType = try { cursor.getString(4) ?: "" } catch (e: Exception) { logger.logException(e); "" }
                        val primary = try { cursor.getInt(5) } catch (e: Exception) { logger.logException(e); 0 }
                        val visible = try { cursor.getInt(6) } catch (e: Exception) { logger.logException(e); 0 }
                        val accessLevel = try { cursor.getInt(7) } catch (e: Exception) { logger.logException(e); 0 }

                        // Integer flags become Booleans by a non-zero test, so primary 1 gives
                        // true and 0 gives false.
                        calendars.add(
                            CalendarMeta(
                            calendarId, accountName, displayName,
                            ownerAccount, accountType, primary != 0, visible != 0, accessLevel
                        ))
                    }
                } else {
                    logger.logEventMessage("calendar", "#getAllCalendars() Cursor is null", OkLogLevel.WARNING)
                }
                cursor?.closeQuietly()

                // Returns a read-only copy of the collected rows.
                calendars.toList()
            }
            else logger.logEventMessage("calendar", "Permission not granted!", OkLogLevel.WARNING).run { emptyList() }
        }
    }

    suspend fun getFirstWriteableCalendar(calendars: List<CalendarMeta>, calendarId: Long? = null): CalendarMeta? {
        // An empty list returns null at once, without the warning logged below.
        if (calendars.isEmpty()) return null

        // A calendar matching calendarId wins whatever its flags; otherwise the first calendar in
        // list order that is local, visible and editable is taken, then one that is visible with
        // owner access, then one that is visible with edit access.
        return withContext(dispatcherProvider.default()) {
            // Prefer explicitly provided calendarId
            calendarId?.let { providedId ->
                calendars.find { it.id == providedId }?.let { return@withContext it }
            }

            // Find local account calendar that is visible and writable
            calendars.find { it.isLocalAccount && it.isVisible && it.hasEditAccess }
                ?: calendars.find { it.isVisible && it.hasOwnerAccess }
                ?: calendars.find { it.isVisible && it.hasEditAccess }
        }.also {
            // Logged only for a non-empty list in which neither the requested id nor any of the
            // three fallback checks matched.
            if (it == null) {
                logger.logEventMessage("calendar", "No writable calendar found from ${calendars.size} calendars", OkLogLevel.WARNING)
            }
        }
    }
}
