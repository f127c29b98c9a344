/*
 * Helpers for handing content to the user or other apps: copying text to the clipboard with a
 * toast, and sharing text with an optional image Uri through the system chooser. When no activity
 * can take the share, shareContent falls back to showMessageDialog, whose close button is wired to
 * dismissDialog.
 */
package trivia.flow.core.helper

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

internal fun Context.copyToClipboard(
        label: String,
        text: CharSequence
) {
    val clipboard = ContextCompat.getSystemService(this, ClipboardManager::class.java)
    val clip = ClipData.newPlainText(label, text)
    // If the clipboard service is unavailable the copy is skipped, yet the toast below still
    // reports success.
    clipboard?.setPrimaryClip(clip)
    Toast.makeText(this, getString(trivia.library.localization.R.string.copied), Toast.LENGTH_SHORT).show()
}

internal fun shareContent(
        context: Context,
        textBody: String,
        fileUri: Uri? = null
) {
    val sendIntent: Intent = Intent().apply {
        action = Intent.ACTION_SEND
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, textBody)
        fileUri?.let { uri ->
            putExtra(Intent.EXTRA_STREAM, uri)
            type = "image/*"
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    // Any exception from starting the chooser, such as no matching activity, becomes a message
    // dialog instead of a crash.
    try {
        context.startActivity(
                Intent.createChooser(sendIntent, context.getString(trivia.library.localization.R.string.share))
        )
    } catch (t: Exception) {
        val noAppToHandleMsg = context.getString(trivia.library.localization.R.string.no_app_found_to_handle)
        showMessageDialog(context, noAppToHandleMsg)
    }
}

internal fun showMessageDialog(
        context: Context,
        message: String,
) {
    AlertDialog.Builder(context)
            .setMessage(message)
            .setNegativeButton(
                    context.getString(trivia.library.localization.R.string.close),
                    ::dismissDialog
            )
            .setCancelable(true)
            .create()
            .show()
}

/**
 * Matches the DialogInterface.OnClickListener shape so it can be passed as a function reference;
 * the button index is ignored.
 */
internal fun dismissDialog(dialog: DialogInterface, _which: Int) = dialog.dismiss()
