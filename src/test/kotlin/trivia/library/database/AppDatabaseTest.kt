/*
 * Takes the DAOs from the Koin graph that the Robolectric Application starts and checks the stored
 * tables. Profile and token tables keep only the last row inserted, mutes and notifications are
 * removed by time or key, and a database file left with an older schema is replaced when the app
 * opens it. Each test asks Koin for its DAOs only after the Application exists.
 */
package trivia.library.database

import android.database.sqlite.SQLiteDatabase
import java.math.BigDecimal
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import trivia.library.database.dao.LocalNotificationEntityDao
import trivia.library.database.dao.MutedUserEntityDao
import trivia.library.database.dao.ProfileEntityDao
import trivia.library.database.dao.TokenEntityDao
import trivia.library.database.entity.LocalNotificationEntity
import trivia.library.database.entity.MutedUserEntity
import trivia.library.database.entity.ProfileEntity
import trivia.library.database.entity.TokenEntity

/** The app's database as the Application's Koin graph opens it. */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    /**
     * The Application is created first, and its start-up is what fills GlobalContext, which is why
     * the lambda ignores its argument.
     */
    private val koin by lazy { RuntimeEnvironment.getApplication().let { GlobalContext.get() } }

    @Test
    fun profileAndTokensAreStoredOneRowEach() = runBlocking {
        val profiles = koin.get<ProfileEntityDao>()
        // The profile table starts empty, so getProfile answers null rather than throwing.
        assertNull(profiles.getProfile())
        profiles.insert(ProfileEntity(username = "ann", profileId = "p1", sex = "f", withdrawableDepositAmount = BigDecimal("1.50")))
        // A second insert replaces the first row rather than adding one.
        profiles.insert(ProfileEntity(username = "bob", profileId = "p2", sex = "m", email = "b@x"))
        // The whole entity is compared, so bob's row must hold its own defaults and none of ann's
        // values, such as the 1.50 amount.
        assertEquals(ProfileEntity(username = "bob", profileId = "p2", sex = "m", email = "b@x"), profiles.observeProfile().first())
        // The update names no profile and acts on the single stored row.
        profiles.updateWithdrawableDepositAmount(BigDecimal("2.25"))
        assertEquals(BigDecimal("2.25"), profiles.getProfile()?.withdrawableDepositAmount)
        profiles.deleteAll()
        assertNull(profiles.getProfile())

        val tokens = koin.get<TokenEntityDao>()
        assertFalse(tokens.hasToken())
        tokens.insert(TokenEntity(accessToken = "a1", refreshToken = "r1", accessTokenExpiresAt = 1, refreshTokenExpiresAt = 2))
        // After the second insert only the "a2" row remains.
        tokens.insert(TokenEntity(accessToken = "a2", refreshToken = "r2", accessTokenExpiresAt = 3, refreshTokenExpiresAt = 4))
        assertTrue(tokens.hasToken())
        assertEquals(listOf("a2"), tokens.getTokens().map { it.accessToken })
    }

    @Test
    fun expiredMutesAndOldNotificationsAreDeleted() = runBlocking {
        val mutes = koin.get<MutedUserEntityDao>()
        // Each mute is a username with an end time, and 0 stands for a mute with no end.
        listOf("forever" to 0L, "past" to 50L, "now" to 100L, "later" to 101L).forEach { mutes.insert(MutedUserEntity(it.first, it.second)) }
        // At time 100, "past" (50) and "now" (100) are deleted, so an end time equal to the
        // current time counts as expired and 0 is kept; the call returns the 2 rows deleted.
        assertEquals(2, mutes.deleteExpired(100))
        assertEquals(setOf("forever", "later"), mutes.getActive(100).map { it.username }.toSet())

        val notifications = koin.get<LocalNotificationEntityDao>()
        // The last argument is the notification time, as findByKey("3") returning 30 shows.
        notifications.insert(LocalNotificationEntity("1", "contest", 1, "{}", 10))
        notifications.insert(LocalNotificationEntity("2", "contest", 2, "{}", 20))
        notifications.insert(LocalNotificationEntity("3", "spin", 3, "{}", 30))
        // Only the row at time 10 goes: the row at exactly 20 is kept, so the cut-off is strictly
        // older than the given time.
        notifications.deleteOlderThan(20)
        assertEquals(listOf("2"), notifications.getAllByTag("contest").map { it.id })
        assertEquals(30L, notifications.findByKey("3").single().notificationTime)
        notifications.deleteByKey("3")
        // After row 3 is deleted by key, only row 2 is left, and deleteAll returns that count of
        // 1.
        assertEquals(1, notifications.deleteAll())
    }

    @Test
    fun databaseLeftByAnEarlierVersionIsReplacedOnOpen() = runBlocking {
        val file = RuntimeEnvironment.getApplication().getDatabasePath("app_database")
        // The databases directory may not exist before the app has opened any database.
        file.parentFile?.mkdirs()
        // Writes a file under the app's database name with schema version 11 and a token table
        // holding only two columns.
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("CREATE TABLE TokenEntity (id INTEGER NOT NULL, accessToken TEXT NOT NULL, PRIMARY KEY(id))")
            version = 11
            close()
        }
        // Opening through Koin must discard that schema rather than fail; inserting all four token
        // fields proves the table was recreated.
        val tokens = koin.get<TokenEntityDao>()
        tokens.insert(TokenEntity(accessToken = "a1", refreshToken = "r1", accessTokenExpiresAt = 1, refreshTokenExpiresAt = 2))
        assertEquals(listOf("a1"), tokens.getTokens().map { it.accessToken })
    }
}
