/*
 * Function object that sets a Context and Uri data source with headers and cookies on the
 * wrapper's player, then logs the uri. Every lateinit field must be assigned before invoke, and
 * the cookie overload of setDataSource exists only from API 26.
 */
package trivia.flow.contest.sound_player

import android.content.Context
import android.net.Uri
import java.net.HttpCookie

private class SetDataSourceWithHeadersAndCookiesAction() : () -> Unit {
    lateinit var wrapper: MediaPlayerWrapper
    lateinit var context: Context
    lateinit var uri: Uri
    lateinit var headers: Map<String, String>
    lateinit var cookies: List<HttpCookie>

    override fun invoke() {
        this.wrapper.apply {
            this.player.setDataSource(context, uri, headers, cookies)
            logger(logTag, "setDataSource <- success, [uri:$uri]")
        }
    }
}
