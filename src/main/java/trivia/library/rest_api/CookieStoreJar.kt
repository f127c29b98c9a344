package trivia.library.rest_api

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import java.util.concurrent.ConcurrentHashMap

/**
 * In-memory only. A cookie replaces the stored one of the same name, domain and path, and is sent
 * with every request whose URL it matches (domain, path and secure flag), whichever URL set it.
 */
class CookieStoreJar: CookieJar {
    private val cookieStore = ConcurrentHashMap<String, Cookie>()

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return cookieStore.values.filter { it.matches(url) }
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookies.forEach { cookieStore["${it.name};${it.domain};${it.path}"] = it }
    }
}
