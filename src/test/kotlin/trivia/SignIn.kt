package trivia

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import trivia.flow.home.HomeScreen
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
    // the started-for-result list is shared: screens opened earlier in the same test may be listed before the chooser
    val chooser = await("Google's account chooser") {
        generateSequence { shadowOf(entrance).nextStartedActivityForResult }.firstOrNull { it.intent.action == GoogleSignIn.ACTION_SIGN_IN }
    }
    shadowOf(entrance).receiveResult(chooser.intent, Activity.RESULT_OK, Intent(chooser.intent).putExtra("authAccount", mail))
    val home = await("the home host") {
        shadowOf(entrance).nextStartedActivity?.takeIf { it.action == "action.home_screen_host.open" }
    }
    return open(HomeScreenHost::class.java, home)
}

/** The home screen in the home host. */
val HomeScreenHost.homeScreen get() = supportFragmentManager.findFragmentByTag("home_screen") as HomeScreen

/** The view of [list]'s item at [position], as the list creates and binds it, once it has that many. */
@Suppress("UNCHECKED_CAST")
fun bound(list: RecyclerView, position: Int): View {
    val adapter = await("item $position") { (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?)?.takeIf { it.itemCount > position } }
    return adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
}
