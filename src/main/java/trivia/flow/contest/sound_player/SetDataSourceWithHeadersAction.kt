/*
 * Function object that sets a Context and Uri data source with request headers on the wrapper's
 * player, then logs the uri. All four lateinit fields must be assigned before invoke, or it throws
 * UninitializedPropertyAccessException.
 */
package trivia.flow.contest.sound_player

import android.content.Context
import android.net.Uri

private class SetDataSourceWithHeadersAction() : () -> Unit {
    lateinit var wrapper: MediaPlayerWrapper
    lateinit var context: Context
    lateinit var uri: Uri
    lateinit var headers: Map<String, String>

    override fun invoke() {
        this.wrapper.apply {
            this.player.setDataSource(context, uri, headers)
            logger(logTag, "setDataSource <- success, [uri:$uri]")
        }
    }
}
