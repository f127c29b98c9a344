package trivia.feature.google_login.domain

import android.content.Intent
import trivia.library.core.wrapper.Outcome

/** The outcome of a Google sign-in or link. */
typealias Response = Outcome<Any?>

/** The intent that starts Google's account chooser. */
typealias SignInIntentResponse = Intent
