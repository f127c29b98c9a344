/*
 * Supplies emulator-detection settings read from remote key-value storage, and sends detection
 * results and errors to a tracker. Each list getter decodes a string list stored under its own key
 * on the IO dispatcher and lowercases every entry. The role and threshold getters read a long and
 * narrow it to Int. The two upload methods run on the default dispatcher, report through the
 * tracker, and turn any throwable into a false result instead of letting it escape. The only
 * shared field is a fixed list Type, so the methods can be called in any order.
 */
package trivia.feature.cia.data

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Locale
import kotlinx.coroutines.withContext
import trivia.feature.cia.domain.EmulatorConfigRepository
import trivia.feature.cia.domain.PoliceRole
import trivia.library.core.model.DeviceInfoModel
import trivia.library.core.providers.DispatcherProvider
import trivia.library.keyvalue_remote_storage.RemoteKeyValueStorage
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel
import trivia.library.logger.tracking.OKTracker

class EmulatorConfigDataRepository(
    private val remoteStorage: RemoteKeyValueStorage,
    private val dispatcherProvider: DispatcherProvider,
    private val logger: OKLogger,
    private val tracker: OKTracker
) : EmulatorConfigRepository {

    /**
     * Built once and shared by every list getter. A TypeToken subclass keeps the List<String>
     * element type that erasure would drop, so storage can decode into strings.
     */
    private val stringListType: Type = object : TypeToken<List<String>>() {}.type

    /**
     * Reads the stored long on the caller's thread and narrows it with toInt, which keeps only the
     * low 32 bits, before passing it to PoliceRole.fromValue.
     */
    override fun getPoliceRole(): PoliceRole =
        PoliceRole.fromValue(remoteStorage.getLong(POLICE_ROLE_KEY).toInt())

    override suspend fun getDeviceList(): List<String> {
        return withContext(dispatcherProvider.io()) {
            remoteStorage.getModelFromType<List<String>>(DEVICES_KEY, stringListType)
                .orEmpty().map { it.lowercase(Locale.ENGLISH) }
        }
    }

    override suspend fun getBrandList(): List<String> {
        return withContext(dispatcherProvider.io()) {
            remoteStorage.getModelFromType<List<String>>(BRANDS_KEY, stringListType)
                .orEmpty().map { it.lowercase(Locale.ENGLISH) }
        }
    }

    /**
     * Returns the value stored under the vote threshold key, narrowed to Int. Unlike the list
     * getters, it does not switch dispatcher and runs in the caller's context.
     */
    override suspend fun dismissUnsafeServices(): Int {
        return remoteStorage.getLong(
            VOTE_THRESHOLD_KEY
        ).toInt()
    }

    override suspend fun getProductList(): List<String> {
        return withContext(dispatcherProvider.io()) {
            remoteStorage.getModelFromType<List<String>>(PRODUCTS_KEY, stringListType)
                .orEmpty().map { it.lowercase(Locale.ENGLISH) }
        }
    }

    override suspend fun getHardwareList(): List<String> {
        return withContext(dispatcherProvider.io()) {
            remoteStorage.getModelFromType<List<String>>(HARDWARES_KEY, stringListType)
                .orEmpty().map { it.lowercase(Locale.ENGLISH) }
        }
    }

    override suspend fun getManufacturerList(): List<String> {
        return withContext(dispatcherProvider.io()) {
            remoteStorage.getModelFromType<List<String>>(MANUFACTURERS_KEY, stringListType)
                .orEmpty().map { it.lowercase(Locale.ENGLISH) }
        }
    }

    override suspend fun uploadReport(
        result: Boolean,
        vote: Int,
        deviceInfo: DeviceInfoModel
    ): Boolean {
        return withContext(dispatcherProvider.default()) {
            try {
                // All device fields go into one event. The result is sent as the string "true" or
                // "false", while vote stays an Int.
                tracker.trackEventTechnical(
                    event = REPORT_KEY,
                    parameters = mapOf(
                        "isEmulator" to result.toString(),
                        "vote" to vote,
                        "brandName" to deviceInfo.brandName,
                        "deviceName" to deviceInfo.deviceName,
                        "fingerprintName" to deviceInfo.fingerprintName,
                        "hardwareName" to deviceInfo.hardwareName,
                        "manufacturerName" to deviceInfo.manufacturerName,
                        "modelName" to deviceInfo.modelName,
                        "productName" to deviceInfo.productName,
                    )
                )
                true
            } catch (throwable: Throwable) {
                // Any throwable from the tracker yields false, so callers learn of a failure only
                // through the return value.
                false
            }
        }
    }

    override suspend fun uploadError(message: String, errorCode: String, errorType: String): Boolean {
        return withContext(dispatcherProvider.default()) {
            try {
                // The message is not sent to the tracker. It reaches only the logger, and only
                // after tracking succeeds, because a throw here skips straight to the catch.
                tracker.trackEventTechnical(
                    event = REPORT_ERROR_KEY,
                    parameters = mapOf(
                        "error" to errorCode,
                        "errorType" to errorType
                    )
                )
                logger.logEventMessage(REPORT_ERROR_KEY, message, OkLogLevel.ERROR)
                true
            } catch (throwable: Throwable) {
                false
            }
        }
    }

    override suspend fun getModelList(): List<String> {
        return withContext(dispatcherProvider.io()) {
            remoteStorage.getModelFromType<List<String>>(MODELS_KEY, stringListType)
                .orEmpty().map { it.lowercase(Locale.ENGLISH) }
        }
    }

    override suspend fun getFingerprintList(): List<String> {
        return withContext(dispatcherProvider.io()) {
            remoteStorage.getModelFromType<List<String>>(FINGERPRINTS_KEY, stringListType)
                .orEmpty().map { it.lowercase(Locale.ENGLISH) }
        }
    }

    /**
     * Storage keys read by the getters and event names used by the uploads. A renamed key must
     * still match what remote storage and the tracker expect.
     */
    private companion object {
        const val POLICE_ROLE_KEY = "emulator_police_role"
        const val DEVICES_KEY = "emulator_devices"
        const val VOTE_THRESHOLD_KEY = "emulator_vote_threshold"
        const val BRANDS_KEY = "emulator_brands"
        const val PRODUCTS_KEY = "emulator_products"
        const val HARDWARES_KEY = "emulator_hardwares"
        const val MANUFACTURERS_KEY = "emulator_manufacturers"
        const val MODELS_KEY = "emulator_models"
        const val FINGERPRINTS_KEY = "emulator_fingerprints"
        const val REPORT_KEY = "emulator_report"
        const val REPORT_ERROR_KEY = "emulator_report_error"
    }
}
