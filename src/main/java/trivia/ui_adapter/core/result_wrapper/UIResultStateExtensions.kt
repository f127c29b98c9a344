/*
 * Small view helpers: a LiveData loading check, GeneralDuration mapped to Snackbar and Toast
 * length constants, and Context shortcuts to the tag label lookup.
 */
package trivia.ui_adapter.core.result_wrapper

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.google.android.material.snackbar.Snackbar
import trivia.library.core.validation.ValidationTag

/**
 * This is also true when the value is null or is not a UIResultState at all.
 */
fun MutableLiveData<*>.isNotLoading(): Boolean = value !is UIResultState.Loading<*>

fun GeneralDuration.toSnackbarDuration(): Int = when (this) {
    GeneralDuration.SHORT -> Snackbar.LENGTH_SHORT
    GeneralDuration.LONG -> Snackbar.LENGTH_LONG
    GeneralDuration.INDEFINITE -> Snackbar.LENGTH_INDEFINITE
}

fun GeneralDuration.toToastDuration(): Int = when (this) {
    GeneralDuration.SHORT -> Toast.LENGTH_SHORT
    GeneralDuration.LONG -> Toast.LENGTH_LONG
    // Toast has no indefinite length, so INDEFINITE falls back to LENGTH_LONG.
    GeneralDuration.INDEFINITE -> Toast.LENGTH_LONG
}

fun Context.getTagLabel(tag: ValidationTag): String = getTagLabel(this, tag)

fun Context.getValidationMessage(tag: ValidationTag): String = getTagLabel(this, tag)
