/*
 * Carries seven device identity strings and derives a lowercase form of each on every read,
 * without caching it. It also builds one labelled text line that names all seven fields in a fixed
 * order. The lowercase getters are computed from the stored fields, so they take no part in
 * equality, hashing or copy.
 */
package trivia.library.core.model

import java.util.Locale

data class DeviceInfoModel(
    val productName: String,
    val manufacturerName: String,
    val brandName: String,
    val deviceName: String,
    val modelName: String,
    val hardwareName: String,
    val fingerprintName: String
) {

    /**
     * Every lowercase getter uses Locale.ENGLISH, so the result does not change with the device's
     * default locale, for example under Turkish dotted and dotless i rules.
     */
    val lowerCaseProductName: String
        get() = productName.lowercase(Locale.ENGLISH)

    val lowerCaseManufacturerName: String
        get() = manufacturerName.lowercase(Locale.ENGLISH)

    val lowerCaseBrandName: String
        get() = brandName.lowercase(Locale.ENGLISH)

    val lowerCaseDeviceName: String
        get() = deviceName.lowercase(Locale.ENGLISH)

    val lowerCaseModelName: String
        get() = modelName.lowercase(Locale.ENGLISH)

    val lowerCaseHardwareName: String
        get() = hardwareName.lowercase(Locale.ENGLISH)

    val lowerCaseFingerprintName: String
        get() = fingerprintName.lowercase(Locale.ENGLISH)

    /**
     * Replaces the generated data-class text: "PRODUCT: a; MANUFACTURER: b; ... FINGERPRINT: g",
     * with no separator after the last field.
     */
    override fun toString(): String {
        val productString = "PRODUCT: $productName; "
        val manufacturerString = "MANUFACTURER: $manufacturerName; "
        val brandString = "BRAND: $brandName; "
        val deviceString = "DEVICE: $deviceName; "
        val modelString = "MODEL: $modelName; "
        val hardwareString = "HARDWARE: $hardwareName; "
        val fingerprintString = "FINGERPRINT: $fingerprintName"
        return productString + manufacturerString + brandString + deviceString +
                modelString + hardwareString + fingerprintString
    }
}
