/*
 * Exercises the profile screen reached from the home host's bottom menu: editing the country,
 * uploading an avatar, linking Google or WhatsApp accounts, and logging out. Most tests sign a
 * guest in at the server through the lazy token, which also stores the session the home host
 * reads, and then open the profile through openProfile. The photo test instead runs the full
 * sign-in from the start. Each step waits with await, and outcomes are checked on screen and in
 * the server's store or the token table.
 */
package trivia.flow.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.net.Uri
import android.widget.ImageView
import java.io.File
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import trivia.await
import trivia.OpenScreens
import trivia.flow.core.dropdown.DropdownOverlaySheet
import trivia.flow.home.HomeScreenHost
import trivia.signInFromStart
import trivia.library.database.dao.TokenEntityDao
import trivia.feature.firebase_auth.domain.FirebaseUserManager
import trivia.stub_server.AuthRoutes
import trivia.flow.login.signInAtStandIn
import trivia.stub_server.GameServer
import trivia.stub_server.HomeRoutes
import trivia.ui_adapter.contest.startServer

/** A signed-in guest opens the profile from the home host's bottom menu. */
@RunWith(RobolectricTestRunner::class)
class ProfileEditScreenTest {
    private val screens = OpenScreens()

    /**
     * Assigned in setUp; the lazy token reads it, so token must not be touched before setUp has
     * run.
     */
    private lateinit var server: GameServer
    /** A signed-in guest at the server, signed in as sign-in stores it (the test from the start signs in there). */
    private val token by lazy { signInAtStandIn(server, "guest") }

    @Before
    fun setUp() {
        server = startServer()
    }

    @After
    fun tearDown() {
        screens.closeAll()
        FirebaseAuth.getInstance().signOut()
        server.stop()
    }

    /** The home host, and its profile screen opened from the last item of the bottom menu once the user's profile shows. */
    private fun openProfile(host: HomeScreenHost = token.let { screens.open(HomeScreenHost::class.java) }): Pair<HomeScreenHost, ProfileEditScreen> {
        // The default host argument reads token first, so the guest is signed in before the host
        // opens; the profile is the last bottom-menu item, whatever the menu's size.
        host.binding.bottomMenu.getChildAt(host.binding.bottomMenu.childCount - 1).performClick()
        val screen = await("the profile screen") { host.supportFragmentManager.findFragmentByTag("edit_profile_screen") as? ProfileEditScreen }
        // A non-blank username means the profile has loaded before any test taps on it.
        await("the user's profile") { screen.view?.findViewById<TextView>(R.id.textUsername)?.text?.toString()?.takeIf { it.isNotBlank() } }
        return host to screen
    }

    @Test
    fun `the edit popup picks a country from the list and saves it at the server`() {
        val (_, screen) = openProfile()
        // labelEdit opens the edit popup, which the screen keeps as profileEditPopup.
        screen.requireView().findViewById<View>(R.id.labelEdit)!!.performClick()
        val popup = screen.profileEditPopup
        assertEquals(true, popup.isShowing())

        // a tap while the screen's first load of the countries runs only loads them: the list is tapped once they are in
        await("the countries' load") { (!screen.profileViewModel.hasNoCountries() && popup.binding.textCountry.isEnabled).takeIf { it } }
        popup.binding.textCountry.performClick()
        val sheet = await("the countries") {
            (screen.parentFragmentManager.findFragmentByTag("dropdown_overlay_sheet") as? DropdownOverlaySheet<*>)
                ?.takeIf { (it.view?.findViewById<RecyclerView>(trivia.flow.core.R.id.recycler_view)?.adapter?.itemCount ?: 0) > 0 }
        }
        val list = sheet.requireView().findViewById<RecyclerView>(trivia.flow.core.R.id.recycler_view)!!
        // the sheet's rows as its adapter makes them; a tap on a row chooses its country
        val adapter = list.adapter!!
        // Every row is built with view type 0 and bound off screen, and the row whose text reads
        // Spain is chosen.
        val spain = (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, position) }.itemView
        }.first { it.findViewById<TextView>(trivia.flow.core.R.id.text_dropdown)!!.text == "Spain" }
        // A click on the row's item view is how the sheet picks a country.
        spain.performClick()
        await("the chosen country") { popup.binding.textCountry.text.toString().takeIf { it == "Spain" } }

        popup.binding.labelSave.performClick()
        // The location text changes only after the save has returned from the server.
        await("the saved country") { screen.view?.findViewById<TextView>(R.id.textLocation)?.text?.toString()?.takeIf { it == "Spain" } }
        val user = HomeRoutes.userOf(server, token)
        // The server stores the two-letter country code, not the display name.
        assertEquals("ES", user.countryCode)
    }

    /** The colour in the middle of the picture [image] shows (the last of a cross-fade's pictures). */
    private fun middleColour(image: ImageView): Int? {
        // While a TransitionDrawable is cross-fading, its last layer is the picture being faded
        // in.
        val shown = image.drawable.let { if (it is TransitionDrawable) it.getDrawable(it.numberOfLayers - 1) else it }
        // Samples the centre pixel, for example (32, 32) of a 64 by 64 bitmap; returns null when
        // the shown drawable is not a bitmap.
        return (shown as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `a photo picked from the gallery is uploaded and the profile shows it from the served avatar address`() {
        // This test reaches the profile through the full sign-in from the start with an email
        // address, not through the lazy token.
        val (host, screen) = openProfile(screens.signInFromStart("lina.brandt@example.com"))
        val photo = File(host.cacheDir, "picked.png").apply {
            // A solid red 64 by 64 PNG gives a colour that is easy to recognise after upload and
            // reload; native graphics mode makes its pixels real.
            outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Granting the permission up front keeps the gallery choice from stopping at a permission
        // request.
        shadowOf(host.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        screen.requireView().findViewById<View>(R.id.labelEdit)!!.performClick()
        screen.profileEditPopup.binding.labelUpdatePhoto.performClick()
        await("the image picker") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.text_from_gallery) }.performClick()
        val gallery = await("the gallery") { shadowOf(host).nextStartedActivityForResult }
        // The result hands back the file's URI as the gallery's pick.
        shadowOf(host).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        val avatar = screen.requireView().findViewById<ImageView>(R.id.imageAvatar)!!
        // Red above 200 with green below 60 allows for scaling and compression while still
        // rejecting other colours.
        await("the uploaded photo on the profile") { middleColour(avatar)?.takeIf { Color.red(it) > 200 && Color.green(it) < 60 } }
        // the edit popup opened again loads the avatar from the app's own avatar address: the server serves the photo there
        screen.requireView().findViewById<View>(R.id.labelEdit)!!.performClick()
        await("the uploaded photo in the edit popup") { middleColour(screen.profileEditPopup.binding.imageAvatar)?.takeIf { Color.red(it) > 200 && Color.green(it) < 60 } }
    }

    @Test
    fun `the sign-in button links a Google account to the guest`() {
        val (_, screen) = openProfile()
        val button = screen.requireView().findViewById<TextView>(R.id.labelSignIn)!!
        // A guest's button reads Sign in; once an account is linked it reads Add account.
        await("the guest's label") { button.text.toString().takeIf { it == "Sign in" } }

        button.performClick()
        val dialog = await("the link popup") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        dialog.findViewById<View>(trivia.ui_adapter.provider_login.R.id.button_google)!!.performClick()

        await("the linked account") { button.text.toString().takeIf { it == "Add account" } }
    }

    @Test
    fun `the logout item signs out and returns to the entrance`() {
        val (host, screen) = openProfile()
        screen.requireView().findViewById<View>(R.id.labelLogout)!!.performClick()

        // nextStartedActivity removes each intent it returns, so the await drains intents until
        // the entrance host's intent appears.
        await("the entrance") { shadowOf(host).nextStartedActivity?.takeIf { it.action == "action.entrance_screen_host.open" } }
        // Logout must also empty the stored token table.
        assertFalse(runBlocking { GlobalContext.get().get<TokenEntityDao>().hasToken() })
    }

    @Test
    fun `the logout item also signs the Firebase user out, so no sign-in is left to resume`() {
        val (host, screen) = openProfile()
        screen.requireView().findViewById<View>(R.id.labelLogout)!!.performClick()

        await("the entrance") { shadowOf(host).nextStartedActivity?.takeIf { it.action == "action.entrance_screen_host.open" } }
        // The Firebase side is checked on its own, apart from the token table.
        assertFalse(GlobalContext.get().get<FirebaseUserManager>().isSignedIn())
    }

    /** The link popup's WhatsApp button opens WhatsApp; the user sends the code from [number]; the button again checks it. */
    private fun sendWhatsappCodeFrom(number: String, host: HomeScreenHost, screen: ProfileEditScreen) {
        // Each tap reopens the link popup from labelSignIn and uses the latest dialog that is
        // showing.
        fun tapWhatsappInLinkPopup() {
            screen.requireView().findViewById<View>(R.id.labelSignIn)!!.performClick()
            await("the link popup") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
                .findViewById<View>(trivia.ui_adapter.provider_login.R.id.button_whatsapp)!!.performClick()
        }
        tapWhatsappInLinkPopup()
        // Drains started intents until the WhatsApp link's view intent appears.
        val link = await("WhatsApp's link") { shadowOf(host).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.data }
        // A request to the link with from plays the user sending the code from that number.
        URL("$link?from=$number").readText()
        tapWhatsappInLinkPopup()
    }

    @Test
    fun `linking a free WhatsApp number links it to the guest`() {
        val (host, screen) = openProfile()
        sendWhatsappCodeFrom("905550003344", host, screen)

        val button = screen.requireView().findViewById<TextView>(R.id.labelSignIn)!!
        await("the linked account") { button.text.toString().takeIf { it == "Add account" } }
    }

    @Test
    fun `linking a WhatsApp number another user holds switches to that user`() {
        // Pre-registers the number's account for another user, creating the accounts map if the
        // server has none yet.
        @Suppress("UNCHECKED_CAST") // the number's user signed in here before
        (server.store.getOrPut("auth.accounts") { ConcurrentHashMap<String, AuthRoutes.Account>() } as MutableMap<String, AuthRoutes.Account>)
            .put("wa_905550001122", AuthRoutes.Account("wa_905550001122", "grace", null))
        val (host, screen) = openProfile()
        sendWhatsappCodeFrom("905550001122", host, screen)

        // The switch prompt is told apart as the showing dialog that has a yes label, and the test
        // confirms it.
        await("the switch account popup") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(trivia.ui_adapter.provider_login.R.id.label_yes) != null } }
            .findViewById<View>(trivia.ui_adapter.provider_login.R.id.label_yes)!!.performClick()
        // Confirming the switch starts the home host again, now as the other account.
        await("the home host again") { shadowOf(host).nextStartedActivity?.takeIf { it.action == "action.home_screen_host.open" } }
        val stored = runBlocking { GlobalContext.get().get<TokenEntityDao>().getTokens() }.single()
        // The single stored token now belongs to the number's account, not the guest.
        assertEquals("wa_905550001122", AuthRoutes.sessionOf(server, stored.accessToken)?.uid)
    }
}
