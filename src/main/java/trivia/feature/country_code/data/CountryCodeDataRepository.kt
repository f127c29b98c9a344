/*
 * Loads the country list from a bundled JSON asset. The file is opened and read as text on the IO
 * dispatcher, then handed to Gson for parsing on the default dispatcher.
 */
package trivia.feature.country_code.data

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlinx.coroutines.withContext
import trivia.feature.country_code.domain.CountryCodeRepository
import trivia.feature.country_code.domain.model.CountryCodeModel
import trivia.library.core.providers.DispatcherProvider

class CountryCodeDataRepository(
    private val appContext: Context,
    private val dispatcherProvider: DispatcherProvider,
    private val gson: Gson,
) : CountryCodeRepository {
    /**
     * The token keeps the generic element type, so Gson builds CountryCodeModel items rather than
     * untyped maps; it is created once, on first use.
     */
    private val listType: Type by lazy {
        object : TypeToken<List<CountryCodeModel>>() {}.type
    }

    override suspend fun getCountryCodeList(): List<CountryCodeModel> {
        return withContext(dispatcherProvider.io()) {
            // A missing or unreadable asset yields an empty list
            val inputStream = try {
                appContext.assets.open("countries.json")
            } catch (ignored: Throwable) {
                return@withContext emptyList()
            }
            val json = inputStream.bufferedReader().use {
                it.readText()
            }
            // Gson returns null for empty input, and orEmpty turns that into an empty list.
            withContext(dispatcherProvider.default()) { gson.fromJson<List<CountryCodeModel>>(json, listType) }.orEmpty()
        }
    }
}
