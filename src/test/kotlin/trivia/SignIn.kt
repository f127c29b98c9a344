package trivia

import android.app.Activity
import android.content.Intent
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import trivia.flow.home.HomeScreenHost
import trivia.flow.login.EntranceScreenHost
import trivia.flow.login.ProviderLoginScreen

/**
 * The app used as a user uses it: the README's start (the launcher, [EntranceScreenHost]), the provider login
 * screen, Google's chooser answered with [mail], then the home host the app starts. Nothing is replaced in Koin.
 * The home's daily card animates for good: frames run only as the test moves the clock, until [OpenScreens.closeAll].
 */
fun OpenScreens.signInFromStart(mail: String = "ada@example.com"): HomeScreenHost {
    ShadowChoreographer.setPaused(true)
    val entrance = open(EntranceScreenHost::class.java)
    val login = await("the provider login screen") {
        (entrance.supportFragmentManager.findFragmentByTag("provider_login_screen") as? ProviderLoginScreen)
            ?.takeIf { it.isScreenActive() }
    }
    login.getBinding().buttonGoogle.performClick()
    // the chooser is started for a result; a plain start an earlier sign-in left in the list is passed over
    val chooser = await("Google's account chooser") { shadowOf(entrance).nextStartedActivityForResult?.takeIf { it.requestCode != -1 } }
    shadowOf(entrance).nextStartedActivity // the chooser, also listed among the started activities
    shadowOf(entrance).receiveResult(chooser.intent, Activity.RESULT_OK, Intent(chooser.intent).putExtra("authAccount", mail))
    val home = await("the home host") {
        shadowOf(entrance).nextStartedActivity?.takeIf { it.action == "action.home_screen_host.open" }
    }
    return open(HomeScreenHost::class.java, home)
}
