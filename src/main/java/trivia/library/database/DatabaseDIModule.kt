/*
 * Registers a single Room database with Koin and exposes each of its DAOs as a singleton taken
 * from that same instance, so every class that injects a DAO works on one shared database.
 */
package trivia.library.database

import androidx.room.Room
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** The app's database and its DAOs. */
val databaseDIModule = module {
    // Destructive fallback means that a schema version change with no migration drops and
    // recreates the tables, which loses every stored row, tokens and profile included.
    single<AppDatabase> { Room.databaseBuilder(androidContext(), AppDatabase::class.java, "app_database").fallbackToDestructiveMigration().build() }
    single { get<AppDatabase>().getTokenEntityDao() }
    single { get<AppDatabase>().getProfileEntityDao() }
    single { get<AppDatabase>().getMutedUserEntityDao() }
    single { get<AppDatabase>().getAutoPopupEntityDao() }
    single { get<AppDatabase>().getLocalNotificationEntityDao() }
    single { get<AppDatabase>().getCalendarEventEntityDao() }
}
