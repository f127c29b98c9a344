/*
 * Checks for an immediate app update through the Play update manager and starts that flow, keeping
 * what it learns between calls. checkImmediateUpdateAvailability stores the latest update info and
 * availability, and startImmediateUpdate needs that stored info, so a check must succeed first.
 */
package trivia.library.in_app_update.data

import android.app.Activity
import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE
import com.google.android.play.core.install.model.UpdateAvailability.UPDATE_AVAILABLE
import com.google.android.play.core.install.model.UpdateAvailability.UPDATE_NOT_AVAILABLE
import com.google.android.play.core.ktx.a
import kotlin.jvm.Volatile
import trivia.library.core.providers.EnvironmentProvider
import trivia.library.in_app_update.domain.InAppUpdater

class GoogleInAppUpdater(
    private val appContext: Context,
    private val environment: EnvironmentProvider,
) : InAppUpdater {
    var appUpdateInfo: AppUpdateInfo? = null

    /**
     * Volatile so that a value written by the check is seen by readers on other threads.
     */
    @Volatile
    override var updateAvailability: Boolean? = null

    /**
     * Created on first use, so building the updater does not create the manager.
     */
    private val appUpdateManagerLazy = lazy { AppUpdateManagerFactory.create(appContext) }
    private val appUpdateManager get() = appUpdateManagerLazy.value

    /** `true` when the immediate flow was started, `false` when no update info is known yet. */
    override fun startImmediateUpdate(screenHost: Activity, requestCode: Int): Boolean {
        if (appUpdateInfo == null) return false

        val started = appUpdateInfo?.let {
            appUpdateManager.startUpdateFlowForResult(
                it,
                IMMEDIATE,
                screenHost,
                requestCode,
            )
        } ?: false
        return started
    }

    override suspend fun checkImmediateUpdateAvailability(): Boolean? {
        // Both environment gates return null and leave the stored state untouched.
        if (environment.isUpdateCheckDisabled()) return null
        if (!environment.isUpdateCheckSupported()) return null

        runCatching { appUpdateInfo = appUpdateManager.a() }
            .onFailure {
                // The stored info stays as it was and the last known result is returned, so an
                // earlier true stays true.
                return updateAvailability
            }

        // Errors here are swallowed, and any availability other than the two constants below
        // resets the result to null.
        runCatching {
            appUpdateInfo?.also {
                // the previous result is kept when the immediate type is not allowed
                when (it.d()) {
                    UPDATE_AVAILABLE -> if (it.isUpdateTypeAllowed(IMMEDIATE)) updateAvailability = true
                    UPDATE_NOT_AVAILABLE -> if (it.isUpdateTypeAllowed(IMMEDIATE)) updateAvailability = false
                    else -> updateAvailability = null
                }
            }
        }

        return updateAvailability
    }
}
