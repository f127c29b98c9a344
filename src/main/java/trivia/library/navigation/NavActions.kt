/*
 * Central factory for intents. Some open the app's own screens through action strings limited to
 * the app's package. Others hand off to system or external actions: URLs, email, image picking,
 * camera capture and exact-alarm settings. It also holds three volatile session fields as
 * process-wide mutable state.
 */
package trivia.library.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import java.math.BigDecimal

object NavActions {
    @Volatile
    var sessionFlag: Boolean = false

    @Volatile
    var sessionToken: String? = null

    @Volatile
    var sessionCode: Int? = null

    /**
     * setPackage limits resolution to components of the calling app, so only this app's activities
     * that declare the action can receive it.
     */
    fun createActionIntent(context: Context, action: String): Intent = Intent(action)
        .setPackage(context.packageName)

    /**
     * NEW_TASK together with CLEAR_TASK removes the existing task, so the opened screen becomes
     * its root. NEW_TASK also allows starting it from a non-activity context.
     */
    fun createHomeScreenIntent(context: Context) = createActionIntent(context, "action.home_screen_host.open")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    fun createEntranceScreenIntent(context: Context) =
        createActionIntent(context, "action.entrance_screen_host.open").addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )

    fun createExactAlarmSettingsIntent() = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)

    fun createUrlIntent(url: String, addHttpPrefix: Boolean = true): Intent {
        val parsedPath = if (addHttpPrefix && !(url.startsWith("https://") || url.startsWith("http://"))) {
            "https://$url"
        } else {
            url
        }
        return Intent(Intent.ACTION_VIEW, Uri.parse(parsedPath))
    }

    fun createWebViewScreenIntent(context: Context, url: String, title: String): Intent {
        return createActionIntent(context, "action.webview_screen_host.open")
            .putExtra("arg_url", url)
            .putExtra("arg_title", title)
    }

    fun createContestScreenIntent(
        context: Context,
        contestId: String,
        autopilot: Boolean,
        isTutorialContest: Boolean,
        isPlayNowTutorialContest: Boolean,
        scheduleType: Int,
        instantContestKey: String?,
        entranceReqType: Int,
        entranceReqCount: BigDecimal?,
        entranceReqAd: Boolean?
    ): Intent {
        return createActionIntent(context, "action.contest_screen_host.open")
            .apply {
                putExtra("contest_id", contestId)
                putExtra("auto_pilot", autopilot)
                putExtra("is_tutorial_contest", isTutorialContest)
                putExtra("is_playnow_tutorial_contest", isPlayNowTutorialContest)
                putExtra("schedule_type", scheduleType)
                // The instant contest key is added only when it is non-null and not blank.
                if (!instantContestKey.isNullOrBlank()) putExtra("instant_contest_key", instantContestKey)
                putExtra("entrance_req_type", entranceReqType)
                // The count is stored as its BigDecimal string, so the exact decimal (for example
                // "1.50") reaches the receiver without floating-point conversion.
                entranceReqCount?.let { putExtra("entrance_req_count", it.toString()) }
                // The ad flag is put only when non-null, so a receiver can tell "absent" apart
                // from false.
                entranceReqAd?.let { putExtra("entrance_req_ad", it) }
            }
    }

    fun createEmailChooserIntent(
        emails: List<String>,
        subject: String,
        text: String,
        sendTitle: String
    ): Intent {
        val emailToCompose = emails.toTypedArray()
        // The mailto URI uses the first address, or an empty string if the list is empty. All
        // addresses are also passed in EXTRA_EMAIL.
        val emailIntent = Intent(
            Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailToCompose.getOrElse(0) { "" }, null)
        ).apply {
            putExtra(Intent.EXTRA_EMAIL, emailToCompose)
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, text)
        }
        return Intent.createChooser(emailIntent, sendTitle)
    }

    fun createImagePickerIntent(
        chooseTitle: String,
        allowMultipleSelection: Boolean = false,
    ): Intent {
        val mimeTypes = arrayOf("image/jpeg", "image/png")
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"

            if (allowMultipleSelection) {
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }

            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }

        return Intent.createChooser(intent, chooseTitle)
    }

    fun createImageCaptureIntent(
        context: Context,
        uri: Uri,
    ): Intent? {
        // The camera app writes the full image to uri, and the write-permission flag grants it
        // access to that URI.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        // Returns null when no activity handles image capture or the lookup throws, so callers
        // must handle null.
        return try {
            val pm = context.packageManager
            if (pm != null && intent.resolveActivity(pm) != null) intent else null
        } catch (t: Throwable) {
            null
        }
    }
}
