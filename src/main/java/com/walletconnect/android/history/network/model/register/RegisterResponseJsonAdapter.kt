/*
 * Parses and writes RegisterResponse JSON with Moshi, resolving adapters for the errors list, the
 * fields list and the status string once at construction. fromJson walks the object's names,
 * matches them through options, skips unknown ones and builds the result after endObject. Only
 * status must be present and non-null. toJson emits errors, fields and status in that order
 * through the same adapters.
 */
package com.walletconnect.android.history.network.model.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.walletconnect.android.echo.network.model.EchoResponse

class RegisterResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RegisterResponse>() {

    /**
     * The index order is errors 0, fields 1, status 2, which the when in fromJson relies on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("errors", "fields", "status")

    private val nullableListOfErrorAdapter: JsonAdapter<List<EchoResponse.Error>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, EchoResponse.Error::class.java),
            emptySet(),
            "errors")

    private val nullableListOfFieldAdapter: JsonAdapter<List<EchoResponse.Field>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, EchoResponse.Field::class.java),
            emptySet(),
            "fields")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "status")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("RegisterResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): RegisterResponse {
        var errors: List<EchoResponse.Error>? = null
        var fields: List<EchoResponse.Field>? = null
        var status: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // errors and fields accept a JSON null or an absent name and then remain null in
                // the result.
                0 -> errors = nullableListOfErrorAdapter.fromJson(reader)
                1 -> fields = nullableListOfFieldAdapter.fromJson(reader)
                2 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"status":"x","extra":1} yields status x with null errors and fields, and
        // the extra name is skipped.
        return RegisterResponse(
            errors = errors,
            fields = fields,
            status = status ?: throw Util.missingProperty("status", "status", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RegisterResponse?) {
        // Null input throws instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("errors")
        nullableListOfErrorAdapter.toJson(writer, value.errors)
        writer.name("fields")
        nullableListOfFieldAdapter.toJson(writer, value.fields)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.endObject()
    }
}
