package trivia.feature.cia.domain

import trivia.library.core.model.DeviceInfoModel

/**
 * The remote config's emulator lists (lowercased) and vote threshold. The uploads answer whether
 * the report was taken.
 */
interface EmulatorConfigRepository {

    fun getPoliceRole(): PoliceRole

    suspend fun getDeviceList(): List<String>

    suspend fun getBrandList(): List<String>

    suspend fun dismissUnsafeServices(): Int

    suspend fun getProductList(): List<String>

    suspend fun getHardwareList(): List<String>

    suspend fun getManufacturerList(): List<String>

    suspend fun uploadReport(result: Boolean, vote: Int, deviceInfo: DeviceInfoModel): Boolean

    suspend fun uploadError(message: String, errorCode: String, errorType: String): Boolean

    suspend fun getModelList(): List<String>

    suspend fun getFingerprintList(): List<String>
}
