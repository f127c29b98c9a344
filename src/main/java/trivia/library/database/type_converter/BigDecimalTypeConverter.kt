/*
 * Room converter that stores BigDecimal values as plain decimal strings and reads them back.
 */
package trivia.library.database.type_converter

import androidx.room.TypeConverter
import java.math.BigDecimal

class BigDecimalTypeConverter {
    @TypeConverter
    fun bigDecimalToString(input: BigDecimal?): String? {
        // toPlainString avoids exponent notation, e.g. 1E+3 is stored as "1000".
        return input?.toPlainString()
    }

    @TypeConverter
    fun stringToBigDecimal(input: String?): BigDecimal? {
        if (input == null || input.isBlank()) {
            return null
        }
        // Blank or malformed text yields null instead of throwing.
        return input.toBigDecimalOrNull()
    }
}
