/*
 * Serves localized strings from an in-memory map keyed by text key plus lowercase language, and
 * falls back to a default the caller supplies. At construction, a background coroutine fills the
 * map from a saved file and then from the remote key-value storage's "app_texts" JSON. After that
 * it fetches again whenever a RemoteFetchSuccessEvent arrives. Each remote payload maps text keys
 * to language-to-text maps; a fetched payload replaces the map and is saved to the file, while a
 * blank payload clears both. Reads and writes run on different threads, so every access
 * synchronizes on the map itself.
 */
package trivia.feature.remote_localization.domain

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Locale
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import trivia.library.core.RxBus
import trivia.library.core.providers.DispatcherProvider
import trivia.library.keyvalue_remote_storage.RemoteFetchSuccessEvent
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.localization.LocaleManager
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

internal class RemoteLocalizationImpl(
    private val localeManager: LocaleManager,
    private val gson: Gson,
    private val dispatcherProvider: DispatcherProvider,
    private val fileInteractor: FileInteractor,
    private val remoteKeyValueStorage: RemoteKeyValueStorage,
    private val logger: OKLogger,
) : RemoteLocalization {

    /**
     * Keys look like "title_en", built by buildLocalizedKey, and are read and written only inside
     * synchronized blocks on this map.
     */
    private val localizedTexts = mutableMapOf<String, String>()

    /**
     * Keeps the generic nested-map type so Gson can parse the payload into key, then language,
     * then text.
     */
    private val remoteTextJsonType: Type =
        object : TypeToken<Map<String, Map<String, String>>>() {}.type

    init {
        logger.logEventMessage(TAG, "#init", OkLogLevel.INFO)
        // The file is restored before the remote fetch is awaited, so the cached copy cannot
        // overwrite newer remote texts; event observing starts only after both steps finish.
        GlobalScope.launch {
            restoreFromFileToMemory()
            getFromRemoteAsync().await()
            observeRemoteConfig()
        }
    }

    override fun localize(
        textKey: String,
        defaultLocalized: String
    ): String {
        // The language is read from the current locale on every call, so a locale change takes
        // effect without reloading anything.
        val lang = localeManager.currentLocale.language
        val builtKey = buildLocalizedKey(textKey, lang)
        return synchronized(localizedTexts) { localizedTexts[builtKey] } ?: defaultLocalized
    }

    override fun initialize() {
    }

    /**
     * Lowercasing with a fixed English locale keeps keys the same whatever the device's default
     * locale; for example, "title" with "EN" gives "title_en".
     */
    private fun buildLocalizedKey(textKey: String, language: String): String =
        "${textKey}_${
            language.lowercase(Locale("en", "US"))
        }"

    private fun getFromRemoteAsync(): Deferred<Unit> =
        GlobalScope.async(dispatcherProvider.io()) {
            // A null value means nothing has been fetched yet and leaves the current texts in
            // place; a blank value means the remote field is empty, so memory and the file are
            // both cleared.
            val remoteTexts = remoteKeyValueStorage.getRawJson(APP_TEXTS)
            when {
                remoteTexts == null -> {
                    logger.logEventMessage(
                        TAG,
                        "#getFromRemoteAsync, not fetched yet",
                        OkLogLevel.INFO
                    )
                    return@async
                }
                remoteTexts.isBlank() -> {
                    logger.logEventMessage(
                        TAG,
                        "#getFromRemoteAsync, remote field is empty, so delete local",
                        OkLogLevel.INFO,
                    )
                    synchronized(localizedTexts) { localizedTexts.clear() }
                    fileInteractor.deleteFile(APP_REMOTE_TEXTS)
                    return@async
                }
            }
            logger.logEventMessage(TAG, "#getFromRemoteAsync, success", OkLogLevel.INFO)
            storeToMemory(remoteTexts)
            storeToFile(remoteTexts)
        }

    private fun observeRemoteConfig() {
        RxBus
            .listen(RemoteFetchSuccessEvent::class.java, dispatcherProvider.io()) {
                logger.logEventMessage(TAG, "#observeRemoteConfig\$onNext", OkLogLevel.INFO)
                // Each event starts a new fetch that is not awaited; when fetches overlap, each
                // one replaces the whole map.
                getFromRemoteAsync()
            }
            .launchIn(GlobalScope)
    }

    private suspend fun restoreFromFileToMemory() {
        val remoteTexts = fileInteractor.readFromFile(APP_REMOTE_TEXTS)
        // A missing or blank file leaves the map empty, so localize returns the defaults until
        // remote texts arrive.
        if (remoteTexts.isNullOrBlank()) {
            return
        }
        logger.logEventMessage(TAG, "#restoreFromFileToMemory", OkLogLevel.INFO)
        storeToMemory(remoteTexts)
    }

    private suspend fun storeToFile(remoteTextsJson: String) {
        // This check stops an empty payload from overwriting the saved file.
        if (remoteTextsJson.isBlank()) return

        logger.logEventMessage(TAG, "#storeToFile", OkLogLevel.INFO)
        fileInteractor.saveToFile(remoteTextsJson, APP_REMOTE_TEXTS)
    }

    private suspend fun storeToMemory(remoteTextsJson: String) {
        withContext(dispatcherProvider.io()) {
            if (remoteTextsJson.isBlank()) return@withContext

            logger.logEventMessage(TAG, "#storeToMemory", OkLogLevel.INFO)
            // The map is cleared and refilled after parsing; a payload that fails to parse is
            // swallowed and leaves it empty.
            val parsed = runCatching {
                gson.fromJson<Map<String, Map<String, String>>>(
                    remoteTextsJson,
                    remoteTextJsonType
                )
            }.getOrNull()
            synchronized(localizedTexts) {
                localizedTexts.clear()
                // For example, {"title":{"en":"Hi","DE":"Hallo"}} yields "title_en" mapped to "Hi"
                // and "title_de" mapped to "Hallo".
                parsed?.forEach { (key, values) ->
                    values.forEach { (lang, value) ->
                        localizedTexts[buildLocalizedKey(key, lang)] = value
                    }
                }
            }
        }
    }
}

private const val TAG = "remote_localization"
private const val APP_TEXTS = "app_texts"
private const val APP_REMOTE_TEXTS = "app_remote_texts"
