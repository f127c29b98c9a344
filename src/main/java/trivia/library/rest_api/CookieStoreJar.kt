package trivia.library.rest_api

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import java.util.concurrent.ConcurrentHashMap

/**
 * In-memory only and keyed by the full URL string. Each response replaces every cookie stored for
 * that exact URL.
 */
class CookieStoreJar: CookieJar {
    private val cookieStore = ConcurrentHashMap<String, List<Cookie>>()

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return cookieStore[url.toString()] ?: emptyList()
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookieStore[url.toString()] = cookies
    }
}
