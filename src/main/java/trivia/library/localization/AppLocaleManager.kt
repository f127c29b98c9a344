package trivia.library.localization

import android.content.Context
import android.content.res.Resources
import java.util.Locale
import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.library.keyvalue_storage.KeyValueStorage

/**
 * The app's languages, English and Turkish. The language the user picks is kept in [storage]; until
 * then the app follows the device's language when it is one of them, and English otherwise.
 */
class AppLocaleManager(private val storage: KeyValueStorage) : LocaleManager {

    private var context: Context? = null

    override var isReady: Boolean = false
        private set

    override val supportedLocales: List<Locale> = listOf(Locale("en", "US"), Locale("tr", "TR"))

    override val systemLocale: Locale
        get() = Resources.getSystem().configuration.locales[0]

    override val defaultLocale: Locale
        get() = supportedLocales.firstOrNull { it.language == systemLocale.language } ?: supportedLocales.first()

    override val currentLocale: Locale
        get() = storage.getString(KEY_LOCALE, null)?.let { Locale.forLanguageTag(it) } ?: defaultLocale

    override fun initialize() {
        Locale.setDefault(currentLocale)
        isReady = true
    }

    override fun attachContext(context: Any?) {
        this.context = context as? Context
    }

    /** Returns false for a language the app doesn't have. */
    override suspend fun setLocale(lang: Locale): Boolean {
        val locale = supportedLocales.firstOrNull { it.language == lang.language } ?: return false
        storage.edit { putString(KEY_LOCALE, locale.toLanguageTag()) }
        Locale.setDefault(locale)
        return true
    }

    private companion object {
        const val KEY_LOCALE = "app_locale"
    }
}

val localizationDIModule = module {
    single<LocaleManager> { AppLocaleManager(get(named("app_prefs"))) }
}
