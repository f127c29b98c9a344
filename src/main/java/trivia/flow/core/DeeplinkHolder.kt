package trivia.flow.core

import android.net.Uri
import androidx.lifecycle.MutableLiveData

/**
 * Pending deeplink that will be resolved and once ready should be nullified
 *
 * @property deeplinkUri the deeplink uri
 * @property deeplinkParams the deeplink params
 * @property pending whenever user should be redirected to home and the deeplink should applied
 */
class DeeplinkHolder {
    val deeplinkUri = MutableLiveData<Uri?>(null)
    val deeplinkParams = MutableLiveData<MutableMap<String, String>?>(null)
    var pending: Boolean = false

    /**
     * Empty only when both uri and params are null; the pending flag is not checked.
     */
    fun isEmpty() = deeplinkUri.value == null && deeplinkParams.value == null
}
