package trivia.feature.auth

import android.content.Intent
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.RobolectricTestRunner
import com.google.android.gms.auth.api.signin.GoogleSignIn
import trivia.feature.auth.domain.refresh_auth.FetchNewTokens
import trivia.feature.auth.domain.refresh_auth.IsAccessTokenExpired
import trivia.feature.auth.domain.refresh_auth.IsAccessTokenExpiresSoon
import trivia.feature.auth.domain.refresh_auth.IsRefreshTokenExpired
import trivia.feature.google_login.domain.GoogleLogin
import trivia.feature.huawei_login.domain.HuaweiLogin
import trivia.feature.huawei_login.domain.HuaweiSignInManager
import com.huawei.hms.support.hwid.HuaweiIdAuthManager
import trivia.feature.profile.domain.model.ProfileModel
import trivia.flow.login.TokenTable
import trivia.flow.login.missingPartsModule
import trivia.library.core.RxBus
import trivia.library.core.app_session.UserAuthManager
import trivia.library.core.app_session.model.ForceLogoutEvent
import trivia.library.core.wrapper.Either
import trivia.library.core.wrapper.FailureType
import trivia.library.core.wrapper.Outcome
import trivia.library.database.entity.TokenEntity
import trivia.stub_server.AuthRoutes
import trivia.stub_server.GameServer
import trivia.ui_adapter.contest.startServer
import trivia.await

/** The rules the sign-in rests on, through the app's Koin graph and the game server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AuthRulesTest {

    private lateinit var server: GameServer
    private val tokens = TokenTable()
    private val savedProfiles = mutableListOf<ProfileModel>()
    /**
     * Epoch milliseconds. The lambda given in setUp reads this field on every call, so a test that
     * assigns now later changes the time the rules see.
     */
    private var now = 1_800_000_000_000L

    @Before
    fun setUp() {
        server = startServer()
        // Loaded for each test with that test's fresh token table and profile list.
        loadKoinModules(missingPartsModule(tokens, savedProfiles) { now })
    }

    @After
    fun tearDown() {
        FirebaseAuth.getInstance().signOut() // the signed-in user would stay for the next tests
        server.stop()
    }

    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /**
     * Expiry values are in seconds, as the tests derive them from now / 1000.
     */
    private fun store(accessExpiresAt: Long, refreshExpiresAt: Long, access: String = "at", refresh: String = "rt") {
        tokens.row = TokenEntity(accessToken = access, refreshToken = refresh, accessTokenExpiresAt = accessExpiresAt, refreshTokenExpiresAt = refreshExpiresAt)
    }

    @Test
    fun `tokens expire at their expiry second, and expire soon within three days of it`() = await {
        val nowS = now / 1000
        val expired = koin<IsAccessTokenExpired>()
        val soon = koin<IsAccessTokenExpiresSoon>()
        val refreshExpired = koin<IsRefreshTokenExpired>()

        // The access token runs out in an hour: it is not expired but falls within three days, so
        // soon is true; the refresh token, 30 days out, is not expired.
        store(accessExpiresAt = nowS + 3600, refreshExpiresAt = nowS + 30 * 86400)
        assertFalse(expired())
        assertTrue(soon())
        assertFalse(refreshExpired())

        // nowS + 259201 is one second past the three-day window, and nowS + 259200 is inside it,
        // so the bound is inclusive.
        store(accessExpiresAt = nowS + 3 * 86400 + 1, refreshExpiresAt = nowS + 30 * 86400)
        assertFalse(soon())
        store(accessExpiresAt = nowS + 3 * 86400, refreshExpiresAt = nowS + 30 * 86400)
        assertTrue(soon())

        // An expiry equal to the current second already counts as expired.
        store(accessExpiresAt = nowS, refreshExpiresAt = nowS)
        assertTrue(expired())
        assertTrue(refreshExpired())

        // Nothing stored: expired.
        tokens.row = null
        assertTrue(expired())
        assertTrue(refreshExpired())
    }

    @Test
    fun `an expired access token is refreshed at the server before it is handed out`() {
        now = System.currentTimeMillis()
        val session = AuthRoutes.issue(server, "uid-1", accessTtl = -60)
        store(session.accessExpiresAt, session.refreshExpiresAt, session.accessToken, session.refreshToken)

        val userAuthManager = koin<UserAuthManager>()
        // authenticate must get new tokens from the server. The token it returns differs from the
        // old one, belongs to uid-1, and the table now holds the new refresh token.
        val token = await { userAuthManager.authenticate() }

        assertNotEquals(session.accessToken, token)
        val renewed = AuthRoutes.sessionOf(server, token)
        assertNotNull(renewed)
        assertEquals("uid-1", renewed!!.uid)
        assertEquals(renewed.refreshToken, tokens.row!!.refreshToken)
        // The stored expiry is in seconds, so it is multiplied by 1000 before being compared with
        // now in milliseconds.
        assertTrue(tokens.row!!.accessTokenExpiresAt * 1000 > now)
    }

    @Test
    fun `a refresh the server refuses with a 4xx forces a logout, and leaves the tokens`() {
        now = System.currentTimeMillis()
        // The access token expired a minute ago and the refresh token is valid for an hour, but
        // the server does not know "rt-unknown".
        store(accessExpiresAt = now / 1000 - 60, refreshExpiresAt = now / 1000 + 3600, refresh = "rt-unknown")
        val scope = CoroutineScope(Dispatchers.Default)
        val events = mutableListOf<Any>()
        RxBus.listen(ForceLogoutEvent::class.java, Dispatchers.Default) { synchronized(events) { events += it } }.launchIn(scope)
        // Gives the listener on Dispatchers.Default time to start before the refresh can publish.
        Thread.sleep(100)

        val fetchNewTokens = koin<FetchNewTokens>()
        val result = await { fetchNewTokens() }

        assertEquals(401, result.code)
        assertNull(result.token)
        val until = System.currentTimeMillis() + 60_000
        // The event arrives on another thread, so the list is read under its lock and polled for
        // up to 60 s.
        while (synchronized(events) { events.isEmpty() } && System.currentTimeMillis() < until) Thread.sleep(20)
        scope.cancel()
        assertEquals(listOf(ForceLogoutEvent()), synchronized(events) { events.toList() })
        assertEquals("rt-unknown", tokens.row!!.refreshToken)
    }

    @Test
    fun `a sign-in the user cancels in Google's chooser stores no token`() {
        // An intent with only the sign-in action and no account stands for the chooser being
        // dismissed.
        val chooserAnswer = Intent(GoogleSignIn.ACTION_SIGN_IN) // no account picked

        val googleLogin = koin<GoogleLogin>()
        val result = await { googleLogin.login(Either.Left(chooserAnswer)) }

        assertEquals(Outcome.Error<Any?>(FailureType.LoginCancelled), result)
        assertNull(tokens.row)
        assertTrue(savedProfiles.isEmpty())
    }

    @Test
    fun `a Huawei ID sign-in becomes the server's session, and backing out of it is cancelled`() {
        now = System.currentTimeMillis()
        val manager = koin<HuaweiSignInManager>()
        val huaweiLogin = koin<HuaweiLogin>()
        val signInIntent = await { manager.silentSignIn() }

        // A copy of the silent sign-in intent without EXTRA_ACCOUNT is read as a cancellation and
        // stores nothing.
        val cancelled = await { huaweiLogin.login(Either.Left(Intent(signInIntent))) }
        assertEquals(Outcome.Error<Any?>(FailureType.LoginCancelled), cancelled)
        assertNull(tokens.row)

        val chosen = Intent(signInIntent).putExtra(HuaweiIdAuthManager.EXTRA_ACCOUNT, "lin@example.com")
        assertTrue(await { huaweiLogin.login(Either.Left(chosen)) } is Outcome.Success)
        val session = AuthRoutes.sessionOf(server, tokens.row!!.accessToken)
        assertEquals("hw_lin", session!!.uid)
        assertEquals("lin", savedProfiles.last().userName)
    }
}
