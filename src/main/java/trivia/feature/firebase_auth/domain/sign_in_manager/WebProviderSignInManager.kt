/*
 * Contract for signing in or linking through a web provider flow hosted by an Activity, each
 * giving a nullable token string on success.
 */
package trivia.feature.firebase_auth.domain.sign_in_manager

import android.app.Activity
import trivia.feature.firebase_auth.domain.model.WebSignInProvider
import trivia.library.core.wrapper.Outcome

interface WebProviderSignInManager {

    /**
     * SignInWithWebProvider calls this and passes only a non-Error result on to the bearer fetch.
     */
    suspend fun signInWithWebProvider(
        provider: WebSignInProvider,
        activity: Activity
    ): Outcome<String?>

    /**
     * Both require an Activity.
     */
    suspend fun linkWithWebProvider(
        provider: WebSignInProvider,
        activity: Activity
    ): Outcome<String?>

}
