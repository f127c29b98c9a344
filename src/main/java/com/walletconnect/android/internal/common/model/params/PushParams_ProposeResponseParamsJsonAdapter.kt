/*
 * Converts the reply to a push proposal between JSON and PushParams.ProposeResponseParams through
 * Moshi. Both fields are strings, so one string adapter decodes and encodes each of them, and the
 * JSON keys equal the property names. Both fields are required: decoding fails if either is absent
 * or null, and encoding always writes both in a fixed order.
 */
package com.walletconnect.android.internal.common.model.params

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PushParams_ProposeResponseParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PushParams.ProposeResponseParams>() {
    /**
     * Index 0 is subscriptionAuth and index 1 is subscriptionSymKey, matching the branches in
     * fromJson.
     */
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of("subscriptionAuth",
        "subscriptionSymKey")

    @JvmField
    val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "subscriptionAuth")

    /**
     * A capacity of 54 is the exact length of the result: 21 for the prefix, 32 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("PushParams.ProposeResponseParams").append(')')
    }

    override fun fromJson(reader: JsonReader): PushParams.ProposeResponseParams {
        var subscriptionAuth: String? = null
        var subscriptionSymKey: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key yields -1 and is skipped together with its value, so extra fields in
            // the payload are tolerated; a repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> subscriptionAuth = stringAdapter.fromJson(reader) ?: throw
                        com.squareup.moshi.internal.Util.unexpectedNull("subscriptionAuth", "subscriptionAuth",
                        reader)
                1 -> subscriptionSymKey = stringAdapter.fromJson(reader) ?: throw
                        com.squareup.moshi.internal.Util.unexpectedNull("subscriptionSymKey", "subscriptionSymKey",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that was never read leaves its local null and triggers the missing-property error
        // here.
        return PushParams.ProposeResponseParams(
            subscriptionAuth = subscriptionAuth ?: throw
                    com.squareup.moshi.internal.Util.missingProperty("subscriptionAuth",
                        "subscriptionAuth", reader),
            subscriptionSymKey = subscriptionSymKey ?: throw
                    com.squareup.moshi.internal.Util.missingProperty("subscriptionSymKey",
                        "subscriptionSymKey", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PushParams.ProposeResponseParams?) {
        if (value == null) {
            // Null values are refused; callers must wrap the adapter with nullSafe to write them.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("subscriptionAuth")
        stringAdapter.toJson(writer, value.subscriptionAuth)
        writer.name("subscriptionSymKey")
        stringAdapter.toJson(writer, value.subscriptionSymKey)
        writer.endObject()
    }
}
