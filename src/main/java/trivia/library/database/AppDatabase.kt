/*
 * Declares the Room database over six entity tables, with BigDecimal columns converted by
 * BigDecimalTypeConverter. Room generates the implementation behind each abstract DAO getter, one
 * getter per table. clearAllTables wipes every row but keeps the schema.
 */
package trivia.library.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import trivia.library.database.dao.AutoPopupEntityDao
import trivia.library.database.dao.CalendarEventEntityDao
import trivia.library.database.dao.LocalNotificationEntityDao
import trivia.library.database.dao.MutedUserEntityDao
import trivia.library.database.dao.ProfileEntityDao
import trivia.library.database.dao.TokenEntityDao
import trivia.library.database.entity.AutoPopupEntity
import trivia.library.database.entity.CalendarEventEntity
import trivia.library.database.entity.LocalNotificationEntity
import trivia.library.database.entity.MutedUserEntity
import trivia.library.database.entity.ProfileEntity
import trivia.library.database.entity.TokenEntity
import trivia.library.database.type_converter.BigDecimalTypeConverter

/** The app's Room database (AppDatabase_Impl creates and checks its six tables). */
@Database(
    entities = [TokenEntity::class, ProfileEntity::class, MutedUserEntity::class, AutoPopupEntity::class,
        LocalNotificationEntity::class, CalendarEventEntity::class],
    version = 12
)
/**
 * Registered at database level, so any entity or DAO of this database may use BigDecimal fields.
 */
@TypeConverters(BigDecimalTypeConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getTokenEntityDao(): TokenEntityDao
    abstract fun getProfileEntityDao(): ProfileEntityDao
    abstract fun getMutedUserEntityDao(): MutedUserEntityDao
    abstract fun getAutoPopupEntityDao(): AutoPopupEntityDao
    abstract fun getLocalNotificationEntityDao(): LocalNotificationEntityDao
    abstract fun getCalendarEventEntityDao(): CalendarEventEntityDao

    /** Empties the six tables in one transaction. */
    override fun clearAllTables() {
        // The deletes share one transaction, so a failure partway rolls them all back and no table
        // is left half cleared.
        runInTransaction {
            // The names are the entity class names, which Room uses when no tableName is set.
            // Renaming an entity or giving it a tableName means updating this list, or the DELETE
            // fails on a missing table.
            listOf("TokenEntity", "ProfileEntity", "MutedUserEntity", "AutoPopupEntity", "LocalNotificationEntity",
                "CalendarEventEntity").forEach { openHelper.writableDatabase.execSQL("DELETE FROM `$it`") }
        }
    }
}
