/*
 * Converts push proposal parameters between JSON and PushParams.ProposeParams through Moshi.
 * Decoding walks the object's keys once and matches each against the options table. It hands each
 * value to a String, AppMetaData or List<String> adapter taken from the Moshi instance. Encoding
 * writes the same four keys back in a fixed order, with the JSON key "metadata" mapped to the
 * property metaData in both directions. All four fields are required and non-null, so a missing or
 * null value stops decoding with an exception.
 */
package com.walletconnect.android.internal.common.model.params

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.walletconnect.android.internal.common.model.AppMetaData

class PushParams_ProposeParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PushParams.ProposeParams>() {
    /**
     * The key order here sets the indices that selectName returns, so it must match the 0 to 3
     * branches in fromJson.
     */
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of("publicKey", "metadata",
        "account", "scope")

    /**
     * One adapter serves both publicKey and account, since both are plain strings.
     */
    @JvmField
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "publicKey")

    @JvmField
    val appMetaDataAdapter: JsonAdapter<AppMetaData> =
        moshi.adapter(AppMetaData::class.java, emptySet(), "metaData")

    @JvmField
    val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "scope")

    /**
     * A capacity of 46 is the exact length of the result: 21 for the prefix, 24 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("PushParams.ProposeParams").append(')')
    }

    override fun fromJson(reader: JsonReader): PushParams.ProposeParams {
        var publicKey: String? = null
        var metaData: AppMetaData? = null
        var account: String? = null
        var scope: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for an unknown key; a repeated
            // key overwrites the value read earlier.
            when (reader.selectName(options)) {
                // An explicit JSON null fails here, naming both the property and the JSON key.
                0 -> publicKey = stringAdapter.fromJson(reader) ?: throw
                        com.squareup.moshi.internal.Util.unexpectedNull("publicKey", "publicKey",
                        reader)
                1 -> metaData = appMetaDataAdapter.fromJson(reader) ?: throw
                        com.squareup.moshi.internal.Util.unexpectedNull("metaData", "metadata",
                        reader)
                2 -> account = stringAdapter.fromJson(reader) ?: throw
                        com.squareup.moshi.internal.Util.unexpectedNull("account", "account",
                        reader)
                3 -> scope = listOfStringAdapter.fromJson(reader) ?: throw
                        com.squareup.moshi.internal.Util.unexpectedNull("scope", "scope", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key that never appeared leaves its local null, which throws a missing-property error
        // naming that key.
        return PushParams.ProposeParams(
            publicKey = publicKey ?: throw
                    com.squareup.moshi.internal.Util.missingProperty("publicKey", "publicKey",
                    reader),
            metaData = metaData ?: throw
                    com.squareup.moshi.internal.Util.missingProperty("metaData", "metadata",
                    reader),
            account = account ?: throw
                    com.squareup.moshi.internal.Util.missingProperty("account", "account", reader),
            scope = scope ?: throw
                    com.squareup.moshi.internal.Util.missingProperty("scope", "scope", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PushParams.ProposeParams?) {
        if (value == null) {
            // Null values are refused here; callers that need them must wrap this adapter with
            // nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("publicKey")
        stringAdapter.toJson(writer, value.publicKey)
        writer.name("metadata")
        appMetaDataAdapter.toJson(writer, value.metaData)
        writer.name("account")
        stringAdapter.toJson(writer, value.account)
        writer.name("scope")
        listOfStringAdapter.toJson(writer, value.scope)
        writer.endObject()
    }
}
